/*
 * Stores messages fetched by a repair request, one item at a time; an item that fails is logged
 * and skipped without stopping the rest. For syncType 1, the routing fields come from the owner's
 * targetId; for other types, they are read from each item. The content is decrypted for the body
 * and stored raw. Afterwards, the max mid is saved through the owner, and the adapter is notified
 * when anything was inserted.
 */
package app.chat.net;

import app.chat.model.ChatMessage;
import app.chat.net.AdapterNotifier;

import com.garmefen.garmefen.AppMain;

import app.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stores repaired messages fetched from the server. */
public final class RepairMessagesRunnable implements Runnable {
    public final RepairTask owner;
    public final JSONArray items;
    /**
     * A non-zero value is saved as the max mid directly; 0 makes run scan the items for the
     * largest mid.
     */
    public final long baseMid;

    public RepairMessagesRunnable(RepairTask owner, JSONArray items, long baseMid) {
        this.owner = owner;
        this.items = items;
        this.baseMid = baseMid;
    }

    /**
     * Process the fetched message items.
     * Saves each message, updates max mid, notifies dispatcher.
     */
    @Override public void run() {
        RepairTask repairTask = owner;
        // Read once, so the branch and the id key chosen for the scan stay consistent for the
        // whole batch.
        int syncType = repairTask.syncType;
        int inserted = 0;
        JSONArray msgList = items;
        for (int i = 0; i < msgList.length(); i++) {
            try {
                JSONObject msgObj = msgList.getJSONObject(i);
                ChatMessage msg = new ChatMessage();
                String idKey = "server_mid";
                msg.serverMid = Long.parseLong(msgObj.optString(idKey, "0"));
                idKey = "send_uid";
                msg.senderId = Long.parseLong(msgObj.optString(idKey, "0"));
                idKey = "send_time";
                msg.timestamp = Long.parseLong(msgObj.optString(idKey, "0"));
                idKey = "ref_mid";
                // Unlike the other fields, ref_mid is not clamped here: a negative value is kept,
                // and a non-numeric one fails only this item.
                msg.refMid = Long.parseLong(msgObj.optString(idKey, "0"));
                String content = msgObj.optString("content", "");
                String rawContentStr = content;
                content = AppMain.instance.cppLib.textDecrypt(content);
                msg.body.parse(content);
                // For syncType 1, targetId becomes both recvUid and groupId, and postMid
                // copies the server mid. Other types read these fields from the item.
                if (syncType == 1) {
                    long chatRoomId = repairTask.targetId;
                    msg.groupId = repairTask.targetId;
                    msg.postMid = msg.serverMid;
                    msg.recvUid = chatRoomId;
                } else {
                    idKey = "post_mid";
                    msg.postMid = Long.parseLong(msgObj.optString(idKey, "0"));
                    idKey = "recv_uid";
                    msg.recvUid = Long.parseLong(msgObj.optString(idKey, "0"));
                    idKey = "recv_post";
                    msg.recvPost = Long.parseLong(msgObj.optString(idKey, "0"));
                }
                long localId = AppMain.instance.dataDb.insertMessage(msg, rawContentStr);
                // Only positive local ids count toward the number passed to the adapter.
                if (localId > 0) inserted++;
            } catch (Exception e) {
                ErrorLogger.logError(
                                e, new StringBuilder("processRepairMessages item error: "), "net_sync_repair");
            }
        }

        // Update max mid

        long _baseMid = baseMid;
        long _maxServerMid = _baseMid;
        if (_maxServerMid == 0) {
            // For example, with syncType 2 and items whose post_mid values are 3, 8 and 5, the
            // scan yields 8. Items that fail to parse are ignored.
            String _idKey = syncType == 1 ? "server_mid" : "post_mid";
            for (int i = 0; i < msgList.length(); i++) {
                try {
                    long sm = Long.parseLong(
                            msgList.getJSONObject(i)
                                    .optString(_idKey, "0"));
                    if (sm > _maxServerMid) _maxServerMid = sm;
                } catch (Exception ignore) {}
            }
        }
        // If no positive mid is found, the saved value stays at baseMid, which is 0 here.
        if (_maxServerMid > 0) _baseMid = _maxServerMid;

        // Save cursor + notify UI on main thread
        long finalMaxMid = _baseMid;
        // Saved even when nothing was inserted or the value is 0.
        repairTask.saveMaxMid(finalMaxMid);
        if (repairTask.listener != null && inserted > 0) {
            // Posted only when a listener exists and at least one message was inserted; it
            // receives the inserted count and 3.
            repairTask.mainHandler.post(new AdapterNotifier(repairTask, inserted, 3));
        }
    }
}
