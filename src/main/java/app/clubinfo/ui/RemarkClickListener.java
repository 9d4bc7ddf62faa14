/*
 * Opens the rename dialog seeded with remarkText's current text and routes the result to
 * ClubTextCallback in mode 12; no room or permission check runs first.
 */
package app.clubinfo.ui;

import android.view.View;

import app.measurement.AppHelper;

import com.garmefen.garmefen.club.Activity_ClubInfo;

public final class RemarkClickListener implements View.OnClickListener {
    public final Activity_ClubInfo activity;

    public RemarkClickListener(Activity_ClubInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Activity_ClubInfo a = activity;
        String currentRemark = String.valueOf(a.remarkText.getText());
        AppHelper.getInstance();
        AppHelper.showRenameDialog(a, "修改群备注名称", "请输入备注名", currentRemark,
                new ClubTextCallback(this.activity, 12));
    }
}
