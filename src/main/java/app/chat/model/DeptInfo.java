/*
 * Plain mutable holder; name starts empty rather than null.
 */
package app.chat.model;

/** One help_dept row. */
public final class DeptInfo {
    public long did;
    public long pdid;
    public String name = "";
    public int sort;
}
