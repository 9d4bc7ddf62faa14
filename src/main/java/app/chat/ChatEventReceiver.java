package app.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.chat.model.ChatMessage;
import app.chat.ui.ChatAdapter;
import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

import java.util.ArrayList;

/**
 * Broadcast receiver for chat events. The {@code mode} constructor argument
 * selects which event the receiver handles for the given chat activity.
 */
public final class ChatEventReceiver extends BroadcastReceiver {

    /**
     * Fixed at construction, so an instance only ever handles the one event this value selects.
     */
    public final int mode;
    public final Activity_Chat chat;

    public ChatEventReceiver(Activity_Chat chat, int mode) {
        this.mode = mode;
        this.chat = chat;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            // mode 0: refresh the message list when the broadcast is for the open conversation.
            case 0: {
                // Missing extras read as 0, so a broadcast without them matches only a chat whose
                // flagType and flagId are both 0.
                int flagType = intent.getIntExtra("flag_type", 0);
                long flagId = intent.getLongExtra("flag_id", 0L);
                intent.getIntExtra("message_count", 0);
                Activity_Chat act = chat;
                if (flagType == act.chatType && flagId == act.chatId) {
                    act.adapter.notifyDataSetChanged();
                }
                break;
            }

            // mode 1: store the broadcast status for each listed mid and apply it
            // to the loaded messages of the open conversation.
            case 1: {
                int flagType = intent.getIntExtra("flag_type", 0);
                long flagId = intent.getLongExtra("flag_id", 0L);
                Activity_Chat act = chat;
                if (flagType == act.chatType && flagId == act.chatId) {
                    long newStatus = intent.getLongExtra("status", 0L);
                    // getLongArrayExtra returns null when the extra is absent. A null or empty
                    // list writes nothing and skips the refresh.
                    long[] mids = intent.getLongArrayExtra("mid_list");
                    if (mids != null && mids.length > 0) {
                        ArrayList<Long[]> pairs = new ArrayList<>();
                        for (long mid : mids) {
                            pairs.add(new Long[]{mid, newStatus});
                        }
                        // The store is updated for every listed mid, including mids whose message
                        // is not loaded in the adapter.
                        AppMain.instance.dataDb.updateStatus(flagType, pairs);

                        // OR the status flag into the first loaded message with each mid.
                        ChatAdapter adapter = act.adapter;
                        if (!pairs.isEmpty()) {
                            for (Long[] m : pairs) {
                                long mid = m[0];
                                long mstatus = m[1];
                                ArrayList<ChatMessage> msgs = adapter.messages;
                                for (ChatMessage msg : msgs) {
                                    if (msg.serverMid == mid) {
                                        // Bits are only added, never cleared. The long is cast to
                                        // int, so only the low 32 bits of the broadcast status
                                        // reach the message.
                                        msg.status |= (int) mstatus;
                                        // Stops at the first match, so later messages with the
                                        // same serverId keep their old status.
                                        break;
                                    }
                                }
                            }
                            // A single refresh after all mids are applied, not one per message.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }

            // mode 2: refresh the message list of the open group.
            case 2: {
                long gid = intent.getLongExtra("gid", 0L);
                Activity_Chat act = chat;
                // Group events apply only when the open chat has flagType 1 and this id. A missing
                // gid reads as 0.
                if (act.chatType == 1 && gid == act.chatId) {
                    ChatAdapter adapter = act.adapter;
                    // The adapter may be null here, so the refresh is skipped when there is no
                    // list.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }

            // mode 3: refresh the open group's info.
            case 3: {
                long gid = intent.getLongExtra("gid", 0L);
                Activity_Chat act = chat;
                if (act.chatType == 1 && gid == act.chatId) {
                    act.updateTitle();
                    act.updateGroupNotice();
                }
                break;
            }

            // mode 4: group changed — refresh the info and/or refetch the group.
            case 4: {
                long gid = intent.getLongExtra("gid", 0L);
                Activity_Chat act = chat;
                if (act.chatType == 1 && gid == act.chatId) {
                    // show_changed defaults to false but refetch defaults to true, so a bare
                    // broadcast refetches without refreshing the info.
                    boolean showChanged = intent.getBooleanExtra("show_changed", false);
                    if (showChanged) {
                        act.updateTitle();
                        act.updateGroupNotice();
                    }
                    boolean refetch = intent.getBooleanExtra("refetch", true);
                    if (refetch) {
                        SyncManager rs = AppMain.instance.recentStore;
                        rs.invalidate(act.chatId);
                        AppMain.instance.recentStore.requestGroupGeneral(act.chatId);
                        act.loadGroupMembers();
                    }
                }
                break;
            }

            // mode 5: refresh the open group's members.
            case 5: {
                long gid = intent.getLongExtra("gid", 0L);
                Activity_Chat act = chat;
                if (act.chatType == 1 && gid == act.chatId) {
                    act.loadGroupMembers();
                }
                break;
            }

            // default: status change of the open conversation.
            default: {
                int flagType = intent.getIntExtra("flag_type", 0);
                long flagId = intent.getLongExtra("flag_id", 0L);
                Activity_Chat act = chat;
                if (flagType == act.chatType && flagId == act.chatId) {
                    // Only the first matching broadcast while a status is pending fills the sync
                    // bar and clears the flag; every matching broadcast hides the bar.
                    if (act.statusPending) {
                        act.setSyncProgress(100);
                        act.setSyncProgressVisible(false);
                        act.statusPending = false;
                    } else {
                        act.setSyncProgressVisible(false);
                    }
                }
                break;
            }
        }
    }
}
