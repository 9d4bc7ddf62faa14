package app.clubinfo.ui;

import android.view.View;

import app.chat.model.ChatRoom;
import app.measurement.AppHelper;
import theme.ThemeManager;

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
        // A loaded room's stored subtitle wins over the text on screen. Without a room, the
        // displayed text is used.
        String content = (room != null) ? room.subtitle : String.valueOf(a.publicText.getText());
        if (room == null || !room.isVisibleTo(AppMain.instance.currentUid)) {
            // In read-only mode a null or blank announcement opens no dialog.
            if (content == null || content.trim().isEmpty()) return;
            ad.m_2 dialog = new ad.m_2(a);
            f.f_2 params = (f.f_2) dialog.c;
            params.d = params.a.getText(R.string.clubinfo_22);
            params.f = content;
            params.g = params.a.getText(R.string.common_confirm);
            params.h = null;
            dialog.i();
            return;
        }
        AppHelper.getInstance();
        AppHelper.showMultiLineDialog(a, "修改群公告", "请输入群公告", content, 500,
                new ThemeManager(this, 10));
    }
}
