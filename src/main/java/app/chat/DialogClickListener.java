package app.chat;

import android.view.View;

import app.chat.model.Member;
import app.club.dialogs.ClubMemberRemoveClickListener;
import app.clubinfo.ui.ClubUserListAdapter;
import app.clubinfo.ui.DismissDialogListener;
import app.dialog.LoginDialogHandler;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.R;

import strings.ErrorLogger;

/**
 * Type 0 expects an Activity_Chat target with notice text as payload and shows it with one confirm
 * button. Any other type expects a ClubUserListAdapter target with a Member payload and asks for
 * confirmation before removal. Mismatched objects throw ClassCastException.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final int type;

    public final Object target;
    public final Object payload;

    public DialogClickListener(final Object target, final Object payload, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(final View view) {
        int type = this.type;
        Object payload = this.payload;
        Object target = this.target;
        switch (type) {
            case 0:
                final Activity_Chat activity_Chat = (Activity_Chat) target;
                final String str = (String) payload;

                final LoginDialogHandler dialogHandler = new LoginDialogHandler(activity_Chat);
                final f.f_2 alert = (f.f_2) dialogHandler.target;
                alert.d = alert.a.getText(R.string.group_notice_label);

                alert.f = str;
                alert.g = alert.a.getText(R.string.common_confirm);
                alert.h = null;
                dialogHandler.showDialog();

                break;
            default:
                final ClubUserListAdapter clubUserListAdapter = (ClubUserListAdapter) target;
                final Member member = (Member) payload;

                final LoginDialogHandler loginDialogHandler = new LoginDialogHandler(clubUserListAdapter.activity);

                final f.f_2 alertParams = (f.f_2) loginDialogHandler.target;
                // The title and message here are fixed text, not resources. The member name goes
                // between the two message parts.
                alertParams.d = "\u5220\u9664\u6210\u5458";
                alertParams.f = ErrorLogger.concat("\u786e\u5b9a\u8981\u5c06 ", member.name, " \u79fb\u51fa\u7fa4\u804a\u5417\uff1f");

                // Removal only runs from the confirm button; cancel just dismisses.
                loginDialogHandler.setPositiveButton(
                    clubUserListAdapter.activity.getString(R.string.common_confirm),
                    new ClubMemberRemoveClickListener(clubUserListAdapter , member, 2));
                loginDialogHandler.setNegativeButton(
                    clubUserListAdapter.activity.getString(R.string.common_cancel),
                    new DismissDialogListener());
                loginDialogHandler.showDialog();
                break;

        }
    }
}
