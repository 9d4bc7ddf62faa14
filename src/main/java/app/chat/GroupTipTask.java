/*
 * Creates a tips message saying that a group member was removed or added. It encrypts the
 * message's protocol string with the native library, stores the message in the local database and
 * sends it through the owner SyncManager. When the chat activity is open on that same group, the
 * message is also added to its adapter so that it appears at once.
 */
package app.chat;

import app.chat.model.Channel;
import app.chat.model.ChatMessage;
import app.chat.protocol.ActionType;
import app.chat.protocol.MessageType;
import app.chat.ui.ChatAdapter;
import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.AppMain;

/**
 * Builds a TIPS message describing a group member being removed or added,
 * stores and sends it, and adds it to the open conversation if it is this group.
 */
public final class GroupTipTask implements Runnable {

    public final SyncManager owner;
    public final int memberAction;
    public final Channel member;
    public final String memberName;
    public final long chatId;

    public GroupTipTask(SyncManager owner, int memberAction, Channel member, String memberName, long chatId) {
        this.owner = owner;
        this.memberAction = memberAction;
        this.member = member;
        this.memberName = memberName;
        this.chatId = chatId;
    }

    @Override
    public final void run() {
        String content;
        int actionCode = memberAction;
        ActionType action = ActionType.EAW_Group_Member_Del;
        // Only the delete action's ordinal selects the removal text. Any other memberAction value,
        // including an unknown one, gives the added-member text, built as the member's name, the
        // phrase, then memberName in parentheses.
        if (actionCode == action.ordinal()) {
            content = member.name + " 移除了群成员 ( " + memberName + " )";
        } else {
            content = member.name + " 添加了新群成员 ( " + memberName + " )";
        }
        ChatMessage msg = new ChatMessage();
        AppMain app = AppMain.instance;
        long cid = app.currentUid;
        msg.senderId = cid;
        // chatId is both the receiver and the group id, so the message is addressed to the group
        // itself.
        msg.recvUid = chatId;
        msg.groupId = chatId;
        msg.body.content = content;
        msg.body.kind = MessageType.EMT_TIPS;
        // The timestamp is in whole seconds, truncated; for example, 5999 ms becomes 5.
        long nowSec = System.currentTimeMillis() / 1000L;
        msg.timestamp = nowSec;

        AppMain g = AppMain.instance;
        String encoded = g.cppLib.textEncrypt(msg.body.toProtocolString());
        g = AppMain.instance;
        // The same encrypted string is stored and sent, so the local row matches what goes out.
        g.dataDb.insertMessage(msg, encoded);
        SyncManager u = owner;
        u.sendData(msg, encoded, content, "");

        g = AppMain.instance;
        Activity_Chat act = g.chatActivity;
        if (act != null) {
            ChatAdapter adapter = act.adapter;
            // In these checks chatType 1 is the group case. The chatId must also match, so a
            // different open group is left unchanged.
            if (adapter != null && act.chatType == 1 && act.chatId == chatId) {
                adapter.addMessage(msg);
            }
        }
    }
}
