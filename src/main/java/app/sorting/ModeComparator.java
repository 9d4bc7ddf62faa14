package app.sorting;

import com.garmefen.garmefen.AppMain;

import java.util.Comparator;

import app.chat.model.SearchHit;

/**
 * Order of the recent list (kind 2): pinned chats first (user pref betop_user_<id> or
 * betop_club_<id>), then the newest first.
 */
public final class ModeComparator implements Comparator<SearchHit> {
    public final int kind;

    public ModeComparator(int kind) {
        this.kind = kind;
    }

    private static boolean pinned(SearchHit hit) {
        String key = (hit.hitType == 1 ? "betop_club_" : "betop_user_") + hit.hitId;
        return AppMain.instance.prefs != null && AppMain.instance.prefs.getBoolean(key, false);
    }

    @Override
    public int compare(SearchHit a, SearchHit b) {
        boolean pa = pinned(a);
        boolean pb = pinned(b);
        if (pa != pb) {
            return pa ? -1 : 1;
        }
        return Long.compare(b.hitTime, a.hitTime);
    }
}
