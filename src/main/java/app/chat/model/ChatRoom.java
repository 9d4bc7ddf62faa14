package app.chat.model;

import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChatRoom {
    public long ownerId = 0;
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
    public final ArrayList selectedIds = new ArrayList();
    public boolean archived = false;
    public short sortOrder = 0;

    public ChatRoom() {
    }

    public final void addMember(long l) {
        if (l > 0 && findMember(l) == null) {
            Member stickerinviteinfo = new Member();
            stickerinviteinfo.id = l;
            members.add(stickerinviteinfo);
            dirty = false;
            loaded = false;
        }
    }

    public final boolean isVisibleTo(long l) {
        return l == myId || AppMain.instance.stickerConfig.enabled && selectedIds.contains(l);
    }

    public final Member findMember(long l) {
        int i = 0;
        ArrayList arraylist = members;
        for (int j = arraylist.size(); i < j; i++) {
            Member stickerinviteinfo = (Member) arraylist.get(i);
            if (stickerinviteinfo.id == l)
                return stickerinviteinfo;
        }
        return null;
    }

    public final boolean hasMember(long l) {
        int i = 0;
        ArrayList arraylist = members;
        for (int j = arraylist.size(); i < j; i++) {
            if (((Member) arraylist.get(i)).id == l)
                return true;
        }
        return myId == l;
    }

    public final boolean isSelected(long l) {
        boolean flag = false;
        boolean flag1;
        if (l == myId) {
            flag1 = true;
        } else {
            int i = 0;
            ArrayList arraylist = selectedIds;
            int j = arraylist.size();
            do {
                flag1 = flag;
                if (i >= j)
                    break;
                if (((Long) arraylist.get(i)).longValue() == l) {
                    flag1 = true;
                    break;
                }
                i++;
            } while (true);
        }
        return flag1;
    }

    public final void updateSelection(int i, long l) {
        if (findMember(l) != null)
            if (i == 1) {
                if (!isSelected(l))
                    addSelected(l);
            } else {
                selectedIds.remove(Long.valueOf(l));
            }
    }

    public final void setSelectedIds(ArrayList arraylist) {
        ArrayList arraylist1 = selectedIds;
        arraylist1.clear();
        Long long1;
        for (Iterator iterator = arraylist.iterator(); iterator.hasNext(); ) {
            long1 = (Long) iterator.next();
            if (long1 != null && long1 > 0 && !arraylist1.contains(long1))
                arraylist1.add(long1);
        }
    }

    public final void addSelected(long l) {
        Long long1 = l;
        if (!selectedIds.contains(long1))
            selectedIds.add(long1);
    }
}
