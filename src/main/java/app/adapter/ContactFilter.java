/*
 * Predicate over SearchHit objects, used with removeIf to drop hits from a recents list. The kind
 * picks the rule: 0 drops the current user, 1 drops user hits that the user cache hides, and any
 * other kind drops room hits listed as active.
 */
package app.adapter;

import app.chat.SyncManager;
import app.chat.model.Channel;
import app.chat.model.SearchHit;
import com.garmefen.garmefen.AppMain;

import java.util.function.Predicate;

public final class ContactFilter implements Predicate {
    public final int kind;

    public ContactFilter(int i2) {
        this.kind = i2;
    }

    @Override
    public boolean test(Object obj) {
        int i2 = this.kind;
        SearchHit searchHit = (SearchHit) obj;
        switch (i2) {
            case 0:
                return searchHit.hitId == AppMain.instance.currentUid;
            case 1:
                if (searchHit.hitType == 0) {
                    Channel channelF = AppMain.instance.userCache.findItem(searchHit.hitId);
                    // A user missing from userCache is kept; only a found user that shouldShow
                    // rejects is dropped.
                    if (channelF != null && !AppMain.instance.userCache.shouldShow(channelF)) {
                        return true;
                    }
                }
                return false;
            default:
                if (searchHit.hitType == 1) {
                    SyncManager syncManager = AppMain.instance.recentStore;
                    if (syncManager != null && syncManager.activeIds.contains(searchHit.hitId)) {
                        // Dropping here also deletes the stored recent entry, so this test changes
                        // recentDb as a side effect.
                        AppMain.instance.recentDb.deleteRecent(searchHit.hitType, searchHit.hitId);
                        return true;
                    }
                }
                return false;
        }
    }
}
