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
        // Opening this dialog clears nothing. Only the confirm button runs the clear listener, and
        // cancel just dismisses.
        ad.m_2 dialog = new ad.m_2(activity);
        String title = activity.getString(R.string.app_name);
        f.f_2 params = (f.f_2) dialog.c;
        params.d = title;
        params.f = activity.getString(R.string.clubclearmsgtips);
        dialog.f(activity.getString(R.string.common_confirm),
                new ClearHistoryDialogListener(activity, 2));
        dialog.e(activity.getString(R.string.msg_cancel),
                new DismissDialogListener(6));
        dialog.i();
    }
}
