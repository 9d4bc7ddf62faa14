package app.chat.model;

/** One help_deptuser row. */
public final class DeptUser {
    public long uid;
    public long did;
    public int sort;
}
