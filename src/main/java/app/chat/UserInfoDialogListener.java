/*
 * Dialog confirm handler for the user-info screen, with two actions picked by mode. Mode 0 removes
 * the shown user. It posts a delayed TaskRunner, deletes the recent entry, drops the user from the
 * cache's list and map and from help_user, refreshes the main screen and returns to it. Any other
 * mode clears the chat history with that user. It deletes every udata row the user sent or
 * received, empties the recent preview and any open chat list, and then shows a notice.
 */
package app.chat;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.Activity_UserInfo;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import app.compat.TaskRunner;
import app.data.ViewListManager;
import app.media2.AppUtils;
import app.chat.model.Channel;
import contacts.ContactDatabase;
import storage.DataDb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class UserInfoDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Activity_UserInfo info;

    public UserInfoDialogListener(Activity_UserInfo info, int mode) {
        this.mode = mode;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                ViewListManager viewListManager = AppMain.instance.userCache;
                Activity_UserInfo info = this.info;
                // A user missing from the cache makes the whole action a no-op, including the
                // posted task.
                if (viewListManager.findItem(info.userId) == null) {
                    return;
                }
                // TaskRunner receives this listener and code 29 and runs on the main looper at
                // least 100 ms later.
                new Handler(Looper.getMainLooper()).postDelayed(new TaskRunner(this, 29), 100L);
                AppMain.instance.recentDb.deleteRecent(0, info.userId);
                ViewListManager userCache = AppMain.instance.userCache;
                long uid = info.userId;
                ArrayList users = userCache.pending;
                int size = users.size();
                // Only the first entry with this uid is removed. The break also stops the loop
                // from indexing past the list after it shrinks.
                for (int index = 0; index < size; index++) {
                    if (((Channel) users.get(index)).channelId == uid) {
                        users.remove(index);
                        ((HashMap) userCache.cache).remove(Long.valueOf(uid));
                        break;
                    }
                }
                ContactDatabase contactDb = AppMain.instance.userDb;
                // The help_user delete is skipped when the contact database or its write handle is
                // null.
                if (contactDb != null && contactDb.writeDb != null) {
                    Locale locale = Locale.US;
                    String sql = "delete from 'help_user' where uid = " + uid + ";";
                    contactDb.writeDb.execSQL(sql);
                }
                AppMain.instance.userCache.refresh();
                AppMain.instance.mainActivity.refreshUserInfo();
                AppMain.instance.mainActivity.refreshRecentList();
                Activity_Chat chat = AppMain.instance.chatActivity;
                if (chat != null) {
                    chat.adapter.messages.clear();
                    chat.adapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(info, Activity_Main.class);
                // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP. If a main screen is already in the
                // task, the activities above it are finished.
                intent.addFlags(67108864);
                info.startActivity(intent);
                return;
            default:
                SyncManager syncManager = AppMain.instance.recentStore;
                Activity_UserInfo info2 = this.info;
                // Type 0 here matches the 0 passed to updateLastMessage and resetItem. The club
                // screen passes 1.
                syncManager.clearMessages(0, info2.userId);
                DataDb dataDb = AppMain.instance.dataDb;
                long j = info2.userId;
                try {
                    // A failed delete is only logged, and the preview, chat list and notice are
                    // still reset.
                    dataDb.database.delete("udata", "recv_uid = ? OR send_uid = ?", new String[]{String.valueOf(j), String.valueOf(j)});
                } catch (Exception e2) {
                    Log.e("sqlite_data", "Failed to delete user messages", e2);
                }
                AppMain.instance.recentDb.updateLastMessage("", info2.userId, 0);
                Activity_Chat chat2 = AppMain.instance.chatActivity;
                if (chat2 != null) {
                    chat2.adapter.messages.clear();
                    chat2.adapter.notifyDataSetChanged();
                }
                AppMain.instance.mainActivity.pagerAdapter.recentFragment.resetItem(0, info2.userId);
                AppUtils.showWarningDialog(info2, info2.getString(R.string.message_clear_tips));
                return;
        }
    }
}
