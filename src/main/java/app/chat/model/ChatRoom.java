/*
 * Keeps a room's identity, display fields, member list and manager id list for access checks.
 * Members are Member objects found by linear scan, managers are boxed Long ids, and myId counts as
 * member and as owner-or-manager even when absent from both lists. setManager and setManagerIds
 * edit the manager list, the first only for existing members.
 */
package app.chat.model;

import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChatRoom {
    public long roomId = 0;
    public long myId = 0;
    public String title = "";
    public String subtitle = "";
    public String avatarUrl = "";
    public boolean muted = false;
    public boolean pinned = false;
    public boolean dirty = false;
    public boolean loaded = false;
    public long lastRead;
    public long lastUpdate;
    public long lastMessageId = 0;
    public final ArrayList members = new ArrayList();
    public final ArrayList managerIds = new ArrayList();
    public boolean archived = false;
    public short sortOrder = 0;

    public ChatRoom() {
    }

    public final void addMember(long uid) {
        // Non-positive ids and ids already present are ignored; adding resets both dirty and
        // loaded to false.
        if (uid > 0 && findMember(uid) == null) {
            Member member = new Member();
            member.id = uid;
            members.add(member);
            dirty = false;
            loaded = false;
        }
    }

    public final boolean isVisibleTo(long uid) {
        // Evaluated as uid == myId || (enabled && contains), so myId passes even when
        // stickerConfig is off; uid is boxed to Long to match the list elements.
        return uid == myId || AppMain.instance.stickerConfig.enabled && managerIds.contains(uid);
    }

    public final Member findMember(long uid) {
        int i = 0;
        for (int j = members.size(); i < j; i++) {
            Member member = (Member) members.get(i);
            if (member.id == uid)
                return member;
        }
        return null;
    }

    public final boolean hasMember(long uid) {
        int i = 0;
        for (int j = members.size(); i < j; i++) {
            if (((Member) members.get(i)).id == uid)
                return true;
        }
        return myId == uid;
    }

    public final boolean isOwnerOrManager(long uid) {
        boolean selected;
        if (uid == myId) {
            selected = true;
        } else {
            int i = 0;
            int j = managerIds.size();
            do {
                selected = false;
                if (i >= j)
                    break;
                if (((Long) managerIds.get(i)).longValue() == uid) {
                    selected = true;
                    break;
                }
                i++;
            } while (true);
        }
        return selected;
    }

    public final void setManager(int i, long uid) {
        // Only existing members change; i equal to 1 grants manager status, any other value
        // revokes it.
        if (findMember(uid) != null)
            if (i == 1) {
                if (!isOwnerOrManager(uid))
                    addManager(uid);
            } else {
                // Removes by value; a uid not in the list leaves it unchanged.
                managerIds.remove(Long.valueOf(uid));
            }
    }

    public final void setManagerIds(ArrayList ids) {
        managerIds.clear();
        Long id;
        for (Iterator iterator = ids.iterator(); iterator.hasNext(); ) {
            id = (Long) iterator.next();
            // Example: input [3, null, 0, 3, 7] leaves managerIds as [3, 7].
            if (id != null && id > 0 && !managerIds.contains(id))
                managerIds.add(id);
        }
    }

    public final void addManager(long uid) {
        if (!managerIds.contains(uid))
            managerIds.add(uid);
    }
}
