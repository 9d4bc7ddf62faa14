/*
 * String fields start empty rather than null; numeric fields start at zero.
 */
package app.chat.model;

/** One help_user row. */
public final class SavedItem {
    public long uid;
    public long did;
    public String name = "";
    public String account = "";
    public String sign = "";
    public String remark = "";
    public int aver;
}
