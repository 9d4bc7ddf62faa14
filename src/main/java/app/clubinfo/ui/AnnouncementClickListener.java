/*
 * Handles a tap on the club announcement row. It takes the announcement from the loaded chat
 * room's subtitle, or from the text already on screen, and then either shows it read-only or opens
 * an editor, depending on the room check for the current user.
 */
package app.clubinfo.ui;

import android.view.View;

import app.chat.model.ChatRoom;
import app.measurement.AppHelper;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.club.Activity_ClubInfo;

public final class AnnouncementClickListener implements View.OnClickListener {
    public final Activity_ClubInfo activity;

    public AnnouncementClickListener(Activity_ClubInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppMain ctx = AppMain.instance;
        Activity_ClubInfo a = activity;
        ChatRoom room = ctx.chatStore.findRoom(a.clubId);
        // When the room is found its subtitle is used even if the on-screen text differs; the view
        // text is only the fallback.
        String content = (room != null) ? room.subtitle : String.valueOf(a.publicText.getText());
        if (room == null || !room.isVisibleTo(AppMain.instance.currentUid)) {
            // Without edit rights, a blank or whitespace-only announcement shows no dialog at all.
            if (content == null || content.trim().isEmpty()) return;
            androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(a);
            dialog.setTitle(R.string.clubinfo_22);
            dialog.setMessage(content);
            dialog.setPositiveButton(R.string.common_confirm, null);
            dialog.show();
            return;
        }
        AppHelper.getInstance();
        // The user passed the check, so the multi-line editor opens seeded with the current text
        // and a limit argument of 500, and its result goes to ClubTextCallback in mode 10.
        AppHelper.showMultiLineDialog(a, "修改群公告", "请输入群公告", content, 500,
                new ClubTextCallback(this.activity, 10));
    }
}
