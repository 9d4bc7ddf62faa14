/*
 * Holds a start and end offset, a label and a level, all starting at zero or empty.
 */
package app.chat.model;

public final class FileInfo {
    public FileInfo(){
        startOffset = 0;
        endOffset = 0;
        label = "";
        level = 0;
    }

    public long startOffset;
    public long endOffset;
    public String label;
    public int level;
}
