package app.club.dialogs;

import android.os.Handler;

import com.garmefen.garmefen.AppMain;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.chat.MainUpdateRunnable;
import app.chat.model.ChatMessage;
import app.data.FileEntry;
import app.download.DownloadCallback;
import app.measurement.AppHelper;
import app.media.TypedHandler;
import app.net.DownloadTask;
import app.net.ProgressRequestBody;
import app.transfer.TransferProgress;
import app.upload.UploadTask;
import download.DownloadListener;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The attachment transfers of chat messages (AppMain.backupDb, made by Activity_Main): a message's
 * file is uploaded to or downloaded from the data server once at a time, with its progress in
 * progressMap and a listener per message in callbacks.
 */
public final class TransferManager {

    /** Transfers under way, by keyOf. */
    public ConcurrentHashMap<String, ChatMessage> locks = new ConcurrentHashMap<>();
    /** Entries of finished or running transfers (app.transfer.TransferEntry), by keyOf. */
    public ConcurrentHashMap entries = new ConcurrentHashMap();
    /** TransferProgress of each transfer under way, by keyOf. */
    public ConcurrentHashMap<String, TransferProgress> progressMap = new ConcurrentHashMap<>();
    /** Uploads whose server reply has not come yet, by keyOf: all bytes written is not yet done. */
    public final Set<String> uploading = ConcurrentHashMap.newKeySet();
    /** DownloadListener told when a message's download ends, by keyOf. */
    public ConcurrentHashMap<String, DownloadListener> callbacks = new ConcurrentHashMap<>();
    /** The Activity_Main the progress is shown in. */
    public Object activity;
    /** A main-looper Handler. */
    public Object handler;

    public static String keyOf(ChatMessage msg) {
        return msg.getFlag() + "_" + msg.localId;
    }

    /**
     * Marks the message's transfer as under way. The upload replies (TypedHandler.onResponse,
     * DispatchTask2 op 4) acquire before they report 100: the upload is then done.
     */
    public static void acquire(TransferManager manager, ChatMessage msg) {
        manager.locks.put(keyOf(msg), msg);
        manager.uploading.remove(keyOf(msg));
    }

    /** Ends the message's transfer, failed, and tells its listener. */
    public static void release(TransferManager manager, ChatMessage msg) {
        String key = keyOf(msg);
        manager.locks.remove(key);
        manager.progressMap.remove(key);
        DownloadListener listener = manager.callbacks.remove(key);
        if (listener != null) {
            listener.onDownloadFinished(msg, false);
        }
    }

    /**
     * Records the progress in percent and redraws the message; at 100 the transfer is finished and
     * its listener is told.
     */
    public static void updateProgress(TransferManager manager, ChatMessage msg, double percent) {
        String key = keyOf(msg);
        TransferProgress progress = manager.progressMap.get(key);
        if (progress == null) {
            progress = new TransferProgress();
            manager.progressMap.put(key, progress);
        }
        progress.percent = percent;
        if (percent >= 100.0 && !manager.uploading.contains(key)) {
            manager.locks.remove(key);
            manager.progressMap.remove(key);
            DownloadListener listener = manager.callbacks.remove(key);
            if (listener != null) {
                listener.onDownloadFinished(msg, true);
            }
        }
        if (manager.handler != null) {
            ((Handler) manager.handler).post(new MainUpdateRunnable(manager, msg, percent));
        }
    }

    /**
     * Uploads the message's local file (own = true) or downloads it to its local path, unless a
     * transfer of that message is already under way.
     */
    public void startDownload(ChatMessage msg, boolean own) {
        String key = keyOf(msg);
        if (locks.containsKey(key)) {
            return;
        }
        acquire(this, msg);
        progressMap.put(key, new TransferProgress());
        int type = msg.body.kind.code;
        String localPath = AppMain.instance.fileLocalPath(msg.thumbnailName, type, msg.fileName);
        if (own) {
            uploading.add(key);
            if (AppMain.isAttachmentMessage(type)) {
                // A chat attachment's message goes out once its file is on the data server.
                callbacks.put(key, (sent, ok) -> {
                    if (ok) {
                        ((Handler) handler).post(() -> send(sent));
                    }
                });
            }
            UploadTask task = new UploadTask();
            task.locks = this;
            task.message = msg;
            // flagid names whose avatar an avatar upload is (the uid of its own-to-own message).
            String url = AppMain.instance.serverConfig.dataUrl("/api/v12/file/upload") + "?fname=" + msg.thumbnailName + "&ftype=" + type + "&flagid=" + msg.recvUid;
            // A chat attachment was copied to database/object/<hash> when sent (a file's or video's
            // local path is where a received one lands); an avatar is sent from where it was cropped.
            File kept = new File(AppMain.instance.userPath("database/object/" + msg.thumbnailName));
            File source = new File(localPath).exists() ? new File(localPath) : kept.exists() ? kept : new File(msg.fileName);
            Request request = new Request.Builder().url(url)
                    .post(new ProgressRequestBody(MediaType.parse("application/octet-stream"), source, task)).build();
            new OkHttpClient().newCall(request).enqueue(new TypedHandler(task, 0));
            return;
        }
        final TransferManager manager = this;
        new DownloadTask(FileEntry.fileUrl(msg.thumbnailName, type, true, false), localPath, "", Math.max(msg.localId, 1L),
                new DownloadCallback() {
                    @Override
                    public void onProgress(long taskId, double progress) {
                        updateProgress(manager, msg, Math.min(progress, 99.0));
                    }

                    @Override
                    public void onComplete(long taskId, String filePath, boolean success) {
                        if (success) {
                            updateProgress(manager, msg, 100.0);
                        } else {
                            release(manager, msg);
                        }
                    }
                }).execute(new Double[0]);
    }

    /** Sends the message of an uploaded attachment, as the chat sends a text. */
    public static void send(ChatMessage msg) {
        String encoded = AppMain.instance.cppLib.textEncrypt(msg.body.toProtocolString());
        String preview = AppHelper.formatPreview(msg.body.kind.code, msg.body.content);
        AppMain.instance.recentStore.sendData(msg, encoded, preview, "");
    }

    // Other names the callers use.
    public static void notifyProgress(TransferManager manager, ChatMessage msg, double percent) { updateProgress(manager, msg, percent); }
    public void downloadAttachment(ChatMessage msg, boolean own) { startDownload(msg, own); }
    public void resend(ChatMessage msg, boolean own) { startDownload(msg, own); }
    public void saveMessage(ChatMessage msg, boolean own) { startDownload(msg, own); }
}
