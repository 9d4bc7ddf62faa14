/*
 * Holds one channel's identity, display strings and a list of member ids stored as boxed Long
 * values. addMemberId and addDeptId both append to that single list, getFirstMemberId reads its
 * head, and getDisplayLabel picks between remark and name depending on app preferences.
 */
package app.chat.model;

import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;

public final class Channel {

    public long channelId;
    public long channelOwner;

    public String account;
    public String name;
    public String remark;
    public String sign;
    public String iconUrl;
    public String pinyin;
    public String remarkPinyin;

    public boolean isPrivate;
    public boolean isLocked;

    public int avatarVersion;
    public int unreadCount;
    public int state;
    public short sortOrder; // sort value of the user in its department (help_deptuser)

    public final ArrayList memberIds;
    public Channel(){
        channelId = 0L;
        channelOwner = 0L;
        account = "";
        name = "";
        remark = "";
        sign = "";
        state = 7;
        unreadCount = 0;
        isPrivate = false;
        iconUrl = "";
        pinyin = "";
        remarkPinyin = "";
        new ArrayList();
        memberIds = new ArrayList();
        avatarVersion = 0;
        isLocked = false;
    }

    /**
     * Linear scan for l; a non-zero id already in the list is found and nothing is added. Example:
     * list [5, 9], adding 9 finds it, adding 7 appends it, giving [5, 9, 7].
     */
    public final void addMemberId(long l) {
        ArrayList arraylist = memberIds;
        int j = arraylist.size();
        long l2 = 0;
        for (int i1 = 0; i1 < j; i1++) {
            long l3 = (Long) arraylist.get(i1);
            if (l3 == l) {
                l2 = l3;
                break;
            }
        }

        if (l2 == 0) {
            arraylist.add(l);
        }
    }

    /**
     * Returns 0 when the list is empty, so get(0) is never reached on an empty list.
     */
    public final long getFirstMemberId() {
        long firstId = 0;
        if (memberIds.size() > 0) {
            firstId = (long)memberIds.get(0);
        }
        return firstId;
    }

    /**
     * remark is used only when it is non-empty and the app's prefs report loaded; otherwise name
     * is returned.
     */
    public final String getDisplayLabel() {
        if (!remark.isEmpty() && AppMain.instance.prefs.loaded) {
            return remark;
        }
        return name;
    }


    public final void addDeptId(long did) {
        addMemberId(did);
    }
}
