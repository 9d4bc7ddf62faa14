/*
 * Asks for confirmation before clearing a club's message history. A tap shows a dialog titled with
 * the app name; its confirm button hands off to ClearHistoryDialogListener in mode 2, and its
 * cancel button to DismissDialogListener in mode 6.
 */
package app.clubinfo.ui;

import android.view.View;

import app.chat.ClearHistoryDialogListener;
import app.chat.DismissDialogListener;

import com.garmefen.garmefen.R;
import com.garmefen.garmefen.club.Activity_ClubInfo;

public final class ClearMessagesClickListener implements View.OnClickListener {
    public final Activity_ClubInfo activity;

    public ClearMessagesClickListener(Activity_ClubInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(activity);
        String title = activity.getString(R.string.app_name);
        dialog.setTitle(title);
        dialog.setMessage(activity.getString(R.string.clubclearmsgtips));
        // Nothing is cleared by this class itself; only the confirm listener receives the
        // activity.
        dialog.setPositiveButton(activity.getString(R.string.common_confirm),
                new ClearHistoryDialogListener(activity, 2));
        dialog.setNegativeButton(activity.getString(R.string.msg_cancel),
                new DismissDialogListener(6));
        dialog.show();
    }
}
