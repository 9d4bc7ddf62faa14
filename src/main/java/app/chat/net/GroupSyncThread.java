/*
 * Fetches group-sync data for the cursor held in syncJob and stores what the server sends back.
 * run() builds the request from that cursor and hands the reply to a GroupSyncCallback. In file
 * mode, handleFileMode downloads a named file into the user temp folder. onComplete then passes it
 * to processCompressedData, which decompresses and parses it. Both paths end in processMessages:
 * action lists are applied on the calling thread, and message lists go to a new MessageSyncTask
 * thread. Listener and UI results are always posted through mainHandler, and only when the
 * matching listener or activity is set.
 */
package app.chat.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.chat.protocol.ActionType;
import app.club.dialogs.MediaFileUtils;
import app.dispatch.CallbackDispatcher;

import app.net.DownloadTask;

import com.garmefen.garmefen.AppMain;

import app.download.DownloadCallback;
import app.log.ErrorLogger;
import app.compress.BrotliCodec;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches new group messages from the server's sync/group endpoint.
 * Supports direct JSON mode and file mode (compressed JSON download).
 */
public final class GroupSyncThread extends Thread implements DownloadCallback {

    /**
     * Bound to the main looper in the constructor, so every listener and UI task posted from run,
     * the download callbacks or the processing paths runs on the main thread.
     */
    public final Handler             mainHandler;
    public RequestSender             netClient;
    public CallbackDispatcher        progressListener;
    public CallbackDispatcher        finishListener;
    public CallbackDispatcher        errorListener;
    /**
     * Read once at the start of run and read again in onComplete, so it must be set before start()
     * and must keep the same cursor until a file-mode download finishes.
     */
    public app.chat.net.SyncCursor syncJob;
    public DownloadTask              downloadTask;
    public final AtomicBoolean       running;

    public GroupSyncThread() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.running     = new AtomicBoolean(false);
    }

    // ── run() ──────────────────────────────────────────────────────────

    @Override
    public void run() {
        // Initialize network client
        if (netClient == null) {
            // Created only when no client was assigned before start(), so a caller may supply its
            // own client.
            netClient = new RequestSender();
        }

        // Captured once, so the request parameters and the callback use the same cursor even if
        // the field is replaced while the request runs.
        final app.chat.net.SyncCursor job = syncJob;
        final String url = AppMain.instance.serverConfig
                .loginUrl("/api/v12/sync/group");

        // Without a URL, nothing is sent; code 5 is posted to the main thread and the thread ends.
        if (url == null) {
            mainHandler.post(new ListRefreshTask(this, 5));
            return;
        }

        try {
            JSONObject params = buildSyncParams(job);
            // Assigned before send, so the reply reaches a GroupSyncCallback holding this thread
            // and the captured job; the values 26 and false are passed through unchanged.
            netClient.callback = new GroupSyncCallback(this, job, 26, false);
            netClient.send(ActionType.EAW_Default.code, url, params, true);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the parameters or sending is reported by posting code 6,
            // instead of escaping and ending the thread with an exception.
            mainHandler.post(new ListRefreshTask(this, 6));
        }
    }

    /**
     * Builds the request parameters.
     */
    public static JSONObject buildSyncParams(app.chat.net.SyncCursor job) throws JSONException {
        JSONObject params = new JSONObject();
        // Every value is sent as a string. For example, a cursor with start 42 and end 1000 gives
        // flag_id "42" and local_postmid "1000", and the three server and hid fields are always
        // "0".
        params.put("flag_id",        String.valueOf(job.start));
        params.put("recv_uid",       String.valueOf(AppMain.instance.currentUid));
        params.put("action",         String.valueOf(ActionType.EAW_Default.code));
        params.put("local_postmid",  String.valueOf(job.end));
        params.put("server_postmid", String.valueOf(0));
        params.put("local_hid",      String.valueOf(0));
        params.put("server_hid",     String.valueOf(0));
        return params;
    }

    /**
     * Processes the action list from the server response and
     * updates the matching local messages.
     */
    public static void processActionList(JSONArray actions, app.chat.net.SyncCursor job) {
        // A null list does nothing, and the saved max hid is left as it was.
        if (actions == null) return;
        try {
            long maxHid = 0;
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                // A missing hid counts as 0, but a non-numeric one throws. The outer catch then
                // abandons the remaining actions and skips saving the max hid.
                long hid = Long.parseLong(action.optString("hid", "0"));
                // Tracks the largest hid over the whole list; for example, hids 5, 9 and 7 leave
                // maxHid at 9.
                if (hid > maxHid) maxHid = hid;

                long postMid = Long.parseLong(action.optString("post_mid", "0"));
                int status = action.optInt("status", 0);
                String content = action.optString("content", "");

                // The message is looked up by group (job.start) and post_mid. A result of 0 or
                // less means there is no local copy, and the action is skipped.
                long localId = AppMain.instance.dataDb
                        .findGroupMessageId(job.start, postMid);
                if (localId > 0) {
                    // check for manager delete via flag 256
                    long mgrDelId = MediaFileUtils.hasFlag(status, 256) ? app.media2.AppUtils.parseMgrDelId(content) : 0L;
                    if (mgrDelId > 0) {
                        app.media2.AppUtils.markManagerDeleted(localId, mgrDelId);
                    } else {
                        AppMain.instance.dataDb
                                .updateMessage(localId, true, content, status);
                    }
                }
            }

            // Save max hid for next sync
            if (maxHid > 0) {
                // The key is scoped to both the user folder and the uid, so different accounts
                // keep separate values; for example, folder "a" with uid 7 gives "maxhid_a_7".
                String key = "maxhid_" + AppMain.instance.userFolder + "_"
                        + AppMain.instance.currentUid;
                // Written only when some hid is positive, so an empty list or an all-zero list
                // keeps the previous value.
                AppMain.instance.prefs
                        .putUserValue(key, String.valueOf(maxHid));
            }
        } catch (Exception e) {
            // Errors are only logged; the caller never learns that the action list was partly
            // applied.
            Log.e("net_sync_message", "Error in processActionList: "
                    + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * File mode: download the compressed file from the server.
     */
    public void handleFileMode(JSONObject root) {
        try {
            String dataFilename = root.optString("data_filename", "");
            // A missing or empty name returns before any download, and no error listener is
            // notified.
            if (dataFilename.isEmpty()) {
                Log.e("net_sync_message",
                        "File mode enabled but missing filename");
                return;
            }

            String remoteUrl = AppMain.instance.serverConfig
                    .loginUrl("/temp/" + dataFilename);
            UUID.randomUUID().toString().toUpperCase();
            String localPath = AppMain.instance.userPath("temp/" + dataFilename);
            // Canonical paths resolve names such as "../x", so a name that lands outside the temp
            // folder is refused without a download or a listener call.
            if (!isInsideFolder(AppMain.instance.userPath("temp"), localPath)) {
                Log.e("net_sync_message",
                        "File mode filename outside temp folder: " + dataFilename);
                return;
            }

            // Tag 10002 must match the checks in onComplete and onProgress, or the
            // callbacks for this download are dropped.
            downloadTask = new DownloadTask(remoteUrl, localPath, "",
                    10002L, this);

            Log.d("net_sync_message",
                    "Starting file download: " + remoteUrl);
            if (AppMain.instance.chatActivity != null) {
                mainHandler.post(new ChatUiTask(6));
            }
            // The download runs asynchronously; its results arrive only through onProgress and
            // onComplete, which filter on the tag.
            downloadTask.execute(new Double[0]);
        } catch (Exception e) {
            // Only logged; the error listener is not told about a failure here.
            ErrorLogger.logError(e, new StringBuilder("Error in handleFileMode: "), "net_sync_message");
        }
    }

    /**
     * Compares canonical paths, with a separator appended to the base, so a sibling such as
     * "/temp2/x" does not pass for the base "/temp". An IOException propagates to the catch in
     * handleFileMode.
     */
    private static boolean isInsideFolder(String base, String path) throws java.io.IOException {
        String basePath = new File(base).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        return targetPath.startsWith(basePath.endsWith(File.separator)
                ? basePath : basePath + File.separator);
    }

    /**
     * File mode: decompress the downloaded JSON file and process messages.
     */
    public void processCompressedData(String filePath, app.chat.net.SyncCursor job) {
        try {
            // Read compressed file
            File file = new File(filePath);
            // The whole file is read into a single array sized from its length.
            byte[] compressed = new byte[(int) file.length()];
            java.io.FileInputStream fis = new java.io.FileInputStream(file);
            fis.read(compressed);
            fis.close();

            // Decompress Brotli
            byte[] json;
            try {
                json = BrotliCodec.decompress(compressed);
            } catch (Exception e) {
                // Keep the raw bytes
                Log.w("net_sync_message",
                        "Brotli decompression failed: " + e.getMessage());
                // Falling back to the raw bytes lets a file that was never compressed still be
                // parsed as JSON.
                json = compressed;
            }

            // Decoded with the platform default charset.
            String jsonStr = new String(json);
            JSONObject root = new JSONObject(jsonStr);

            // Process message_list
            JSONArray messages = root.optJSONArray("message_list");
            JSONArray actions  = root.optJSONArray("action_list");

            // When there are messages, processMessages starts another thread and returns at once,
            // so the finish task posted below can run before those messages are stored.
            processMessages(messages, actions, job);

            // Success callback
            if (finishListener != null) {
                mainHandler.post(new ListRefreshTask(this, 7));
            }

        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Error in processCompressedData: "), "net_sync_message");
            if (errorListener != null) {
                // This catch also covers JSON parse failures, such as a file that is neither valid
                // Brotli nor JSON.
                mainHandler.post(new ListRefreshTask(this, 8));
            }
        }
    }

    /**
     * Processes the message list from the server on a new background thread.
     */
    public void processMessages(JSONArray messages, JSONArray actions,
                                 app.chat.net.SyncCursor job) {
        // Handle action-only case
        if (messages == null) {
            // No new messages, just process actions
            processActionList(actions, job);
            // With no message list, the actions are applied synchronously on the current thread,
            // and no UI task is posted.
            return;
        }

        int count = messages.length();

        // The UI task is posted only for more than 50 messages; for example, 51 triggers it and 50
        // does not.
        if (count > 50
                && AppMain.instance.chatActivity != null) {
            mainHandler.post(new ChatUiTask(2));
        }

        // Process in background thread
        Thread processor = new Thread(new MessageSyncTask(this, count, messages, job, actions));
        // Each call starts its own thread, which receives the count, messages, cursor and actions.
        processor.start();
    }

    // ── DownloadCallback ─────────────────────────────────────────────

    /**
     * Called by {@link DownloadTask} when the file download completes.
     */
    @Override
    public void onComplete(long tag, String path, boolean success) {
        // Callbacks from downloads with any other tag are ignored.
        if (tag != 10002L) return;

        if (success) {
            try {
                // Uses the current syncJob field, not the job captured in run.
                // processCompressedData catches its own failures and reports them as code 8, so
                // code 0 below only sees failures outside it, such as deleting the file.
                processCompressedData(path, syncJob);
                // Delete the temp file
                MediaFileUtils.deleteFileOnly(path);
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("Error processing downloaded file: "), "net_sync_message");
                if (errorListener != null) {
                    mainHandler.post(new ListRefreshTask(this, 0));
                }
            }
        } else {
            // The temp file is not deleted on this path.
            Log.e("net_sync_message", "Failed to download file");
            if (errorListener != null) {
                mainHandler.post(new ListRefreshTask(this, 3));
            }
        }

        if (AppMain.instance.chatActivity != null) {
            // Posted after both success and failure, whenever the chat activity exists.
            mainHandler.post(new ChatUiTask(7));
        }
    }

    /**
     * Called by {@link DownloadTask} to report download progress.
     */
    @Override
    public void onProgress(long tag, double progress) {
        if (tag != 10002L) return;
        // Truncates toward zero; for example, a progress of 0.456 gives 45.
        int pct = (int) (progress * 100.0);
        if (progressListener != null) {
            mainHandler.post(new ListRefreshTask(this, pct, 4, (byte) 0));
        }
        if (AppMain.instance.chatActivity != null) {
            mainHandler.post(new ChatProgressTask(pct));
        }
    }

    // ── Cleanup ──────────────────────────────────────────────────────

    @Override
    public final void finalize() throws Throwable {
        if (netClient != null) {
            // Runs only when the object is collected. It stops the HTTP client's executor, cancels
            // any download still running and drops the listener and cursor references.
            netClient.httpClient.dispatcher().executorService().shutdown();
            netClient = null;
        }
        if (downloadTask != null) {
            downloadTask.cancel(true);
            downloadTask = null;
        }
        progressListener = null;
        finishListener   = null;
        errorListener    = null;
        syncJob          = null;
        super.finalize();
    }
}
