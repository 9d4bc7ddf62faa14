/*
 * Runs on a background thread and stores a batch of synced messages. Each of the first count
 * entries becomes a ChatMessage with decrypted body text, and the original encrypted content is
 * stored alongside it. Progress is posted to the owner's main handler at intervals. After the
 * loop, handleActionHistory runs with the extra object and the cursor, and the completion tasks
 * are posted last.
 */
package app.chat.net;

import android.os.Handler;
import android.util.Log;

import app.chat.model.ChatMessage;
import app.startup.UiTask;

import com.garmefen.garmefen.AppMain;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stores a batch of synced messages and reports progress. */
public final class MessageProcessor implements Runnable {
    public final SyncResponseHandler owner;
    /**
     * The number of entries to visit; entries that are missing or not objects come back as null
     * from optJSONObject and are skipped.
     */
    public final int count;
    public final JSONArray messages;
    public final SyncCursor2 cursor;
    public final JSONObject extra;

    public MessageProcessor(SyncResponseHandler owner, int count, JSONArray messages,
                     SyncCursor2 cursor, JSONObject extra) {
        this.owner = owner;
        this.count = count;
        this.messages = messages;
        this.cursor = cursor;
        this.extra = extra;
    }

    @Override public void run() {
        Handler mainThreadHandler = this.owner.mainHandler;
        int i = 0;
        long lastProgressTime = System.currentTimeMillis();
        try {
            for (int index = 0; index < this.count; index++) {
                JSONObject jSONObject = this.messages.optJSONObject(index);
                // Skipped entries are not counted in i. For example, a count of 10 with one null
                // entry ends at i = 9, so the last report shows 90 percent.
                if (jSONObject != null) {
                    String messageEncryptedText;
                    ChatMessage chatMessage = new ChatMessage();
                    // A non-numeric id field throws to the outer catch, which abandons the rest of
                    // the batch and skips the action history.
                    chatMessage.serverMid = Long.parseLong(jSONObject.optString("server_mid", "0"));
                    chatMessage.senderId = Long.parseLong(jSONObject.optString("send_uid", "0"));
                    chatMessage.postMid = Long.parseLong(jSONObject.optString("post_mid", "0"));
                    chatMessage.recvUid = Long.parseLong(jSONObject.optString("recv_uid", "0"));
                    chatMessage.recvPost = Long.parseLong(jSONObject.optString("recv_post", "0"));
                    messageEncryptedText = jSONObject.optString(
                            "content", "");
                    String plainText = AppMain.instance.cppLib.textDecrypt(messageEncryptedText);
                    chatMessage.body.parse(plainText);
                    chatMessage.timestamp = Long.parseLong(jSONObject.optString("send_time", "0"));
                    long refMidVal = 0;
                    // ref_mid alone is forgiving: negative or unparsable values become 0 instead
                    // of aborting the batch.
                    try {
                        refMidVal = Long.parseLong(jSONObject.optString("ref_mid", "0"));
                        if (refMidVal < 0) refMidVal = 0;
                    } catch (NumberFormatException e) {
                        refMidVal = 0;
                    } catch (NullPointerException e2) {
                        refMidVal = 0;
                    }
                    chatMessage.refMid = refMidVal;
                    chatMessage.status = jSONObject.optInt("status", 0);
                    AppMain.instance.dataDb.insertMessage(chatMessage, messageEncryptedText);
                    i++;
                    long currentTimeMillis = System.currentTimeMillis();
                    float progress = (float) i / this.count;
                    // Report progress and yield periodically
                    if ((currentTimeMillis - lastProgressTime >= 200 && i % 2 == 0)
                            || i % 5 == 0 || i == this.count) {
                        lastProgressTime = currentTimeMillis;
                        if (this.owner.progressHandler != null) {
                            mainThreadHandler.post(new MessageNotifier(this, i));
                        }
                        if (AppMain.instance.mainActivity != null) {
                            mainThreadHandler.post(new ProgressRunnable(progress));
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e3) {
                        }
                    }
                }
            }
            // Runs on this background thread, only after every message was inserted without error.
            SyncResponseHandler.handleActionHistory(this.owner, this.extra, this.cursor);
            if (this.count > 10 && AppMain.instance.mainActivity != null) {
                // The UI task is posted only for batches of more than 10 messages.
                mainThreadHandler.post(new UiTask(4));
            }
            if (this.owner.errorHandler != null) {
                mainThreadHandler.post(new MessageNotifier(this));
            }
        } catch (Exception e4) {
            Log.e("net_get_login_fast", "Error processing messages: " + e4.getMessage());
            e4.printStackTrace();
            if (AppMain.instance.mainActivity != null) {
                // On failure, UI task 5 is posted instead of the completion notifier.
                mainThreadHandler.post(new UiTask(5));
            }
        }
    }
}
