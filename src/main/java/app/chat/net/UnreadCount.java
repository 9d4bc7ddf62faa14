package app.chat.net;

/**
 * One entry of the login/fast statistics: chat type (0 user, 1 group), peer uid or gid, the
 * number of unread messages and whether the user is mentioned.
 */
public final class UnreadCount {
    public final int type;
    public final long targetId;
    public final int count;
    public final boolean atMe;

    public UnreadCount(int type, long targetId, int count, boolean atMe) {
        this.type = type;
        this.targetId = targetId;
        this.count = count;
        this.atMe = atMe;
    }
}
