/*
 * Runnable that reacts to login and connection events, keyed by a mode and two integer arguments.
 * Mode 0 casts the target to the main screen and branches on arg1: 2 handles a kick with arg2 as
 * the reason, 3 completes a successful login, and 1001, 1002 and 1010 handle connection errors.
 * Any other mode casts the target to the login input screen and only shows an error when arg1 is
 * 2. The success path unmutes rooms, requests a push token, leaves the login screen, starts the
 * network state service and reloads the main screen. Unless ViewUtils.isOutdated flags the app
 * version, it then wires the shared SyncResponseHandler, sends a fast-login request built from
 * local message cursors and schedules a MessageSyncTask one second later.
 */
package app.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.adapter.ContactFragment;
import app.adapter.DispatchTask2;
import app.chat.model.ChatRoom;
import app.chat.net.LongPair;
import app.chat.net.SyncCursor2;
import app.chat.net.SyncResponseHandler;
import app.chat.protocol.ActionType;
import app.club.dialogs.AppLocks;
import app.club.dialogs.AppUtils;
import app.data.LoginServerConfig;
import app.data.NameColors;
import app.startup.UiTask;
import app.transport.events.TransportTasks;
import base.BaseActivity;
import storage.DataDb;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import libversion.CallbackAdapter;
import util.ViewUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.activate.Activity_InputLogin;
import com.garmefen.garmefen.utils.NetworkStateService;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoginFlowRunnable implements Runnable {

    /**
     * Selects the outer branch: 0 for the main screen, anything else for the login input screen.
     * The target must match the cast that branch makes.
     */
    public final int mode;

    public final BaseActivity target;

    /**
     * arg1 is the event code. arg2 is the reason or error code handed to showLoginError.
     */
    public final int arg1;
    public final int arg2;

    public LoginFlowRunnable(final BaseActivity target, final int arg1, final int arg2, final int mode) {
        this.mode = mode;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {

        switch (this.mode) {
            case 0:

            switch (this.arg1) {
                case 2:
                // arg2, the kick reason, picks the branch. Reasons 9 and 10 show the error before
                // clearing the session; 3, 4 and 14 clear first. Unlisted reasons only reach
                // setConnecting.
                switch (this.arg2) {
                    // Reason 2 marks the app paused, then clears the session and returns to login.
                    // After the switch, setConnecting(true) still runs for every reason.
                    case 2:
                        AppMain.instance.isPaused = true;
                        ((Activity_Main) this.target).clearSession();
                        ((Activity_Main) this.target).gotoLogin();
                        break;
                    // Setting syncing to true suppresses the error dialog in the 1001/1002/1010
                    // branch, which checks this flag before calling showLoginError.
                    case 3:
                    case 4:
                        ((Activity_Main) this.target).syncing = true;
                        ((Activity_Main) this.target).clearSession();
                        // The error goes to the login screen only when AppMain holds one;
                        // otherwise it is dropped.
                        if (AppMain.instance.loginActivity != null) {
                            AppMain.instance.loginActivity.showLoginError(this.arg2);
                        }
                        break;
                    case 9:
                        ((Activity_Main) this.target).syncing = true;
                        if (AppMain.instance.loginActivity != null) {
                            AppMain.instance.loginActivity.showLoginError(this.arg2);
                        }
                        ((Activity_Main) this.target).clearSession();
                        break;
                    case 10:
                        ((Activity_Main) this.target).syncing = true;
                        if (AppMain.instance.loginActivity != null) {
                            AppMain.instance.loginActivity.showLoginError(this.arg2);
                        }
                        ((Activity_Main) this.target).clearSession();
                        break;
                    // Reason 13 only sets syncing; the session is kept.
                    case 13:
                        ((Activity_Main) this.target).syncing = true;
                        break;
                    case 14:
                        ((Activity_Main) this.target).syncing = true;
                        ((Activity_Main) this.target).clearSession();
                        if (AppMain.instance.loginActivity != null) {
                            AppMain.instance.loginActivity.showLoginError(this.arg2);
                        }
                        break;
                    // Same as reason 2 except that isPaused is left unchanged.
                    case 16:
                        ((Activity_Main) this.target).clearSession();
                        ((Activity_Main) this.target).gotoLogin();
                        break;
                }

                ((Activity_Main) this.target).setConnecting(true);
                break;
                case 3:
                ArrayList<ChatRoom> chatList = AppMain.instance.chatStore.items;
                // Every room in chatStore is reset to unmuted on each successful login.
                for (ChatRoom chatRoom : chatList) {
                    chatRoom.muted = false;
                }

                AppMain.instance.getClass();

                AppMain.instance.pushService.getClass();
                // Push token registration is skipped on emulator builds
                if (!Build.PRODUCT.matches(".*_?sdk_?.*") && !Build.PRODUCT.matches(".*_?sdk_?.*")) {
                    int playServiceResult = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(
                            AppMain.instance.getApplicationContext(), GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
                    // Only status 0 (success) and 2 (update required) from the Play services check
                    // go on to fetch a token.
                    if (playServiceResult == 0 || playServiceResult == 2) {

                        final FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                        // The token reaches the push service through the completion listener, not
                        // this method.
                        firebaseMessaging.getToken().addOnCompleteListener(new CallbackAdapter(AppMain.instance.pushService, 22));
                    }
                }

                ((Activity_Main) this.target).syncing = false;

                // With syncing cleared just above, later offline errors show a dialog again. The
                // speaker and remark preferences are reloaded with defaults false and true.
                AppMain.instance.prefs.speakerEnabled = AppMain.instance.prefs.getBoolean("usespeaker", false);
                AppMain.instance.prefs.loaded = AppMain.instance.prefs.getBoolean("showremark", true);


                // If a login screen is waiting, any lock dialog is dismissed and the main screen
                // is launched from it with fromActivate set. The reference is then dropped, so a
                // later success skips this block.
                if (AppMain.instance.loginActivity != null) {
                    Context context = AppMain.instance.loginActivity;
                    AppLocks.getInstance().dismiss();
                    // Clearing lastError here means the nickname update below is skipped whenever
                    // the app arrives from the login screen.
                    AppMain.instance.lastError = "";

                    Intent intent = new Intent();
                    intent.setClass(context, Activity_Main.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("fromActivate", true);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    AppMain.instance.loginActivity = null;
                }


                AppMain.instance.setPref("activatestate", "1");
                SyncManager networkMonitor = AppMain.instance.recentStore;
                // The service is started only while recentStore.instance is null. If Android
                // refuses a background start, the field stays null, so the next login tries again.
                if (networkMonitor.instance == null) {
                    Intent intent = new Intent(AppMain.instance, NetworkStateService.class);
                    try {
                        AppMain.instance.startService(intent);
                        networkMonitor.instance = networkMonitor;
                    } catch (IllegalStateException e) {
                        Log.w("AppLogin", "StartNetworkStateService skipped: app is in background");
                    }
                }

                ((Activity_Main) this.target).setConnecting(false);

                // A non-empty lastError is passed to updateNickname and then cleared.
                if (AppMain.instance.lastError.length() > 0) {
                    ((Activity_Main) this.target).updateNickname(AppMain.instance.lastError);
                    AppMain.instance.lastError = "";
                }

                AppMain.instance.prefs.putConfigValue("downloadapk", "0" );

                Activity_Main main = (Activity_Main) this.target;

                AppMain.instance.userCache.refresh();
                main.refreshNicknameLabel();
                
                main.refreshUserInfo();

                // The contact index bar is set up only when the pager and its contact fragment
                // exist. fileType 1 also refreshes the bar, while fileType 0 refreshes the recent
                // list instead.
                if (main.pagerAdapter != null
                        && main.pagerAdapter.contactFragment != null) {
                    main.pagerAdapter.contactFragment.setupIndexBar();
                    if (AppMain.instance.stickerConfig.fileType == 1) {
                        main.pagerAdapter.contactFragment.refreshIndexBar();
                    }
                }
                if (AppMain.instance.stickerConfig.fileType != 1) {
                    if (AppMain.instance.stickerConfig.fileType == 0) {
                        main.refreshRecentList();
                    }
                }


                SyncManager networkMonitor2 = AppMain.instance.recentStore;
                String serverVersion = (String) AppMain.instance.prefs.getFromConfig("server_version", "");
                // When the version is flagged, UiTask 11 runs on the main activity's UI thread,
                // and the handler setup, the request and the delayed MessageSyncTask are all
                // skipped.
                if (ViewUtils.isOutdated(AppMain.instance.version, serverVersion)) {
                    Activity activity = AppMain.instance.mainActivity;
                    if (activity != null) {
                        activity.runOnUiThread(new UiTask(11));
                    }
                } else {

                // Double-checked lazy creation of the shared handler under the class lock, so
                // concurrent logins build only one.
                if (SyncResponseHandler.instance == null) {
                    synchronized (SyncResponseHandler.class) {
                      if (SyncResponseHandler.instance == null) {
                            SyncResponseHandler.instance = new SyncResponseHandler();
                        }
                    }
                }
                
                
                SyncResponseHandler handler = SyncResponseHandler.instance;
                // Each handler slot is reassigned on every login, replacing whatever an earlier
                // login set. Both stats slots get separate RecentSyncHelper instances over the
                // same recentStore.
                handler.statsListener = new RecentSyncHelper(networkMonitor2);

                handler.groupStateHandler = new TransportTasks(18);

                handler.userStateHandler = new TransportTasks(12);

                handler.socialHandler = new TransportTasks(13);

                handler.progressHandler = new TransportTasks(14);

                handler.errorHandler = new TransportTasks(15);

                handler.statsFallback = new RecentSyncHelper(networkMonitor2);

                handler.errorTarget = new TransportTasks(16);

                handler.dismissHandler = new TransportTasks(17);


                
                // The key is built per user folder and uid, so accounts keep separate cursors; for
                // example, folder f and uid 42 give maxhid_f_42.
                String maxHidKey = "maxhid_" + AppMain.instance.userFolder + "_" + AppMain.instance.currentUid;


                long maxMid = AppMain.instance.dataDb.getUserSyncMid();
                long maxHid = AppMain.instance.prefs.getLong(maxHidKey);
                long uid = AppMain.instance.currentUid;
                // Field mapping: postMid holds the uid, serverMid holds the user sync mid from
                // dataDb, and sendTime holds the stored maxhid. These go out as flag_id,
                // local_postmid and local_hid.
                SyncCursor2 syncCursor = new SyncCursor2();
                syncCursor.postMid = uid;
                syncCursor.serverMid = maxMid;
                syncCursor.sendTime = maxHid;


                ArrayList<LongPair> mGroupList = new ArrayList<>();

                DataDb dataDb = AppMain.instance.dataDb;
                dataDb.getClass();

                ArrayList<Long[]> mPairList = new ArrayList<Long[]>();
                Cursor cursor = null;
                try {
                    // Returns one row per group: its gid and the highest non-null server_mid
                    // stored locally.
                    String query = "SELECT group_gid, MAX(server_mid) as max_post_mid FROM gdata WHERE server_mid IS NOT NULL GROUP BY group_gid";
                    SQLiteDatabase sQLiteDatabase = dataDb.database;
                    cursor = sQLiteDatabase.rawQuery(query, null);
                    while (cursor.moveToNext()) {
                        long group_gid = cursor.getLong(0);
                        long max_post_mid = cursor.getLong(1);

                        mPairList.add(new Long[] { group_gid, max_post_mid });
                    }
                } catch (Exception e2) {
                    // A query failure is only logged. The sync continues with whatever pairs were
                    // read before it, possibly none.
                    Log.e("sqlite_data", "Failed to fetch max post_mid for groups", e2);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }


                HashSet<Long> mGroupGidSet = new HashSet<Long>();

                for (Long[] itemArray : mPairList) {
                    mGroupGidSet.add(Long.valueOf(itemArray[0]));
                }
                // Rooms with no stored group messages are added with cursor 0, so every room in
                // chatStore is reported.
                ArrayList<ChatRoom> mRooms = AppMain.instance.chatStore.items;
                for (ChatRoom itemRoom : mRooms) {

                    if (!mGroupGidSet.contains(Long.valueOf(itemRoom.roomId))) {
                        mPairList.add(new Long[] { Long.valueOf(itemRoom.roomId), 0L });
                    }
                }

                
                for (Long[] itemLong : mPairList) {


                    ChatRoom groupChat = AppMain.instance.chatStore.findRoom(itemLong[0]);
                    if (groupChat != null) {
                        // Takes the largest of the three values. For example, a DB max of 50,
                        // lastUpdate 80 and lastRead 60 send last_mid 80. Pairs whose room is
                        // missing from chatStore are dropped.
                        long lastUpdate = Math.max(Math.max(groupChat.lastUpdate, groupChat.lastRead), itemLong[1]);
                            
                        LongPair longPair = new LongPair();
                        longPair.first = itemLong[0].longValue();
                        longPair.second = lastUpdate;
                        mGroupList.add(longPair);
                    }
                }
                
                String mUrl = AppMain.instance.serverConfig.loginUrl("/api/v12/app/login/fast");
                try {

                    JSONArray gidsJsonArray = new JSONArray();
                    for (LongPair longPair : mGroupList) {

                        // Groups whose message setting is 2 are left out of gid_list.
                        if (AppMain.instance.prefs.parseStoredInt("msg_setting_club_" + longPair.first) == 2) {
                            continue;
                        }

                        JSONObject gidObj = new JSONObject();
                        gidObj.put("gid", String.valueOf(longPair.first));
                        gidObj.put("last_mid", String.valueOf(longPair.second));
                        gidsJsonArray.put(gidObj);


                    }

                    // domain_id is AppUtils.fnv1aHash of the login server address, sent as a
                    // decimal string.
                    long mAcId = AppUtils.fnv1aHash(AppMain.instance.serverConfig.loginServer);
                    String deviceToken = (String) AppMain.instance.prefs.getFromConfig("devicetoken", "");
                    // The config lookup may return null; the token then falls back to an empty
                    // string.
                    if (deviceToken == null) {
                        deviceToken = "";
                    }


                    JSONObject params = new JSONObject();



                    ActionType action = ActionType.EAW_Default;

                    params.put("action", action.code);
                    params.put("domain_id", String.valueOf(mAcId));
                    params.put("uid", String.valueOf(AppMain.instance.currentUid));
                    params.put("token", deviceToken);
                    params.put("devtype", String.valueOf(6));
                    params.put("gid_list", gidsJsonArray);

                    // The cursor is attached to the handler before the request is sent.
                    handler.syncListener = syncCursor;
                    
                    params.put("flag_type", String.valueOf(0));
                    params.put("flag_id", String.valueOf(syncCursor.postMid));
                    params.put("local_postmid", String.valueOf(syncCursor.serverMid));
                    params.put("local_hid", String.valueOf(syncCursor.sendTime));
                    params.put("check_relation", "1");
                    
                    // Feature flags from prefs are copied into stickerConfig: bGroup to enabled,
                    // bDisableFriend to visible, bGroupManager to locked, and the two manager-only
                    // flags to hidden and flagged.
                    boolean z1cn = AppMain.instance.prefs.getBoolean("bGroup", false);
                    AppMain.instance.prefs.getBoolean("bBroadcast", false);
                    boolean z1cd = AppMain.instance.prefs.getBoolean("bDisableFriend", false);
                    boolean z1ccm = AppMain.instance.prefs.getBoolean("bGroupManager", false);
                    AppMain.instance.prefs.getBoolean("bFlashScreen", false);



                    AppMain.instance.stickerConfig.enabled = z1cn;
                    AppMain.instance.stickerConfig.visible = z1cd;
                    AppMain.instance.stickerConfig.locked = z1ccm;
                    AppMain.instance.stickerConfig.hidden = AppMain.instance.prefs.getBoolean("bGroupDeleteManagerOnly", false);

                    AppMain.instance.stickerConfig.flagged = AppMain.instance.prefs.getBoolean("bMentionAllManagerOnly", false);
                    NameColors.loadNameColors();
                    // With the main screen open, the menu is rebuilt and the recent list reloaded.
                    // The contact segmented button is visible (0) only when bGroup is set and gone
                    // (8) otherwise.
                    if (AppMain.instance.mainActivity != null) {
                        AppMain.instance.mainActivity.invalidateOptionsMenu();
                        ContactFragment contactFragment = AppMain.instance.mainActivity.pagerAdapter.contactFragment;
                        contactFragment.getClass();
                        if (!AppMain.instance.stickerConfig.enabled) {
                            contactFragment.segmentedButton.setVisibility(8);
                        } else {
                            contactFragment.segmentedButton.setVisibility(0);
                        }
                        AppMain.instance.mainActivity.pagerAdapter.recentFragment.reloadList();
                    }

                    // attrver and userver are read as stored integers and sent as strings.
                    long attrVer = AppMain.instance.prefs.parseStoredInt("attrver");
                    long userVer = AppMain.instance.prefs.parseStoredInt("userver");

                    params.put("attrver", String.valueOf(attrVer));
                    params.put("userver", String.valueOf(userVer));



                    LoginServerConfig serverConfig = AppMain.instance.serverConfig;
                    // An empty kernel or data address falls back to the login server. Ports are
                    // sent as configured.
                    params.put("kernel_addr", !serverConfig.kernelServer.isEmpty() ? serverConfig.kernelServer : serverConfig.loginServer);
                    params.put("kernel_port", String.valueOf(AppMain.instance.serverConfig.kernelPort));
                    serverConfig = AppMain.instance.serverConfig;
                    params.put("data_addr", !serverConfig.dataServer.isEmpty() ? serverConfig.dataServer : serverConfig.loginServer);
                    params.put("data_port", String.valueOf(AppMain.instance.serverConfig.dataPort));



                    // The action code goes both as the first argument and inside params under
                    // "action".
                    handler.dispatcher.send(action.code, mUrl, params, true);


                } catch (Exception e) {
                    // Any failure while building or sending only logs. The delayed MessageSyncTask
                    // below is still scheduled.
                    Log.e("AppLogin", "Failed to build login sync request", e);
                    if (handler.errorTarget != null) {
                        e.getMessage();
                    }
                }


                Handler mHandler = new Handler(Looper.getMainLooper());
                // MessageSyncTask code 0 over recentStore runs on the main looper after 1000 ms.
                mHandler.postDelayed(new MessageSyncTask(networkMonitor2, 0), 1000L);

                }
                break;
                case 1001:
                case 1002:
                case 1010:
                // When offline, the session is cleared and arg1 is shown as the error unless a
                // kick has already set syncing. When online, the screen stays connecting only
                // while networkMonitor is not authenticated.
                if (!AppMain.instance.isOnline()) {
                    ((Activity_Main) this.target).clearSession();
                    if (!((Activity_Main) this.target).syncing) {
                        if (AppMain.instance.loginActivity != null) {
                            AppMain.instance.loginActivity.showLoginError(this.arg1);
                        }
                    }
                } else {
                    ((Activity_Main) this.target).setConnecting(!AppMain.instance.networkMonitor.authenticated);
                }
                break;
            }
            break;
            default:
                // On the login input screen, only event 2 is acted on, showing reason arg2.
                if (this.arg1 == 2) {
                 ((Activity_InputLogin) this.target).showLoginError(this.arg2);
                }
            break;
        }
    }
}
