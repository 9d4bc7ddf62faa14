/*
 * Holds session and peer ids, nick, avatar, timestamp and flags, starting at zero or empty
 * strings.
 */
package app.chat.model;

public final class Draft implements Cloneable {
    public long sessionId;
    public long peerId;
    public String nick;
    public String avatar;
    public long timestamp;
    public int flags;

    public Draft() {
        sessionId = 0L;
        peerId = 0L;

        nick = "";
        avatar = "";

        timestamp = 0L;
        flags = 0;
    }
}
