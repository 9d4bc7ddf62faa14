/*
 * Runnable for main-screen UI updates, chosen by a type code. Type 0 reloads the recent list and
 * notifies its adapter, 1 only reloads it, 2 refreshes contacts, 3 recomputes the event and unread
 * badges, and 4 opens a chat. Page steps check that the pager and fragment exist and do nothing
 * when either is missing. Any other type is ignored.
 */
package app.chat;

import android.app.NotificationManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.BaseAdapter;

import app.adapter.ContactFragment;
import app.adapter.RecentListFragment;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;

public final class MainUiRunnable implements Runnable {

    public final int type;

    public final Activity_Main activity;

    public MainUiRunnable(final Activity_Main activity, final int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void run() {

        // Every case returns directly, so there is no fall-through between types.
        switch (this.type) {
            case 0: {
                // Refresh the recent list page and its adapter
                Activity_Main activity = this.activity;
                // The null checks let this run before the pager or the recent fragment has been
                // created.
                ChatPagerAdapter pages = activity.pagerAdapter;
                if (pages != null) {
                    RecentListFragment recentFragment = pages.recentFragment;
                    if (recentFragment != null) {
                        recentFragment.reloadList();
                        BaseAdapter listAdapter = activity.pagerAdapter.recentFragment.listAdapter;
                        if (listAdapter != null) {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                }
                return;
            }
            case 1: {
                ChatPagerAdapter pages = this.activity.pagerAdapter;
                if (pages != null) {
                    RecentListFragment recentFragment = pages.recentFragment;
                    if (recentFragment != null) {
                        recentFragment.reloadList();
                    }
                }
                return;
            }
            case 2: {
                ChatPagerAdapter pages = this.activity.pagerAdapter;
                if (pages != null) {
                    ContactFragment contactFragment = pages.contactFragment;
                    if (contactFragment != null) {
                        contactFragment.refreshList();
                    }
                }
                return;
            }
            case 3: {
                // Update the pending help event badge
                SQLiteDatabase helpDb = AppMain.instance.eventDb.readDb;
                // Help events are counted from eventDb. With no readable database, the count stays
                // 0 and the badge is hidden.
                int helpCount = 0;
                if (helpDb != null) {
                    try (Cursor cursor = helpDb.rawQuery("SELECT COUNT(*) FROM 'help_event';", null)) {
                        if (cursor.moveToFirst()) {
                            helpCount = cursor.getInt(0);
                        }
                    }
                }
                Activity_Main activity = this.activity;
                // 0 is VISIBLE and 4 is INVISIBLE, which keeps the badge's layout space. With no
                // pending events, all of the app's notifications are also cancelled.
                if (helpCount > 0) {
                    activity.unreadEventView.setText(String.valueOf(helpCount));
                    activity.unreadEventView.setVisibility(0);
                } else {
                    activity.unreadEventView.setVisibility(4);
                    NotificationManager notificationManager = (NotificationManager) AppMain.instance.getSystemService("notification");
                    if (notificationManager != null) {
                        notificationManager.cancelAll();
                    }
                }
                // The recent tab's badge: the unread messages of all recent chats.
                int unread = 0;
                if (AppMain.instance.recentDb != null) {
                    // With no recentDb, unread stays 0 and the badge is hidden.
                    try (Cursor cursor = AppMain.instance.recentDb.readDb.rawQuery("SELECT SUM(unread_count) FROM help_recent", null)) {
                        if (cursor.moveToFirst()) {
                            unread = cursor.getInt(0);
                        }
                    }
                }
                // The count is always written, then shown only when positive: 3 unread shows "3",
                // while 0 hides the view.
                activity.unreadMsgView.setText(String.valueOf(unread));
                activity.unreadMsgView.setVisibility(unread > 0 ? 0 : 4);
                // Contacts are refreshed after both badges are set.
                activity.pagerAdapter.contactFragment.refreshList();
                return;
            }
            case 4:
                // Passes lastSyncTime to openChat, then resets it to 0, so a second type-4 run
                // passes 0.
                AppMain.instance.openChat(this.activity, 0, AppMain.instance.lastSyncTime);
                AppMain.instance.lastSyncTime = 0L;
                return;
            default:
                return;

        }
    }
}
