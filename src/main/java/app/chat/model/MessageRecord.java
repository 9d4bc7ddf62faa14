/*
 * Plain record of offset, creation and update times, length, status, title, url and extra text.
 */
package app.chat.model;

public final class MessageRecord implements Cloneable {
    public long offset;
    public long createdAt;
    public long updatedAt;
    public long length;
    public int status;
    public String title;
    public String url;
    public String extra;
}
