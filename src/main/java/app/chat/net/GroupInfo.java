package app.chat.net;

import app.packet.ByteStream;

/**
 * Head of a 20230607 group event being read: group id, owner uid, first message id, group name,
 * and the packet the rest (event type, member list or edits) is read from.
 */
public final class GroupInfo {
    public long groupId;
    public long targetId;
    public long createdAt;
    public String name;
    public ByteStream packet;
}
