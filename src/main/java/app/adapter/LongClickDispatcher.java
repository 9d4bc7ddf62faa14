/*
 * Handles long presses on list rows for three screens, chosen by kind. The contact list (kind 0)
 * offers an invite-to-groups dialog for a channel row. The recent list (kind 1) opens the
 * fragment's context menu. Any other kind lets the matching user toggle a club member's manager
 * status. Returning true consumes the press; every path that shows no dialog or menu reaches
 * return false.
 */
package app.adapter;

import android.view.View;
import android.widget.AdapterView;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.club.Activity_ClubUsers;

import java.util.ArrayList;

import app.clubinfo.ui.SetManagerConfirmListener;
import androidx.appcompat.app.AlertDialog;
import app.chat.model.Channel;
import app.chat.model.ChatState;
import app.chat.model.Member;

public final class LongClickDispatcher implements AdapterView.OnItemLongClickListener {
    // Selects which screen this listener serves
    public final int kind;
    public final Object target;

    public LongClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        switch (kind) {
            case 0:
                ContactFragment contactView = (ContactFragment) target;
                // No dialog is shown in pick mode or while the sticker config is disabled; the
                // case then breaks to return false.
                if (!contactView.pickMode && AppMain.instance.stickerConfig.enabled) {
                    Channel channel = null;
                    if (view != null && contactView.contactAdapter != null) {
                        // With fileType 0 the row is found through the view's NodeHolder, and only
                        // an inactive ChatState yields a channel.
                        if (AppMain.instance.stickerConfig.fileType == 0) {
                            Object tag = view.getTag();
                            if (tag instanceof NodeHolder) {
                                // The holder's userId field is used as the index into
                                // contactItems, and it is bounds-checked before the lookup.
                                int idx = (int) ((NodeHolder) tag).userId;
                                if (idx >= 0 && idx < contactView.contactItems.size()) {
                                    ChatState state = contactView.contactItems.get(idx);
                                    if (state != null && !state.active) {
                                        channel = state.channel;
                                    }
                                }
                            }
                        } else if (contactView.contactAdapter.getItemViewType(position) == 1) {
                            int idx = position - ((ArrayList) contactView.contactAdapter.eventItems).size();
                            if (idx >= 0 && idx < ((ArrayList) contactView.contactAdapter.items).size()) {
                                channel = (Channel) ((ArrayList) contactView.contactAdapter.items).get(idx);
                            }
                        }
                    }
                    // The user's own channel is skipped, and the dialog needs the fragment still
                    // attached to an activity.
                    if (channel != null && channel.channelId != AppMain.instance.currentUid && contactView.getActivity() != null) {
                        long groupId = channel.channelId;
                        String displayLabel = channel.getDisplayLabel();
                        AlertDialog.Builder loginDialogHandler = new AlertDialog.Builder(contactView.getActivity());
                        loginDialogHandler.setTitle(displayLabel);
                        String[] items = new String[]{contactView.getString(R.string.invite_to_groups)};
                        GroupInviteListener listener = new GroupInviteListener(contactView, groupId, displayLabel);
                        loginDialogHandler.setItems(items, listener);
                        loginDialogHandler.show();
                        return true;
                    }
                }
                break;

            case 1:
                RecentListFragment frag = (RecentListFragment) target;
                // Stores the pressed row, raised to 0 if negative, for the fragment's context
                // menu. The fragment is set as the menu listener before the menu is shown, so it
                // builds the menu's items.
                frag.selectedPosition = position;
                if (frag.selectedPosition < 0) {
                    frag.selectedPosition = 0;
                }

                parent.setOnCreateContextMenuListener(frag);
                parent.showContextMenu();
                return true;
            default:
                Activity_ClubUsers act = (Activity_ClubUsers) target;
                long myUid = AppMain.instance.currentUid;
                // Acts only when the current uid equals clubInfo.myId. It skips any member whose
                // id is that same value, so the user can't target their own row.
                if (act.clubInfo != null && myUid == act.clubInfo.myId) {
                    Object item = act.userAdapter.getItem(position);
                    if (item instanceof Member) {
                        Member member = (Member) item;
                        if (member.id != act.clubInfo.myId && member.id != myUid) {
                            boolean managed = act.clubInfo.managerIds.contains(member.id);
                            // The menu text follows the member's current managerIds membership.
                            // The listener gets the same flag, so it acts on that state.
                            int menuTextResId = managed ? R.string.clublimit_menu6 : R.string.clublimit_menu5;
                            String[] items = new String[]{act.getString(menuTextResId)};
                            // 创建一个长按后显示的AlertDialog
                            AlertDialog.Builder loginDialogHandler2 = new AlertDialog.Builder(act);
                            String title = member.getDisplayName();
                            loginDialogHandler2.setTitle(title);
                            SetManagerConfirmListener listener2 = new SetManagerConfirmListener(act, member, managed);
                            loginDialogHandler2.setItems(items, listener2);
                            loginDialogHandler2.show();
                            return true;
                        }
                    }
                }
        }

        return false;
    }
}
