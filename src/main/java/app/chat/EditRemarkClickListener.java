/*
 * Opens a rename dialog for the remark of the user shown on the user-info screen. The user is
 * looked up in the user cache, and the click does nothing if the user is absent. The dialog is
 * prefilled with the current remark. A CardHolder built from this listener, the user and code 9
 * receives the result.
 */
package app.chat;

import android.view.View;

import com.garmefen.garmefen.Activity_UserInfo;
import com.garmefen.garmefen.AppMain;

import app.chat.model.Channel;
import app.data.ViewListManager;
import app.measurement.AppHelper;
import callback.CardHolder;

public final class EditRemarkClickListener implements View.OnClickListener {
    public final Activity_UserInfo activity;

    public EditRemarkClickListener(Activity_UserInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ViewListManager viewListManager = AppMain.instance.userCache;
        Activity_UserInfo activity = this.activity;
        Channel b2 = viewListManager.findItem(activity.userId);
        if (b2 == null) {
            return;
        }
        AppHelper lockedInstance = AppHelper.getLockedInstance();
        String str = b2.remark;
        CardHolder cardHolder = new CardHolder(this, b2, 9, false);
        AppHelper.showRenameDialog(activity, "修改用户备注名", "请输入新名字", str, cardHolder);
    }
}
