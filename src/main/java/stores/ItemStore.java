package stores;

import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;

import app.chat.model.ChatRoom;

/**
 * The clubs (group chat rooms) known to this user, in memory (AppMain.chatStore). The rows are
 * loaded from help_club by SyncManager and kept up to date by the group events.
 */
public final class ItemStore {

    public ArrayList<ChatRoom> items = new ArrayList<>();
    /** The same list as items (set together with it). */
    public ArrayList<ChatRoom> rooms = items;

    /** The room with this club id, or null. */
    public ChatRoom findRoom(long gid) {
        for (int i = 0, size = items.size(); i < size; i++) {
            ChatRoom room = items.get(i);
            if (room != null && room.roomId == gid) {
                return room;
            }
        }
        return null;
    }

    /**
     * Adds a room with the fields of a help_club row (cid, rootuid, name, sign, aver, firstmid,
     * syncmid). An id already present updates that room instead.
     */
    public ChatRoom addRoom(long gid, long rootUid, String name, String sign, short aver, long firstMid, long syncMid) {
        ChatRoom room = findRoom(gid);
        if (room == null) {
            room = new ChatRoom();
            room.roomId = gid;
            items.add(room);
        }
        room.myId = rootUid;
        room.title = name;
        room.subtitle = sign;
        room.sortOrder = aver;
        room.lastUpdate = firstMid;
        room.lastRead = syncMid;
        return room;
    }

    /** Marks the room so that its history and general info are fetched again when it is opened. */
    public void invalidate(long gid) {
        ChatRoom room = findRoom(gid);
        if (room != null) {
            room.muted = false;
            room.pinned = false;
        }
    }

    /** Invalidates the room and asks the server for its member list again. */
    public void refreshRoom(long gid) {
        ChatRoom room = findRoom(gid);
        if (room != null) {
            invalidate(gid);
            AppMain.instance.recentStore.requestGroupMembers(gid);
        }
    }

    // Other names the callers use for findRoom.
    public ChatRoom findById(long gid) { return findRoom(gid); }
    public ChatRoom addSelected(long gid) { return findRoom(gid); }
}
