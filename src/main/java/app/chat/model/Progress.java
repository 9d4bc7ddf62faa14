/*
 * Counts bytes done against bytes total plus a retry count, all starting at zero.
 */
package app.chat.model;

public final class Progress {
    public long bytesDone;
    public long bytesTotal;
    public int retries;

    public Progress(){
        bytesDone = 0;
        bytesTotal = 0;
        retries = 0;
    }
}
