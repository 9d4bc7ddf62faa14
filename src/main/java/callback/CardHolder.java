package callback;

import app.chat.EditRemarkClickListener;
import app.chat.model.Channel;
import app.chat.protocol.EditType;
import app.input.InputCallback;

import com.garmefen.garmefen.AppMain;

/**
 * Answer of the remark dialog (kind 9): a confirmed text becomes the user's remark (the
 * channel's remark, kept in the user's row for the next login), is shown on the profile
 * screen and sent to the server.
 */
public final class CardHolder implements InputCallback {
    public final Object owner;
    public final Channel user;
    public final int kind;
    public final boolean flag;

    public CardHolder(Object owner, Channel user, int kind, boolean flag) {
        this.owner = owner;
        this.user = user;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onInput(String text, boolean confirmed) {
        if (!confirmed) {
            return;
        }
        AppMain.instance.userCache.setDisplayName(text, user.channelId);
        AppMain.instance.userDb.updateField(user.channelId, "remark", text);
        ((EditRemarkClickListener) owner).activity.remarkName.setText(text);
        AppMain.instance.recentStore.postDelayedAction(0, EditType.EET_User_Remark.code, user.channelId, text);
    }
}
