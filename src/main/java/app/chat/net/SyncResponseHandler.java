/*
 * Turns the sign-in sync payload into local updates. handleFileMode downloads the named file into
 * the user temp folder, and onComplete passes it to processCompressedData, which decompresses it
 * with Brotli when it can and parses it as JSON. processResponseData then dispatches each section
 * to its handler. Errors are logged, and whenever dismissHandler is set, reportInitialState is
 * still called, so the end of processing is reported on success and on error alike.
 */
package app.chat.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.chat.RecentSyncHelper;
import app.chat.model.Draft;
import app.chat.model.UserState;
import app.club.dialogs.MediaFileUtils;
import app.compress.BrotliCodec;
import app.core.CallbackAdapter;
import app.download.DownloadCallback;
import app.net.DownloadTask;
import app.startup.UiTask;
import app.transport.events.TransportTasks;
import app.log.ErrorLogger;

import com.garmefen.garmefen.AppMain;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads, decompresses and dispatches the "sync" payload the server
 * sends back on sign-in (message history, user states, statistics,
 * social events, ...).
 */
public final class SyncResponseHandler implements DownloadCallback {
    public static volatile SyncResponseHandler instance = null;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final RequestSender dispatcher;
    public DownloadTask downloadTask;

    public SyncCursor2 syncListener;
    public RecentSyncHelper statsListener;
    public RecentSyncHelper statsFallback;

    public TransportTasks groupStateHandler;  // status code 200
    public TransportTasks userStateHandler;   // status code 201
    public TransportTasks socialHandler;      // social_list
    public TransportTasks errorTarget;        // checked on errors
    public TransportTasks dismissHandler;     // notified when processing ends
    public TransportTasks errorHandler;
    public TransportTasks progressHandler;

    /**
     * Identifies the sync-file download in onComplete; completions with any other id are ignored.
     */
    private static final long TASK_ID_DOWNLOAD = 10001;

    public SyncResponseHandler() {
        dispatcher = new RequestSender();
        // The dispatcher's results are routed back through a CallbackAdapter bound to this
        // instance.
        dispatcher.callback = new CallbackAdapter(this, 12);
    }

    // ------------------------------------------------------------------
    //   Internal workflow
    // ------------------------------------------------------------------
    public void processResponseData(JSONObject data) {
        // Sections run in a fixed order: messages, states, statistics, social list, then the end
        // report. Messages are processed on their own thread, so the end report can be sent before
        // every message is stored.
        try {
            JSONObject messages = data.optJSONObject("messages");
            // Messages are skipped when syncListener is null, while the other sections still run.
            if (messages != null && syncListener != null) {
                handleMessageSync(messages, syncListener);
            }
            JSONObject states = data.optJSONObject("states");
            if (states != null) {
                int statesCode = states.optInt("code");   // 200 = object, 201 = array, else ignored
                if (statesCode == 200) {
                    JSONObject s = states.optJSONObject("states");
                    // Each states branch runs only when its own handler field is set:
                    // groupStateHandler for 200 and userStateHandler for 201.
                    if (s != null && groupStateHandler != null) {
                        TransportTasks.processJsonEvents(s);
                    }
                } else if (statesCode == 201) {
                    JSONArray sa = states.optJSONArray("states");
                    if (sa != null && userStateHandler != null) {
                        ArrayList<UserState> list = new ArrayList<UserState>();
                        for (int i1 = 0; i1 < sa.length(); i1++) {
                            // The inner catch skips a malformed entry and keeps the rest, and a
                            // missing uid, aver or state reads as 0. For example,
                            // [{"uid":5,"aver":2,"state":1}, 7] yields one UserState with uid 5.
                            try {
                                JSONObject cur = sa.getJSONObject(i1);
                                long uid = cur.optLong("uid");
                                int aver = cur.optInt("aver");
                                int status1 = cur.optInt("state");
                                UserState obj = new UserState();
                                obj.uid = uid;
                                obj.avatarVersion = aver;
                                obj.state = status1;
                                list.add(obj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        TransportTasks.updateEvents(list);
                    }
                }
            }
            JSONObject stats = data.optJSONObject("statistics");
            if (stats != null) {
                handleStatistics(stats);
            }
            JSONObject social = data.optJSONObject("social_list");
            if (social != null) {
                handleSocialList(social);
            }
            if (dismissHandler != null) {
                TransportTasks.reportInitialState();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Error in processResponseData: "), "net_get_login_fast");
            if (errorTarget != null) {
                e.getMessage();
            }
            if (dismissHandler != null) TransportTasks.reportInitialState();
        }
    }

    // ------------------------------------------------------------------
    //   Action History
    // ------------------------------------------------------------------
    public static void handleActionHistory(SyncResponseHandler self, JSONObject json, SyncCursor2 listener) {
        // Applies server-side edits to locally stored messages and remembers the highest hid seen.
        // Each post_mid is mapped to a local id, and actions whose message is not stored locally
        // (local id 0 or less) are skipped. A non-numeric hid or post_mid throws and ends the
        // loop, and the max hid is then not saved.
        try {
            JSONArray actionList = json.optJSONArray("action_list");
            long maxHid = 0;
            if (actionList != null) {
                for (int i = 0; i < actionList.length(); i++) {
                    JSONObject action = actionList.getJSONObject(i);

                    long hid = Long.parseLong(action.optString("hid", "0"));
                    maxHid = Math.max(maxHid, hid);

                    long postMid = Long.parseLong(action.optString("post_mid", "0"));
                    int status = action.optInt("status", 0);
                    String content = action.optString("content", "");

                    long localMid = AppMain.instance.dataDb.getLocalMessageId(postMid);
                    if (localMid > 0) {
                        AppMain.instance.dataDb.updateMessage(localMid, false, content, status);
                    }
                }
                if (maxHid > 0) {
                    // The key combines userFolder and currentUid, so each account keeps its own
                    // highest hid. A batch with only zero hids leaves the stored value unchanged,
                    // and hids 3, 9 and 5 store "9".
                    AppMain.instance.prefs.putUserValue("maxhid_" + AppMain.instance.userFolder + "_" + AppMain.instance.currentUid, String.valueOf(maxHid));
                }
            }
        } catch (Exception e) {
            Log.e("net_get_login_fast", "Error in handleActionHistory: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------
    //   Statistics
    // ------------------------------------------------------------------
    public void handleStatistics(JSONObject json) {
        // Builds one list of unread counts: user entries first, with kind 0 and no mention, then
        // group entries, with kind 1 and the mention flag. The whole list goes to statsListener.
        // For example, {"group_message_stat_list":{"77":{"count":4,"mention":true}}} gives
        // UnreadCount(1, 77, 4, true). A non-numeric key throws, and then nothing is applied.
        ArrayList<UnreadCount> stats = new ArrayList<UnreadCount>();
        try {
            JSONObject userStats = json.optJSONObject("user_message_stat_list");
            if (userStats != null) {
                Iterator<String> keys = userStats.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject stat = userStats.optJSONObject(key);
                    if (stat != null) {
                        int count = stat.optInt("count", 0);
                        stats.add(new UnreadCount(0, Long.parseLong(key), count, false));
                    }
                }
            }
            JSONObject groupStats = json.optJSONObject("group_message_stat_list");
            if (groupStats != null) {
                Iterator<String> keys = groupStats.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject stat = groupStats.optJSONObject(key);
                    if (stat != null) {
                        int count = stat.optInt("count", 0);
                        boolean mentionLogin = stat.optBoolean("mention", false);
                        stats.add(new UnreadCount(1, Long.parseLong(key), count, mentionLogin));
                    }
                }
            }
            // When statsListener is null, the counts are built and then dropped.
            RecentSyncHelper sl = statsListener;
            if (sl != null) {
                sl.applyNewMessages(stats);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------
    //   Message Sync
    // ------------------------------------------------------------------
    public void handleMessageSync(JSONObject messages, SyncCursor2 listener) {
        // Returns right after starting a background thread for MessageProcessor, so the caller
        // goes on with the other sections while messages are still being processed.
        try {
            JSONArray messageList = messages.optJSONArray("message_list");
            if (messageList == null) return;

            int messageCount = messageList.length();
            // Only batches of more than 10 messages post UiTask(2) to the main activity's UI
            // thread, and this happens before the worker starts; exactly 10 does not. With no main
            // activity there is no UI task, but processing still starts.
            if (messageCount > 10) {
                Activity activity = AppMain.instance.mainActivity;
                if (activity != null)
                    activity.runOnUiThread(new UiTask(2));
            }
            new Thread(new MessageProcessor(this, messageCount, messageList, listener, messages)).start();
        } catch (Exception e) {
            Log.e("net_get_login_fast", "Error in handleMessageSync: " + e.getMessage());
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------
    //   Social List
    // ------------------------------------------------------------------
    public void handleSocialList(JSONObject json) {
        // Events are read only when count is above 0, so a payload that has events but a count of
        // 0, or no count, is ignored.
        try {
            int count = json.optInt("count", 0);
            if (count > 0) {
                JSONArray events = json.optJSONArray("events");
                if (events != null) {
                    ArrayList<Draft> helpEvents = new ArrayList<Draft>();
                    for (int i = 0; i < events.length(); i++) {
                        JSONObject event = events.getJSONObject(i);

                        Draft helpEvent = new Draft();
                        helpEvent.sessionId = Long.parseLong(event.optString("iid", "0"));
                        // ruid goes through Integer.parseInt, so a value outside the int range
                        // throws and drops the whole batch, as does a non-numeric iid or evtm. The
                        // rmessage text is stored in the avatar field.
                        helpEvent.peerId = Integer.parseInt(event.optString("ruid", "0"));
                        helpEvent.nick = event.optString("rname", "");
                        helpEvent.avatar = event.optString("rmessage", "");
                        helpEvent.timestamp = Long.parseLong(event.optString("evtm", "0"));

                        helpEvents.add(helpEvent);
                    }
                    // The list is built even when socialHandler is null, but it is inserted only
                    // when that handler is set.
                    if (socialHandler != null) {
                        TransportTasks.insertHelpEvents(helpEvents);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------
    //   File Processing
    // ------------------------------------------------------------------
    public void handleFileMode(JSONObject json) {
        try {
            String dataFilename = json.optString("data_filename", "");
            // An empty or missing data_filename means there is no file to fetch, so the end is
            // reported at once.
            if (!dataFilename.isEmpty()) {
                String downloadUrl = AppMain.instance.serverConfig.loginUrl("/temp/" + dataFilename);
                UUID.randomUUID().toString().toUpperCase();
                String savePath = AppMain.instance.userPath("temp/" + dataFilename);
                File tempDir = new File(AppMain.instance.userPath("temp"));
                // Both paths are made canonical before the comparison, so a name such as ../x that
                // resolves outside the user temp folder is refused before any download starts.
                if (!isInsideFolder(tempDir, new File(savePath))) {
                    Log.w("net_get_login_fast", "Rejected data_filename: " + dataFilename);
                    if (dismissHandler != null) TransportTasks.reportInitialState();
                    return;
                }

                // Completion comes back through onComplete, matched by TASK_ID_DOWNLOAD.
                downloadTask = new DownloadTask(downloadUrl, savePath, "", TASK_ID_DOWNLOAD, this);

                Log.d("net_get_login_fast", "Starting file download: " + downloadUrl);
                downloadTask.execute();

            } else {
                if (dismissHandler != null) TransportTasks.reportInitialState();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Error in handleFileMode: "), "net_get_login_fast");
            if (errorTarget != null) {
                e.getMessage();
            }
            if (dismissHandler != null) TransportTasks.reportInitialState();
        }
    }

    private static boolean isInsideFolder(File base, File target) throws IOException {
        // The separator added to the base stops a sibling such as temp2 from matching temp, and it
        // also keeps the folder itself from counting as inside. An IOException from
        // canonicalisation reaches handleFileMode's catch and becomes an error report.
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    // ------------------------------------------------------------------
    //   DownloadCallback implementation
    // ------------------------------------------------------------------
    @Override
    public void onComplete(long taskId, String filePath, boolean success) {
        // Only the sync download is handled here. Because processCompressedData catches its own
        // errors, the downloaded file is deleted even when its content cannot be parsed, and a
        // failed download reports the end without any processing.
        if (taskId == TASK_ID_DOWNLOAD) {
            if (success) {
                try {
                    processCompressedData(filePath);
                    MediaFileUtils.deleteFileOnly(filePath);
                } catch (Exception e) {
                    ErrorLogger.logError(e, new StringBuilder("Error processing downloaded file: "), "net_get_login_fast");
                    if (errorTarget != null) {
                        e.getMessage();
                    }
                    if (dismissHandler != null) TransportTasks.reportInitialState();
                }
            } else {
                if (dismissHandler != null) TransportTasks.reportInitialState();
            }
        }
    }

    @Override
    public void onProgress(long taskId, double progress) {
        // Download progress is not reported.
    }

    public void processCompressedData(String filePath) {
        try {
            File file = new File(filePath);
            // The whole file is read into one buffer sized from its length, which must fit in an
            // int.
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream fileInputStream = new FileInputStream(file);
            fileInputStream.read(buffer);
            fileInputStream.close();

            // Try to decompress
            byte[] decompressed = buffer;
            try {
                // If Brotli decoding fails, the raw bytes are kept, so a file that was never
                // compressed still parses as JSON.
                decompressed = BrotliCodec.decompress(buffer);
            } catch (Exception e) {
                Log.w("net_get_login_fast", "Brotli decompression failed: " + e.getMessage());
            }

            // The bytes become text in the platform default charset before JSON parsing; on
            // Android that charset is UTF-8.
            String decompressedString = new String(decompressed);
            JSONObject data = new JSONObject(decompressedString);
            processResponseData(data);
        } catch (Exception e) {
            // A read or JSON error ends processing here: it is logged, the end is reported, and
            // processResponseData is never reached.
            ErrorLogger.logError(e, new StringBuilder("Error in processCompressedData: "), "net_get_login_fast");
            if (errorTarget != null) {
                e.getMessage();
            }
            if (dismissHandler != null) TransportTasks.reportInitialState();
        }
    }
}
