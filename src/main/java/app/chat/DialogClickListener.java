/*
 * Click listener that opens one of two dialogs, chosen by the type code given at construction.
 * Type 0 treats the target as the chat screen and the payload as text, showing that text under the
 * group notice title with only a confirm button. Any other type treats the target as the club
 * member list adapter and the payload as a member, and asks whether to remove that member.
 * Confirming passes the adapter and member to ClubMemberRemoveClickListener with code 2.
 */
package app.chat;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.chat.model.Member;
import app.club.dialogs.ClubMemberRemoveClickListener;
import app.clubinfo.ui.ClubUserListAdapter;

import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.R;


public final class DialogClickListener implements View.OnClickListener {

    /**
     * Selects the dialog. Target and payload must hold the types that branch casts to, or onClick
     * throws ClassCastException.
     */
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
            // The confirm button gets a null listener, so it only closes the dialog.
            case 0:
                final Activity_Chat activity_Chat = (Activity_Chat) target;
                final String str = (String) payload;

                final AlertDialog.Builder dialogHandler = new AlertDialog.Builder(activity_Chat);
                dialogHandler.setTitle(R.string.group_notice_label);

                dialogHandler.setMessage(str);
                dialogHandler.setPositiveButton(R.string.common_confirm, null);
                dialogHandler.show();

                break;
            // Every type other than 0 lands here, not just one specific code.
            default:
                final ClubUserListAdapter clubUserListAdapter = (ClubUserListAdapter) target;
                final Member member = (Member) payload;

                final AlertDialog.Builder loginDialogHandler = new AlertDialog.Builder(clubUserListAdapter.activity);

                loginDialogHandler.setTitle("\u5220\u9664\u6210\u5458");
                loginDialogHandler.setMessage("\u786e\u5b9a\u8981\u5c06 " + member.name + " \u79fb\u51fa\u7fa4\u804a\u5417\uff1f");

                loginDialogHandler.setPositiveButton(
                    clubUserListAdapter.activity.getString(R.string.common_confirm),
                    new ClubMemberRemoveClickListener(clubUserListAdapter , member, 2));
                // Cancel goes to DismissDialogListener with code 0 rather than to the removal
                // listener.
                loginDialogHandler.setNegativeButton(
                    clubUserListAdapter.activity.getString(R.string.common_cancel),
                    new DismissDialogListener(0));
                loginDialogHandler.show();
                break;

        }
    }
}
