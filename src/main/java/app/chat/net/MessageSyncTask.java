/*
 * Runnable that imports one batch of synced group messages on a background thread. For each of the
 * first total entries it builds a ChatMessage from the JSON fields, decrypts the content through
 * the native library, stores the message with its encrypted text and converts emoji for display; a
 * bad entry is logged and skipped but still counts as processed. Progress is posted to the
 * GroupSyncThread's main handler at intervals, then the action list is processed, the finish
 * listener is notified and the chat screen's bar is completed. An unexpected failure instead posts
 * a task that hides the bar, and clearing the thread's running flag stops the loop between
 * messages.
 */
package app.chat.net;

import android.os.Handler;
import android.util.Log;

import com.garmefen.garmefen.AppMain;

import app.adapter.DispatchTask2;
import app.chat.model.ChatMessage;
import app.chat.model.MessageBody;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageSyncTask implements Runnable {
    public final GroupSyncThread syncThread;
    public final int total;
    public final JSONArray messages;
    public final SyncCursor cursor;
    public final JSONArray actions;

    public MessageSyncTask(GroupSyncThread syncThread, int total, JSONArray messages, SyncCursor cursor,
                           JSONArray actions) {
        this.syncThread = syncThread;
        this.total = total;
        this.messages = messages;
        this.cursor = cursor;
        this.actions = actions;
    }

    @Override
    public final void run() {
        JSONArray jsonArray = this.messages;
        JSONArray jsonArray1 = this.actions;
        GroupSyncThread syncThread = this.syncThread;
        AtomicBoolean running = syncThread.running;
        Handler handler = syncThread.mainHandler;
        try {
            long currentTime = System.currentTimeMillis();
            int processedCount = 0;

            // total should not exceed messages.length(); an index past the end fails getJSONObject
            // and is skipped without being counted, so processedCount then never reaches total.
            for (int m = 0; m < this.total && running.get(); m++) {

                JSONObject messageJson;
                try {
                    messageJson = jsonArray.getJSONObject(m);
                } catch (Exception e) {
                    continue;
                }

                ChatMessage message = new ChatMessage();
                try {
                    String localMessageId = messageJson.optString("server_mid", "0");
                    // server_mid fills serverMid. A missing field gives 0; a non-numeric one
                    // throws and drops the message.
                    message.serverMid = Long.parseLong(localMessageId);

                    String senderId = messageJson.optString("send_uid", "0");
                    // As with serverMid, a non-numeric send_uid throws and drops the message.
                    message.senderId = Long.parseLong(senderId);

                    // Every message in the batch gets cursor.start as both groupId and recvUid.
                    long conversationId = this.cursor.start;
                    message.groupId = conversationId;

                    // postMid takes the low 32 bits of serverMid.
                    message.postMid = (int) message.serverMid;

                    message.recvUid = conversationId;

                    String encryptedData = messageJson.optString("content", "");
                    // textDecrypt receives the content exactly as sent; the encrypted form, not
                    // the decrypted one, is what insertMessage stores with the message.
                    String decrypted = AppMain.instance.cppLib.textDecrypt(encryptedData);

                    message.body.parse(decrypted);

                    String sentAt = messageJson.optString("send_time", "0");
                    message.timestamp = Long.parseLong(sentAt);

                    try {
                        //可选字段，缺失给0；格式若不合法则兜底
                        String referenceId = messageJson.optString("ref_mid", "0");
                        // Example: ref_mid "-5" becomes 0, and "abc" is caught below so refMid is
                        // 0 while the message is kept.
                        long referenceValue = Long.parseLong(referenceId);
                        if (referenceValue < 0) {
                            referenceValue = 0;
                        }
                        message.refMid = referenceValue;
                    } catch (NumberFormatException | NullPointerException e) {
                        message.refMid = 0L;
                    }

                    // optInt gives 0 when status is missing or not a number.
                    message.status = messageJson.optInt("status", 0);

                    AppMain.instance.dataDb.insertMessage(message, encryptedData);

                    MessageBody msgBody = message.body;
                    // Emoji conversion happens after the insert, so only the in-memory body gets
                    // the display form.
                    msgBody.content = AppMain.instance.emojiSource.toDisplay(msgBody.content);
                } catch (Exception e) {
                    Log.e("net_sync_message", "Error processing message: " + e.getMessage());
                }
                processedCount++;
                AppMain.logDebug("sync group message: " + processedCount);
                long now = System.currentTimeMillis();

                // && binds tighter than ||. Example with total 30: posts happen at counts 12, 24
                // and 30, plus at any even count reached 200 ms or more after the last post.
                if (now - currentTime >= 200L && processedCount % 2 == 0
                        || processedCount % 12 == 0 || processedCount == this.total) {
                    // progress is a fraction from 0 to 1; ProgressUpdateTask scales it to a
                    // percentage.
                    float progress = (float) processedCount / this.total;
                    if (syncThread.progressListener != null) {
                        handler.post(new ListRefreshTask(syncThread, processedCount, this.total));
                    }
                    // Batches of 50 or fewer don't move the chat screen's bar during the loop.
                    if (AppMain.instance.chatActivity != null && this.total > 50) {
                        handler.post(new ProgressUpdateTask(progress));
                    }
                    currentTime = now;
                }

                // Give other threads a chance to run during long syncs.
                if (processedCount % 50 == 0) {
                    Thread.yield();
                    try {
                        Thread.sleep(1L);
                    } catch (InterruptedException e) {
                        if (!running.get()) {
                            break;
                        }
                    }
                }
            }

            // This check uses >= 50 while the in-loop chat update needs > 50, so a batch of
            // exactly 50 gets this final post without any per-step chat progress.
            if (this.total >= 50 && syncThread.progressListener != null) {
                handler.post(new ListRefreshTask(syncThread, this.total, 2, (byte) 0));
            }

            // Actions are applied after all messages, and also when running was cleared mid-batch,
            // because the loop exit falls through to here.
            GroupSyncThread.processActionList(jsonArray1, this.cursor);

            if (syncThread.finishListener != null) {
                handler.post(new DispatchTask2(syncThread, this.cursor, 11));
            }

            if (AppMain.instance.chatActivity != null) {
                // ChatUiTask 3 sets the bar to 100 and hides it 600 ms later.
                handler.post(new ChatUiTask(3));
            }

        } catch (Exception e) {
            Log.e("net_sync_message", "Error in processMessageList: " + e.getMessage());
            e.printStackTrace();

            if (AppMain.instance.chatActivity != null) {
                // ChatUiTask 4 hides the bar at once.
                handler.post(new ChatUiTask(4));
            }

        }
    }
}
