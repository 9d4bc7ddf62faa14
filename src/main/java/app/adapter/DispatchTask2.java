/*
 * Runs one of many unrelated small jobs, picked by an integer opcode, on whatever thread executes
 * it. Each constructor stores a target object, a payload object and the opcode. run() switches on
 * the opcode, casts target and payload to the types that case expects, and does the work. The jobs
 * include refreshing lists, building barcode-scan results, handling upload and login-sync
 * responses, updating message rows in SQLite, loading help departments and users, finishing jobs,
 * completing tasks, and wrapping runnables or callables. Opcodes 0 through 25 each have their own
 * case, and any other value goes to the default case, which treats the target as a Callable.
 */
package app.adapter;

import android.app.Activity;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.control.AnimatedSegmentedButton;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.google.zxing.ResultMetadataType;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Tasks;
import androidx.core.content.res.ResourcesCompat;

import app.chat.net.ChatClient;
import app.chat.net.GroupSyncThread;
import app.chat.net.LoginSyncThread;
import app.chat.net.RepairTask;
import app.chat.net.RequestSender;
import app.chat.net.ResponseCallback;
import app.chat.net.SyncCursor;
import app.chat.net.SyncResponseHandler;

import app.chat.model.ChatMessage;
import app.chat.model.Channel;
import app.chat.model.Conversation;
import app.chat.model.FileInfo;
import app.chat.model.SavedItem;
import app.chat.protocol.MessageType;
import app.chat.ChatUpdateRunnable;
import app.chat.RecentSyncHelper;
import app.chat.SyncManager;
import app.data.FileEntry;
import app.data.ViewListManager;
import app.media.TypedHandler;
import app.dialog.LoginDialogHandler;
import app.dispatch.CallbackDispatcher;
import app.compat.RunnableTask;
import app.startup.UiTask;
import app.callback.DeptDb;
import app.club.dialogs.TransferManager;
import app.club.dialogs.ValueCache;
import contacts.ContactDatabase;
import storage.DataDb;
import app.transport.events.TransportTasks;
import app.upload.SyncJobFilter;
import app.upload.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable that carries a target and a payload and runs the task selected by its opcode.
 */
public final class DispatchTask2 implements Runnable {
    /**
     * Picks the branch in run(). Values 0 to 25 have their own cases, and any other value takes
     * the default branch.
     */
    public final int opcode;
    /**
     * What this holds depends on the opcode, and run() casts it without checking. A target of the
     * wrong type for its opcode throws ClassCastException when the task runs.
     */
    public final Object target;
    /**
     * Like target, this is cast to a type that depends on the opcode. Some cases read it as a
     * list, exception, JSON object, latch, view or runnable.
     */
    public final Object payload;

    /**
     * Sets the three final fields, which run() reads but never reassigns. The same task object
     * therefore does the same job each time it is run.
     */
    public DispatchTask2(Object target, int unused, int opcode, Object payload) {
        this.opcode = opcode;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int op = this.opcode;
        // This is the loop counter for the list walks in opcodes 16 and 17. Each run takes only
        // one branch, so the counter always starts at 0.
        int index = 0;
        switch (op) {
            case 0: {
                RecentListFragment fragment = (RecentListFragment) this.target;
                // The fragment keeps the payload list itself as its items. A caller that later
                // changes that list also changes what the fragment shows.
                fragment.items = (ArrayList) this.payload;
                // The reload after the login's recent download chooses the opening tab, once.
                Activity_Main main = AppMain.instance.mainActivity;
                // All three conditions must hold. The flag is cleared before the tab is chosen, so
                // later reloads of the same fragment leave the user's tab alone.
                if (main != null && main.recentDownloaded && main.pagerAdapter.recentFragment == fragment) {
                    main.recentDownloaded = false;
                    main.selectDefaultTab();
                }
                // When the fragment has no adapter yet, only its items field changes and no redraw
                // is requested.
                if (fragment.listAdapter != null) {
                    fragment.listAdapter.notifyDataSetChanged();
                    return;
                }
                return;
            }
            case 1: {
                TypedHandler handler = (TypedHandler) this.target;
                bb.a_2 scan = (bb.a_2) this.payload;
                f8.m_2 result = scan.a;
                bb.i_2 state = (bb.i_2) handler.target;
                CaptureActivity activity = state.a;
                String absolutePath;
                // state.d decides whether the scanned frame is also saved as an image. When it is
                // false, the result carries no SCAN_RESULT_IMAGE_PATH extra.
                if (state.d) {
                    bb.x_2 scanFrame = scan.b;
                    bb.r_2 preview = scanFrame.a;
                    int rotation = scanFrame.c;
                    // The crop rectangle covers the whole preview frame, preview.a wide and
                    // preview.b high, so the full frame is encoded.
                    Rect rect = new Rect(0, 0, preview.a, preview.b);
                    YuvImage image = new YuvImage(preview.c, scanFrame.b, preview.a, preview.b, null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The raw frame is encoded to an in-memory JPEG at quality 90 so BitmapFactory
                    // can decode it.
                    image.compressToJpeg(rect, 90, stream);
                    byte[] bs = stream.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 2 halves each side. For example, a 1280x720 frame decodes
                    // to 640x360, which is a quarter of the pixels.
                    options.inSampleSize = 2;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bs, 0, bs.length, options);
                    // Only a non-zero rotation makes a rotated copy. A rotation of 90 turns a
                    // 640x360 bitmap into 360x640.
                    if (rotation != 0) {
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                    }
                    try {
                        // createTempFile gives a unique name in the app's cache directory. If
                        // writing fails, the path is set to null and the scan result is still
                        // returned, just without an image.
                        File file = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                        FileOutputStream stream1 = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
                        stream1.close();
                        absolutePath = file.getAbsolutePath();
                    } catch (IOException e) {
                        Log.w("i", "Unable to create temporary file and store bitmap! " + e);
                        absolutePath = null;
                    }
                } else {
                    absolutePath = null;
                }
                // The result intent uses the ZXing SCAN action. Its extras are text, format,
                // optional raw bytes, selected metadata and the optional image path.
                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(524288);
                intent.putExtra("SCAN_RESULT", result.a);
                intent.putExtra("SCAN_RESULT_FORMAT", result.d.toString());
                byte[] rawBytes = result.b;
                // Raw bytes are added only when there is at least one byte. A null or empty array
                // adds no extra.
                if (rawBytes != null && rawBytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
                }
                Map metadata = result.e;
                // With no metadata map, the intent carries only text, format and possibly raw
                // bytes and the image path.
                if (metadata != null) {
                    ResultMetadataType key = ResultMetadataType.UPC_EAN_EXTENSION;
                    if (metadata.containsKey(key)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(key).toString());
                    }
                    // The orientation is stored as a Number, so it is converted to int before
                    // being added.
                    Number number = (Number) metadata.get(ResultMetadataType.ORIENTATION);
                    if (number != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", number.intValue());
                    }
                    String correctionLevel = (String) metadata.get(ResultMetadataType.ERROR_CORRECTION_LEVEL);
                    if (correctionLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", correctionLevel);
                    }
                    // Each byte segment gets its own numbered extra, starting at 0. Three segments
                    // become SCAN_RESULT_BYTE_SEGMENTS_0, _1 and _2.
                    Iterable segments = (Iterable) metadata.get(ResultMetadataType.BYTE_SEGMENTS);
                    if (segments != null) {
                        int segmentIndex = 0;
                        for (byte[] segment : (Iterable<byte[]>) segments) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + segmentIndex, segment);
                            segmentIndex++;
                        }
                    }
                }
                if (absolutePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", absolutePath);
                }
                // -1 is Activity.RESULT_OK. The result is set before the final call on state.
                activity.setResult(-1, intent);
                state.a();
                return;
            }
            case 2:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.payload);
                return;
            case 3: {
                // Upload failure: the transfer entry for this task's message is released through
                // TransferManager.
                UploadTask task = (UploadTask) this.target;
                ((IOException) this.payload).getMessage();
                TransferManager.release(task.locks, task.message);
                return;
            }
            case 4: {
                // Here the target is the server's response body and the payload is the upload
                // task. This is the reverse of opcode 3's layout.
                String responseBody = (String) this.target;
                UploadTask task = (UploadTask) this.payload;
                TransferManager locks = task.locks;
                ChatMessage message = task.message;
                try {
                    // An "existed" value of true marks the message as acquired, sets its progress
                    // to 100 and removes its key from the lock map. A false or missing value
                    // releases it, and so does a body that is not valid JSON.
                    if (new JSONObject(responseBody).optBoolean("existed", false)) {
                        TransferManager.acquire(locks, message);
                        TransferManager.updateProgress(locks, message, 100.0);
                        ((ConcurrentHashMap) locks.locks).remove(TransferManager.keyOf(message));
                    } else {
                        TransferManager.release(locks, message);
                    }
                } catch (JSONException e) {
                    e.getMessage();
                    TransferManager.release(locks, message);
                }
                return;
            }
            case 5: {
                // The runner's a() is called in finally, so it runs even when the task throws. The
                // exception still propagates to the caller of run().
                f.r_2 runner = (f.r_2) this.target;
                Runnable task = (Runnable) this.payload;
                runner.getClass();
                try {
                    task.run();
                    return;
                } finally {
                    runner.a();
                }
            }
            case 6: {
                // Reports a failed HTTP response as text with its status code; a 500 becomes "HTTP
                // error: 500". With no callback set, nothing is reported.
                RequestSender sender = (RequestSender) this.target;
                Response response = (Response) this.payload;
                ResponseCallback callback = sender.callback;
                if (callback != null) {
                    callback.onError("HTTP error: " + response.code());
                    return;
                }
                return;
            }
            case 7: {
                // Network-failure path: the IOException's message goes to the sender's callback,
                // and that message may be null.
                LoginDialogHandler handler = (LoginDialogHandler) this.target;
                Throwable error = (IOException) this.payload;
                ResponseCallback callback = ((RequestSender) handler.target).callback;
                if (callback != null) {
                    callback.onError(error.getMessage());
                    return;
                }
                return;
            }
            case 8: {
                // Same as opcode 7, but for any Exception raised while handling the response.
                LoginDialogHandler handler = (LoginDialogHandler) this.target;
                Throwable error = (Exception) this.payload;
                ResponseCallback callback = ((RequestSender) handler.target).callback;
                if (callback != null) {
                    callback.onError(error.getMessage());
                    return;
                }
                return;
            }
            case 9: {
                // Handles the quick login reply. Only code 200 is processed further, and a missing
                // code counts as 0, which is treated as failure.
                SyncResponseHandler handler = (SyncResponseHandler) this.target;
                JSONObject json = (JSONObject) this.payload;
                try {
                    int code = json.optInt("code", 0);
                    if (code == 200) {
                        String relation = json.optString("update_relation", "0");
                        String userData = json.optString("update_userdata", "0");
                        // Either flag equal to the string "1" requests a login update. Any other
                        // value, including the "0" default, is ignored.
                        if (relation.equals("1") || userData.equals("1")) {
                            RecentSyncHelper helper = handler.statsFallback;
                            if (helper != null) {
                                helper.store.requestLoginUpdate(true);
                            }
                        }
                        // file_mode true hands the reply to the file-download path. Otherwise the
                        // data inside the JSON is processed directly.
                        if (json.optBoolean("file_mode", false)) {
                            Log.d("net_get_login_fast", "Starting file download mode");
                            handler.handleFileMode(json);
                            return;
                        } else {
                            handler.processResponseData(json);
                            return;
                        }
                    }
                    // This specific code clears the session, but only when an error target is set.
                    if (handler.errorTarget != null && code == 20241210) {
                        AppMain.instance.mainActivity.clearSession();
                    }
                    // Every non-200 reply and every exception ends here. The initial transport
                    // state is reported only when a dismiss handler is set.
                    if (handler.dismissHandler != null) {
                        TransportTasks.reportInitialState();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    if (handler.errorTarget != null) {
                        e.getMessage();
                    }
                    if (handler.dismissHandler != null) {
                        TransportTasks.reportInitialState();
                        return;
                    }
                    return;
                }
            }
            case 10: {
                ChatClient holder = (ChatClient) this.target;
                JSONObject json = (JSONObject) this.payload;
                holder.getClass();
                try {
                    json.optInt("code", 0);
                    if (json.has("gid")) {
                        json.optLong("gid", 0L);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }
            case 11: {
                // Group sync finished: pending loaders for this cursor are removed, a follow-up
                // task is scheduled, and repair is run from the cursor's start.
                GroupSyncThread thread = (GroupSyncThread) this.target;
                SyncCursor cursor = (SyncCursor) this.payload;
                CallbackDispatcher dispatcher = thread.finishListener;
                // Locking the pendingLoaders list keeps removeIf from interleaving with other code
                // that synchronizes on the same list.
                synchronized (((SyncManager) dispatcher.target).pendingLoaders) {
                    ((SyncManager) dispatcher.target).pendingLoaders.removeIf(new SyncJobFilter(cursor, 3));
                }
                // The follow-up RunnableTask runs on the main thread 500 ms later, while the
                // repair below runs right away on the current thread.
                new Handler(Looper.getMainLooper()).postDelayed(new RunnableTask(cursor, 23), 500L);
                cursor.getClass();
                RepairTask.repair(1, cursor.start);
                return;
            }
            case 12: {
                // Login sync failure: the recent list is refreshed with false, and the user
                // store's updating flag is cleared.
                LoginSyncThread thread = (LoginSyncThread) this.target;
                String text = (String) this.payload;
                RequestSender sender = thread.netClient;
                if (sender != null) {
                    text.replace(sender.prefix, "").replace("  - ", ", ");
                }
                RecentSyncHelper attrHelper = thread.attrTask;
                if (attrHelper != null) {
                    attrHelper.refreshRecent(false);
                }
                RecentSyncHelper userHelper = thread.userTask;
                if (userHelper != null) {
                    userHelper.store.updating = false;
                    return;
                }
                return;
            }
            case 13: {
                // Full login reply. A missing code defaults to -1, so it takes the failure branch
                // and refreshes with false.
                LoginSyncThread thread = (LoginSyncThread) this.target;
                JSONObject json = (JSONObject) this.payload;
                try {
                    if (json.optInt("code", -1) == 200) {
                        // The SSL setting changes only when bUseSSL is present, so an absent key
                        // leaves the current setting alone.
                        if (json.has("bUseSSL")) {
                            boolean useSsl = json.optBoolean("bUseSSL", false);
                            AppMain.instance.serverConfig.setUseSsl(useSsl);
                        }
                        // In file mode, the named file is downloaded with the given size and no
                        // refresh happens here. Otherwise the reply is applied and the recent list
                        // is refreshed with true.
                        if (json.optBoolean("fileMode", false)) {
                            String fileName = json.optString("fileName", "");
                            thread.downloadLoginFile(json.optInt("fileSize", 0), fileName);
                        } else {
                            LoginSyncThread.applyLoginResponse(json);
                            RecentSyncHelper attrHelper = thread.attrTask;
                            if (attrHelper != null) {
                                attrHelper.refreshRecent(true);
                            }
                        }
                    } else {
                        RecentSyncHelper attrHelper = thread.attrTask;
                        if (attrHelper != null) {
                            attrHelper.refreshRecent(false);
                        }
                    }
                    // The updating flag is cleared on every path, including the exception path
                    // below.
                    RecentSyncHelper userHelper = thread.userTask;
                    if (userHelper != null) {
                        userHelper.store.updating = false;
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    RecentSyncHelper attrHelper = thread.attrTask;
                    if (attrHelper != null) {
                        attrHelper.refreshRecent(false);
                    }
                    RecentSyncHelper userHelper = thread.userTask;
                    if (userHelper != null) {
                        userHelper.store.updating = false;
                        return;
                    }
                    return;
                }
            }
            case 14: {
                // The latch is counted down first, which releases any waiting thread before the
                // group cache is cleared and the UI is notified.
                SyncManager manager = (SyncManager) this.target;
                CountDownLatch latch = (CountDownLatch) this.payload;
                manager.getClass();
                latch.countDown();
                AppMain.instance.groupCache.clear();
                Activity activity = AppMain.instance.mainActivity;
                if (activity != null) {
                    activity.runOnUiThread(new UiTask(9));
                    AppMain.instance.mainActivity.onSyncFinished();
                }
                return;
            }
            case 15: {
                // Server acknowledgement of a sent message: the local row found by client_mid gets
                // its server and post ids, and a UI update is queued.
                JSONObject json = (JSONObject) this.target;
                ChatMessage message = (ChatMessage) this.payload;
                long serverMid = json.optLong("server_mid", 0L);
                int clientMid = json.optInt("client_mid", 0);
                int groupId = json.optInt("group_gid", 0);
                json.optInt("send_uid", 0);
                int recvUid = json.optInt("recv_uid", 0);
                int sendPost = json.optInt("send_post", 0);
                int recvPost = json.optInt("recv_post", 0);
                int groupFlag;
                // A positive group_gid selects the gdata table. Zero or negative selects udata,
                // which also stores recv_post. For example, group_gid 12 updates gdata.
                if (groupId > 0) {
                    groupFlag = 1;
                } else {
                    groupFlag = 0;
                }
                DataDb db = AppMain.instance.dataDb;
                String[] whereArgs = new String[1];
                long recvPostLong = recvPost;
                db.getClass();
                ContentValues values = new ContentValues();
                values.put("server_mid", Long.valueOf(serverMid));
                values.put("post_mid", Long.valueOf(sendPost));
                // The where argument is client_mid as a decimal string; an int value of 57 becomes
                // "57".
                whereArgs[0] = String.valueOf((long) clientMid);
                try {
                    if (groupFlag == 1) {
                        db.database.update("gdata", values, "client_mid = ?", whereArgs);
                    } else {
                        values.put("recv_post", Long.valueOf(recvPostLong));
                        db.database.update("udata", values, "client_mid = ?", whereArgs);
                    }
                } catch (Exception e) {
                    Log.e("sqlite_data", "Failed to update server post MID", e);
                }
                MessageType type = message.body.kind;
                // Only video messages get thumbnail cache invalidation. Memory is cleared,
                // disk-cache files whose names contain the thumbnail URL are deleted, and a fresh
                // timestamp key is stored for that URL.
                if (type == MessageType.EMT_VIDEO) {
                    FileEntry fileEntry = AppMain.instance.stickerConfig;
                    String thumbnailName = message.thumbnailName;
                    int typeCode = type.code;
                    fileEntry.getClass();
                    String thumbUrl = FileEntry.fileUrl(thumbnailName, typeCode, false, true) + "&fnail=1";
                    Context context = AppMain.instance.chatActivity;
                    HashMap cacheMap = ValueCache.cache;
                    if (context != null && !TextUtils.isEmpty(thumbUrl)) {
                        try {
                            Glide.get(context).clearMemory();
                            File cacheDir = context.getCacheDir();
                            File file;
                            if (cacheDir != null) {
                                // This is the directory name Glide uses for its default disk
                                // cache. If it cannot be created, file is null and the delete loop
                                // is skipped.
                                file = new File(cacheDir, "image_manager_disk_cache");
                                if (!file.isDirectory() && !file.mkdirs()) {
                                    file = null;
                                }
                            } else {
                                if (Log.isLoggable("Glide", 6)) {
                                    Log.e("Glide", "default disk cache dir is null");
                                }
                                file = null;
                            }
                            if (file != null && file.exists() && file.isDirectory()) {
                                File[] files = file.listFiles();
                                if (files != null) {
                                    for (File file1 : files) {
                                        if (file1.getName().contains(thumbUrl)) {
                                            file1.delete();
                                        }
                                    }
                                }
                            }
                            // Puts a new ObjectKey built from the current time under the thumbnail
                            // URL, replacing any earlier key for it.
                            ValueCache.cache.put(thumbUrl, new ObjectKey(System.currentTimeMillis()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The chat update runs on the main thread 500 ms later, carrying the group flag,
                // ids and both message ids.
                new Handler(Looper.getMainLooper()).postDelayed(new ChatUpdateRunnable(groupFlag, groupId, recvUid, clientMid, serverMid), 500L);
                return;
            }
            case 16: {
                // Loads help departments, ordered by sort ascending, into the manager's list, then
                // runs the payload callback.
                ViewListManager manager = (ViewListManager) this.target;
                Runnable task = (Runnable) this.payload;
                manager.getClass();
                DeptDb deptDb = AppMain.instance.deptDb;
                deptDb.getClass();
                ArrayList list = new ArrayList<>();
                Cursor cursor = deptDb.writeDb.rawQuery("SELECT * FROM 'help_dept' order by sort asc;", new String[0]);
                while (cursor.moveToNext()) {
                    FileInfo info = new FileInfo();
                    // FileInfo is used as a carrier for each row: startOffset holds did, endOffset
                    // holds pdid, label holds name and level holds sort.
                    info.startOffset = cursor.getLong(cursor.getColumnIndex("did"));
                    info.endOffset = cursor.getLong(cursor.getColumnIndex("pdid"));
                    info.label = cursor.getString(cursor.getColumnIndex("name"));
                    info.level = cursor.getInt(cursor.getColumnIndex("sort"));
                    list.add(info);
                }
                cursor.close();
                int size = list.size();
                while (index < size) {
                    Object item = list.get(index);
                    index++;
                    FileInfo info = (FileInfo) item;
                    Conversation conversation = new Conversation();
                    long ownerId = conversation.id = info.startOffset;
                    conversation.groupId = info.endOffset;
                    conversation.name = info.label;
                    conversation.kind = info.level;
                    // A department is added only when findNode does not already return a node for
                    // its id.
                    if (manager.findNode(ownerId) == null) {
                        ((ArrayList) manager.holder).add(conversation);
                    }
                }
                // The callback runs only after every row has been checked and added.
                task.run();
                return;
            }
            case 17: {
                // Loads help users, newest id first, as Channels, then runs the payload callback.
                ViewListManager manager = (ViewListManager) this.target;
                Runnable task = (Runnable) this.payload;
                ContactDatabase contactDb = AppMain.instance.userDb;
                contactDb.getClass();
                ArrayList list = new ArrayList<>();
                Cursor cursor = contactDb.readDb.rawQuery("SELECT * FROM 'help_user' order by id desc;", new String[0]);
                while (cursor.moveToNext()) {
                    SavedItem saved = new SavedItem();
                    int columnIndex = cursor.getColumnIndex("uid");
                    int columnIndex1 = cursor.getColumnIndex("did");
                    int columnIndex2 = cursor.getColumnIndex("name");
                    int columnIndex3 = cursor.getColumnIndex("account");
                    int columnIndex4 = cursor.getColumnIndex("sign");
                    int columnIndex5 = cursor.getColumnIndex("remark");
                    int columnIndex6 = cursor.getColumnIndex("aver");
                    saved.uid = cursor.getLong(columnIndex);
                    saved.did = cursor.getLong(columnIndex1);
                    saved.name = cursor.getString(columnIndex2);
                    saved.account = cursor.getString(columnIndex3);
                    saved.sign = cursor.getString(columnIndex4);
                    saved.remark = cursor.getString(columnIndex5);
                    saved.aver = cursor.getInt(columnIndex6);
                    list.add(saved);
                }
                cursor.close();
                int size = list.size();
                while (index < size) {
                    Object item = list.get(index);
                    index++;
                    SavedItem saved = (SavedItem) item;
                    Channel channel = new Channel();
                    long channelId = channel.channelId = saved.uid;
                    channel.name = saved.name;
                    channel.account = saved.account;
                    channel.sign = saved.sign;
                    channel.remark = saved.remark;
                    channel.avatarVersion = saved.aver;
                    // Users for which findItem already returns an item are skipped. New ones go
                    // both to the pending list and to the cache map under their channel id.
                    if (manager.findItem(channelId) == null) {
                        manager.pending.add(channel);
                        ((HashMap) manager.cache).put(channel.channelId, channel);
                    }
                }
                task.run();
                return;
            }
            case 18: {
                // Ends the job; passing false asks JobScheduler not to reschedule it.
                JobService service = (JobInfoSchedulerService) this.target;
                JobParameters params = (JobParameters) this.payload;
                int jobId = params.getJobId();
                service.jobFinished(params, false);
                return;
            }
            case 19: {
                // Tasks.await blocks until the token is ready, and it throws IllegalStateException
                // on the main thread. The token or the failure is written to the completion
                // source.
                FirebaseMessaging messaging = (FirebaseMessaging) this.target;
                TaskCompletionSource completion = (TaskCompletionSource) this.payload;
                FirebaseMessaging store = FirebaseMessaging.getInstance();
                messaging.getClass();
                try {
                    completion.setResult(Tasks.await(messaging.getToken()));
                    return;
                } catch (Exception e) {
                    completion.setException(e);
                    return;
                }
            }
            case 20: {
                // The value from source.f(), or whatever it throws, completes the task source.
                s7.n_2 source = (s7.n_2) this.target;
                TaskCompletionSource completion = (TaskCompletionSource) this.payload;
                try {
                    completion.setResult(source.f());
                    return;
                } catch (Exception e) {
                    completion.setException(e);
                    return;
                }
            }
            case 21: {
                // The indicator is resized and moved onto the chosen tab; a tab at x 120 with
                // width 80 gives left margin 120 and width 80. A view that has not been laid out
                // yet reports size 0.
                AnimatedSegmentedButton control = (AnimatedSegmentedButton) this.target;
                View view = (TextView) this.payload;
                int none = AnimatedSegmentedButton.NONE;
                control.getClass();
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getWidth(), view.getHeight());
                params.leftMargin = (int) view.getX();
                control.indicator.setLayoutParams(params);
                control.updateTextColors();
                return;
            }
            case 22: {
                // Drops the message's transfer key. Its row is refreshed by local id only while a
                // chat screen exists.
                TransferManager locks = (TransferManager) this.target;
                ChatMessage message = (ChatMessage) this.payload;
                ((ConcurrentHashMap) locks.locks).remove(TransferManager.keyOf(message));
                if (AppMain.instance.chatActivity != null) {
                    AppMain.instance.chatActivity.refreshMessageItem(message.localId);
                    return;
                }
                return;
            }
            case 23: {
                // Supplies a value exactly once. A second call finds holder.b already changed from
                // x6.m_2.d and throws.
                x6.m_2 holder = (x6.m_2) this.target;
                k7.a_2 supplier = (k7.a_2) this.payload;
                if (holder.b != x6.m_2.d) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                s7.o_2 pending;
                // The pending handler is taken and cleared in the same synchronized block that
                // installs the supplier, then handed the supplier once.
                synchronized (holder) {
                    pending = holder.a;
                    holder.a = null;
                    holder.b = supplier;
                }
                // The handler is called after the lock is released, so its work does not hold the
                // holder's lock.
                pending.handle(supplier);
                return;
            }
            case 24: {
                // If buffer.b is null, the supplier is queued in buffer.a unevaluated. Otherwise
                // its value is fetched and appended to buffer.b. Both happen under the buffer's
                // lock.
                x6.l_2 buffer = (x6.l_2) this.target;
                k7.a_2 supplier = (k7.a_2) this.payload;
                synchronized (buffer) {
                    if (buffer.b == null) {
                        buffer.a.add(supplier);
                        return;
                    } else {
                        buffer.b.add(supplier.get());
                        return;
                    }
                }
            }
            case 25: {
                // The priority and StrictMode policy are set on the current thread before the
                // runnable runs. They remain in effect on that thread afterwards.
                y6.a_2 task = (y6.a_2) this.target;
                Runnable runnable = (Runnable) this.payload;
                android.os.Process.setThreadPriority(task.c);
                StrictMode.ThreadPolicy policy = task.d;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                runnable.run();
                return;
            }
            default: {
                // Any opcode outside 0 to 25 lands here. The callable's result goes to sink.j, and
                // an exception it throws goes to sink.k.
                Callable callable = (Callable) this.target;
                r.h_2 sink = (y6.h_2) ((na.a_2) this.payload).b;
                try {
                    sink.j(callable.call());
                    return;
                } catch (Exception e) {
                    sink.k(e);
                    return;
                }
            }
        }
    }

    /**
     * Takes target, payload and opcode in that order and gives the same state as the four-argument
     * constructor.
     */
    public DispatchTask2(Object target, Object payload, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.payload = payload;
    }
}
