/*
 * Opens the rename dialog seeded with myNameText's current text, and the entered value goes to
 * DelegateHolder in mode 6. Unlike the club-name tap, no room or permission check runs first.
 */
package app.clubinfo.ui;

import android.view.View;

import app.measurement.AppHelper;

import com.garmefen.garmefen.club.Activity_ClubInfo;

import ui.DelegateHolder;

public final class NicknameClickListener implements View.OnClickListener {
    public final Activity_ClubInfo activity;

    public NicknameClickListener(Activity_ClubInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Activity_ClubInfo a = activity;
        String currentName = String.valueOf(a.myNameText.getText());
        AppHelper.getInstance();
        AppHelper.showRenameDialog(a, "修改群中的昵称", "请输入新名字", currentName,
                new DelegateHolder(this, 6));
    }
}
