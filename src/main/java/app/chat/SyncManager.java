/*
 * Keeps the chat client in step with its server. initData loads the signed-in user's databases and
 * caches, links department members, restores group rooms from the help_club table and schedules
 * the kernel connection. Outgoing requests, such as clears, data sends, message actions, group
 * edits, member lists, tokens and the recent-list upload when the app goes to the background, are
 * built as JSON and posted through lazily created RequestSender channels. Several channels name
 * this object as their callback, so onSuccess sorts the replies by their action field. Group
 * changes also go out as binary ByteStream packets on the kernel connection, and
 * requestLoginUpdate throttles login updates through lastUpdateTime, updating and updateQueued.
 */
package app.chat;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.adapter.DispatchTask2;
import app.chat.login.ChatHandler;
import app.chat.model.ChatMessage;
import app.chat.model.ChatRoom;
import app.chat.model.Channel;
import app.chat.model.Conversation;
import app.chat.model.DeptUser;
import app.chat.model.MessageRecord;
import app.chat.model.Member;
import app.chat.model.SearchHit;
import app.chat.net.ChatUiTask;
import app.chat.net.GroupSyncThread;
import app.chat.net.LoginSyncThread;
import app.chat.net.RequestSender;
import app.chat.net.ServerConnection;
import app.chat.net.ResponseCallback;
import app.chat.net.SyncCursor;
import app.chat.protocol.ActionType;
import app.chat.protocol.EditType;
import app.chat.protocol.GroupEventType;
import app.chat.protocol.MessageType;
import app.club.dialogs.AppUtils;
import app.compat.RunnableTask;
import app.dispatch.CallbackDispatcher;
import app.measurement.ImageCache;
import app.measurement.NodeComparator;
import app.packet.ByteStream;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callbacks.ClearCallback;
import garmefen.store.RecentStore;
import libversion.CallbackAdapter;
import util.ColorModeUtils;

import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves two roles. As a process lifecycle observer it uploads recent chats when the app stops,
 * and as a ResponseCallback it handles replies on any channel whose callback field points back
 * here.
 */
public final class SyncManager implements DefaultLifecycleObserver, ResponseCallback {
    
    /**
     * Asks the server to clear one chat, named by chatType and targetId. messageChannel is shared
     * with sendData and sendMessageAction, and each of them assigns the single callback field just
     * before it sends, so ClearCallback is the callback set for this request.
     */
    public void clearMessages(int chatType, long targetId) {
        String urlPath = AppMain.instance.serverConfig.loginUrl("/api/v12/sync/clear");
        // domain_id is a hash of the login server string. sendData and sendMessageAction compute
        // it the same way, so all three requests carry the same key for one server.
        long serverId = AppUtils.fnv1aHash(AppMain.instance.serverConfig.loginServer);
        JSONObject data = new JSONObject();
        try {
            data.put("action", String.valueOf(ActionType.EAW_Message_Clear.ordinal()));
            data.put("uid", String.valueOf(AppMain.instance.currentUid));
            data.put("flag_type", String.valueOf(chatType));
            data.put("flag_id", String.valueOf(targetId));
            data.put("domain_id", String.valueOf(serverId));
            data.put("socket_id", String.valueOf(AppMain.instance.stickerConfig.flagId));
            // chatType goes to ClearCallback, and the boolean passed to it is false.
            getMessageChannel().callback = new ClearCallback(chatType, false);
            // 31 is the send code for this request. The body's action field carries the
            // EAW_Message_Clear ordinal as a string.
            getMessageChannel().send(31, urlPath, data, true);
        } catch (JSONException ignored) {
        }
    }
    
    /**
     * Merges the server's recent-chat list into recentDb. It only acts on an EAW_Recent_Download
     * reply with code 200 and a data array. onSuccess calls it for that action, and it re-checks
     * the action itself so it can also be called directly. Once it gets past those checks, it
     * sends the download broadcast at the end even if parsing stopped early.
     */
    public static void handleRecentContacts(int action, JSONObject json) {
        if (action != ActionType.EAW_Recent_Download.ordinal()) return;
        
        // A missing code reads as 0, so a reply without one returns here with no broadcast.
        int code = json.optInt("code", 0);
        if (code != 200) {
            return;
        }
        
        JSONArray contacts = json.optJSONArray("data");
        if (contacts == null) return;
        
        try {
            ArrayList<Pair<Integer, Long>> remoteContacts = new ArrayList<>();
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                
                int flagType = contact.optInt("flag_type", 0);
                long flagId = contact.optLong("flag_id", 0);
                String name = contact.optString("name", "");
                // The message is trimmed before the emoji conversion below, so leading or trailing
                // spaces from the server never reach the stored text.
                String msg = contact.optString("msg", "").trim();
                int msgType = contact.optInt("msg_type", 0);
                long lastTime = contact.optLong("time_stamp", 0);
                // The key is recorded before the timestamp check. Entries skipped as stale are
                // still in the list given to deleteRecents.
                remoteContacts.add(new Pair<>(flagType, flagId));
                SearchHit local = AppMain.instance.recentDb.getRecent(flagType, flagId);
                // A row is written only when the server's time_stamp is strictly newer. For
                // example, with a local hitTime of 1000, a server time of 1000 or 900 is skipped
                // and 1500 overwrites the row. Equal times keep the local row.
                if (local.hitTime >= lastTime) {
                    continue;
                }
                String localized = AppMain.instance.emojiSource.toDisplay(msg);
                // msg_type 1 marks a draft. onStop sends 1 when the local hitLabel is non-empty
                // and puts that label in msg. This branch stores the row with empty text and type
                // 0, then puts the message back as the draft.
                if (msgType == 1) {
                    AppMain.instance.recentDb.addRecent(flagType, flagId, name, -1, "", 0, lastTime);
                    AppMain.instance.recentDb.updateDraft(localized, flagId, flagType);
                } else {
                    // content_type holds the value onStop sent from hitCount. It is normalised
                    // through MessageType.fromCode before it is stored.
                    int actionType = contact.optInt("content_type", 0);
                    AppMain.instance.recentDb.addRecent(flagType, flagId, name, -1, localized, MessageType.fromCode(actionType).code, lastTime);
                }
            }
            
            // An empty data array leaves the local rows alone, because deleteRecents is not
            // called.
            if (contacts.length() > 0) {
                AppMain.instance.recentDb.deleteRecents(remoteContacts);
            }
            
            // The refresh is posted to the main looper, so ChatUiTask runs on the main thread
            // whichever thread delivered the reply.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new ChatUiTask(9));
            
        } catch (JSONException e) {
            // Logs the parse error. The broadcast below still goes out, with the full array length
            // as its count.
            AppMain.logDebug("Error updating local recent contacts: " + e.getMessage());
        }
        
        Intent intent = new Intent("com.garmefen.RECENT_CONTACTS_DOWNLOADED");
        // contacts_count is the length of the server array, not the number of rows written, and
        // server_time defaults to 0.
        intent.putExtra("contacts_count", contacts.length());
        intent.putExtra("server_time", json.optLong("server_time", 0));
        LocalBroadcastManager.getInstance(AppMain.instance).sendBroadcast(intent);
    }
    
    // Joins the departments and their members that help_deptuser links, in the group and the
    // user cache, then rebuilds the tree; run after both caches have taken their rows.
    public static void linkDepartmentMembers() {
        ArrayList<DeptUser> deptUsers = new ArrayList<>();
        // Rows are read in descending sort order. Rows with did 0 or below are dropped.
        Cursor deptCursor = AppMain.instance.deptUserDb.readDb
                .rawQuery("SELECT * FROM 'help_deptuser' order by sort desc;", new String[0]);
        // getColumnIndex returns -1 for a missing column, and then the getter fails on the cursor.
        // Each of uid, did and sort must therefore exist in help_deptuser.
        while (deptCursor.moveToNext()) {
            DeptUser deptUser = new DeptUser();
            deptUser.uid = deptCursor.getLong(deptCursor.getColumnIndex("uid"));
            deptUser.did = deptCursor.getLong(deptCursor.getColumnIndex("did"));
            deptUser.sort = deptCursor.getInt(deptCursor.getColumnIndex("sort"));
            if (deptUser.did > 0) {
                deptUsers.add(deptUser);
            }
        }
        deptCursor.close();
        
        // Each kept link is applied to both sides on its own. The department gains a (sort, uid,
        // did) entry when it is cached, and the user gains the sort and department id when cached.
        // A link whose department is missing still updates the user, and the other way round.
        for (DeptUser deptUser : deptUsers) {
            Conversation department = AppMain.instance.groupCache.findNode(deptUser.did);
            if (department != null) {
                department.addEntry(deptUser.sort, deptUser.uid, deptUser.did);
            }
            Channel user = AppMain.instance.userCache.findItem(deptUser.uid);
            if (user != null) {
                // The int sort is narrowed to short, so values outside -32768..32767 wrap.
                user.sortOrder = (short) deptUser.sort;
                user.addMemberId(deptUser.did);
            }
        }
        // The tree is rebuilt only once, after every link is applied, so it sees the full
        // membership.
        AppMain.instance.groupCache.rebuildTree();
    }

    /**
     * The steps run in this order: load the uid, fill userFolder, read the run mode, then either
     * go to login or load everything. When the user database file is absent, the method only
     * clears the session and opens the login screen.
     */
    public void initData() {
        AppMain.instance.loadCurrentUid();

        // The user folder is taken from the serveridentity preference only when it is still unset.
        // A null preference becomes an empty string.
        if(AppMain.instance.userFolder == null || AppMain.instance.userFolder.isEmpty())
        {
            String temp = AppMain.instance.getPref("serveridentity");
            if(temp == null) temp = "";
            AppMain.instance.userFolder = temp;
        }
        String runMode = AppMain.instance.getPref("runmode");
        // runmode must not be null here, because isEmpty is called on it directly. Empty gives
        // mode 0, "0" also gives 0, and any other number takes the else branch. A non-numeric
        // value throws NumberFormatException from parseInt.
        AppMain.instance.stickerConfig.fileType = runMode.isEmpty() ? 0 : Integer.parseInt(runMode);
        // Whether this per-user database file exists decides between login and loading.
        String userDbPath = AppMain.instance.userPath("database/garmefen_13_1_5_user.db");
        if(!AppMain.fileExists(userDbPath)) {
            AppMain.instance.mainActivity.clearSession();
            AppMain.instance.mainActivity.gotoLogin();
        }
        else {
            AppMain.instance.createDirectories();
            AppMain.instance.initDatabases();
            AppMain.instance.prefs.initUserConfig();
            
            // Mode 0 blocks the calling thread twice: first until the group cache holds data, then
            // until the user cache has run its ready task. The department links and permissions
            // after the waits rely on both caches.
            if (AppMain.instance.stickerConfig.fileType == 0) {
                final CountDownLatch latch = new CountDownLatch(1);
                
                // Count down at once if the group cache is filled, else after it has loaded
                RunnableTask countDown = new RunnableTask(latch, 21);
                if (!((ArrayList) AppMain.instance.groupCache.holder).isEmpty()) {
                    countDown.run();
                } else {
                    // A single-thread executor loads the group cache. shutdown lets the queued
                    // task finish and then lets the thread end, so nothing is left running
                    // afterwards.
                    ExecutorService service = Executors.newSingleThreadExecutor();
                    service.execute(new DispatchTask2(AppMain.instance.groupCache, countDown, 16));
                    service.shutdown();
                }
                
                try {
                    // On interruption the stack trace is printed and the method goes on without
                    // waiting further.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                // The second latch is counted down by DispatchTask2 kind 14.
                // userCache.runWhenReady runs that task, so the code below sees a ready user
                // cache.
                final CountDownLatch latch1 = new CountDownLatch(1);
                AppMain.instance.userCache.runWhenReady(new DispatchTask2(this, latch1, 14));
                try {
                    latch1.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                // the pinyin search keys the sort and the search read
                new app.data.ContactUpdateTask(AppMain.instance.userCache, 0L).run();
                // The pending users are sorted with comparator kind 9 before rebuildIndexMap. The
                // index map is built from the sorted order, so the sort must come first.
                Collections.sort(AppMain.instance.userCache.pending, new NodeComparator(9));
                AppMain.instance.userCache.rebuildIndexMap();
                
                // This runs only after both waits and the sort, because linkDepartmentMembers
                // looks up entries in both caches.
                linkDepartmentMembers();
                
                // Missing preferences give false and empty strings. All three permission strings
                // plus the switch go to applyPermissions.
                boolean perSwitch = AppMain.instance.prefs.getBoolean("perswitch", false);
                String funcPer = (String) AppMain.instance.prefs.getOrDefault("funcper", "");
                String deptPer = (String) AppMain.instance.prefs.getOrDefault("deptper", "");
                String userPer = (String) AppMain.instance.prefs.getOrDefault("userper", "");
                
                ChatHandler.applyPermissions(funcPer, deptPer, userPer, perSwitch);
            }
            else {
                // Other modes skip the waits and department data. The user cache task is queued
                // rather than awaited, and only function permissions are applied.
                // the pinyin search keys the sort and the search read
                new app.data.ContactUpdateTask(AppMain.instance.userCache, 0L).run();
                Collections.sort(AppMain.instance.userCache.pending, new NodeComparator(9));
                AppMain.instance.userCache.rebuildIndexMap();
                // MessageSyncTask kind 1 is queued to run once the user cache is ready. Nothing
                // waits for it here.
                AppMain.instance.userCache.runWhenReady(new MessageSyncTask(this, 1));
                
                boolean perSwitch = AppMain.instance.prefs.getBoolean("perswitch", false);
                String funcPer = (String) AppMain.instance.prefs.getOrDefault("funcper", "");
                
                ChatHandler.applyPermissions(funcPer, "", "", perSwitch);
            }
            
            // Rooms are restored from help_club only when the chat store is empty. Rows are read
            // newest id first, and a cid already in the store is not added again.
            if (AppMain.instance.chatStore.items.size() <= 0) {
                RecentStore recentDb = AppMain.instance.clubDb;
                SQLiteDatabase db = recentDb.readDb;
                List<MessageRecord> groupList = new ArrayList<>();
                MessageRecord entry;
                Cursor cursor = db.rawQuery("SELECT * FROM 'help_club' order by id desc;", new String[0]);
                
                while (cursor.moveToNext()) {
                    entry = new MessageRecord();
                    // The defaults are replaced just below. getColumnIndexOrThrow throws
                    // IllegalArgumentException if a column is missing, so every listed column must
                    // exist.
                    entry.createdAt = 0;
                    entry.updatedAt = 0;
                    entry.title = "";
                    entry.url = "";
                    entry.extra = "";
                    entry.status = 0;
                    entry.offset = 0;
                    entry.length = 0;
                    // The staging record's fields carry club columns under other names. Here cid
                    // is stored as createdAt and rootuid as updatedAt, then mapped back below.
                    entry.createdAt = cursor.getLong(cursor.getColumnIndexOrThrow("cid"));
                    entry.updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow("rootuid"));
                    entry.title = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                    entry.url = cursor.getString(cursor.getColumnIndexOrThrow("sign"));
                    entry.extra = cursor.getString(cursor.getColumnIndexOrThrow("remark"));
                    entry.status = cursor.getInt(cursor.getColumnIndexOrThrow("aver"));
                    entry.offset = cursor.getLong(cursor.getColumnIndexOrThrow("firstmid"));
                    entry.length = cursor.getLong(cursor.getColumnIndexOrThrow("syncmid"));
                    groupList.add(entry);
                }
                cursor.close();
                
                for (int i = 0; i < groupList.size(); i++) {
                    entry = groupList.get(i);
                    ChatRoom existGroup = AppMain.instance.chatStore.findRoom(entry.createdAt);
                    if (existGroup == null) {
                        // The mapping is: cid to roomId, rootuid to myId, name to title, remark to
                        // avatarUrl, sign to subtitle, aver to sortOrder (narrowed to short),
                        // firstmid to lastUpdate and syncmid to lastRead.
                        ChatRoom newGroup = new ChatRoom();
                        newGroup.roomId = entry.createdAt;
                        newGroup.myId = entry.updatedAt;
                        newGroup.title = entry.title;
                        newGroup.avatarUrl = entry.extra;
                        newGroup.subtitle = entry.url;
                        newGroup.sortOrder = (short)entry.status;
                        newGroup.lastUpdate = entry.offset;
                        // lastRead comes from help_club.syncmid, the column that
                        // commitGroupSyncMid writes.
                        newGroup.lastRead = entry.length;
                        
                        AppMain.instance.chatStore.items.add(newGroup);
                    }
                }
            }
            
            AppMain.instance.orgStore.refresh();
            
            String server;
            // The kernel server wins over the login server when set. The connection is only
            // scheduled with a non-empty host and a positive port.
            if (!AppMain.instance.serverConfig.kernelServer.isEmpty()) {
                server = AppMain.instance.serverConfig.kernelServer;
            } else {
                server = AppMain.instance.serverConfig.loginServer;
            }
            int serverPort = AppMain.instance.serverConfig.kernelPort;
            if (!server.isEmpty() && serverPort > 0) {
                // The no-argument Handler binds to the calling thread's Looper, so initData must
                // run on a thread that has one. connect runs 300 ms later on that thread.
                new Handler().postDelayed(new Runnable() { public void run() { connect(); } }, 300);
            }
        }
    }
    
    /**
     * Opens the kernel session (ServerConnection.handClose: RunnableTask kind 16 after 100 ms)
     * unless one is open or opening.
     */
    public void connect() {
        ServerConnection monitor = AppMain.instance.networkMonitor;
        // A new session starts only when the monitor is neither authenticated nor connecting.
        // onStop clears a stuck connecting flag, which lets a later call start again.
        if (!monitor.authenticated && !monitor.connecting) {
            monitor.handClose(0, "");
        }
    }

    /** The group is fetched again (history, general info) when it is next opened. */
    public void invalidate(long gid) {
        AppMain.instance.chatStore.invalidate(gid);
    }

    /**
     * Keeps how far the user has read a group (help_club.syncmid, sent as last_mid at login) and
     * tells the server (EAW_Group_Syncmid), as leaving a one-user chat posts /api/v12/user/syncmid.
     */
    public void commitGroupSyncMid(long uid, long gid, long syncMid) {
        // The local syncmid is written before the request, so the local value holds even if the
        // request never reaches the server.
        AppMain.instance.clubDb.updateClubField(gid, "syncmid", String.valueOf(syncMid));
        JSONObject data = new JSONObject();
        try {
            // Here action holds the enum's code, and the same code is used as the send code. This
            // method does not assign the channel's callback field.
            data.put("action", ActionType.EAW_Group_Syncmid.code);
            data.put("uid", String.valueOf(uid));
            data.put("gid", String.valueOf(gid));
            data.put("syncmid", String.valueOf(syncMid));
        } catch (JSONException ignored) {
        }
        getMessageChannel().send(ActionType.EAW_Group_Syncmid.code, AppMain.instance.serverConfig.loginUrl("/api/v12/group/syncmid"), data, true);
    }

    /** After an account login: opens the user's folders, databases and config, then connects. */
    public void refresh() {
        AppMain.instance.createDirectories();
        AppMain.instance.initDatabases();
        AppMain.instance.prefs.initUserConfig();
        // connect is last, after the databases and config are open, and it does nothing if a
        // session is already open or opening.
        connect();
    }

    /**
     * One dispatcher, kind 25, is handed to every loader that startLoader creates, as its
     * progress, finish and error listener.
     */
    public final CallbackDispatcher f_handlerCallback = new CallbackDispatcher(this, 25);
    /**
     * The list is synchronized, and startLoader also locks it while adding. A caller iterating it
     * must hold the same lock.
     */
    public final List<GroupSyncThread> pendingLoaders = Collections.synchronizedList(new ArrayList<GroupSyncThread>());
    /**
     * The request channels are created on first use by the getters below, except tokenChannel,
     * which updateToken creates. Each channel has one callback field, so requests on the same
     * channel share it.
     */
    public RequestSender messageChannel;
    public RequestSender groupMemberChannel;
    public RequestSender recentChannel;
    public RequestSender avatarChannel;
    public RequestSender tokenChannel;
    public RequestSender statusChannel;
    public SyncManager instance = null;
    
    /**
     * These three fields throttle requestLoginUpdate. lastUpdateTime is the time of the last
     * request that was sent, updating is set when one is sent, and updateQueued stops a second
     * deferred retry from being posted.
     */
    public long lastUpdateTime = 0;
    public boolean updating = false;
    public boolean updateQueued = false;
    
    /**
     * This set holds the chat ids for which refreshIfUnseen skips the login update. Access is
     * synchronized for callers on other threads.
     */
    public final Set<Long> activeIds = Collections.synchronizedSet(new HashSet<>());
    
    public SyncManager() {
        // Registering with the process lifecycle means onStart and onStop follow the whole app
        // moving to the foreground or background, not a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
    
    public void postDelayedAction(int action, int chatType, long targetId, String content) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // The edit runs 100 ms later on the main thread. Note that chatType is passed to
        // EditSettingTask before action.
        mainHandler.postDelayed(new EditSettingTask(this, chatType, action, targetId, content), 100);
    }
    
    /**
     * The getter creates the channel once and reuses it, so every caller shares its callback
     * field.
     */
    public RequestSender getAvatarChannel() {
        if(avatarChannel == null)
            avatarChannel = new RequestSender();
        return avatarChannel;
    }
    
    public RequestSender getMessageChannel() {
        if(messageChannel == null)
            messageChannel = new RequestSender();
        return messageChannel;
    }
    
    public RequestSender getGroupMemberChannel() {
        if(groupMemberChannel == null)
            groupMemberChannel = new RequestSender();
        return groupMemberChannel;
    }
    
    public RequestSender getRecentChannel() {
        if(recentChannel == null)
            recentChannel = new RequestSender();
        return recentChannel;
    }
    
    public void updateGroupMembers(long gid, String groupName, boolean add, ArrayList<Long> memberUids) {
        // The uids are joined with plus signs. For example, [5, 7, 9] becomes "5+7+9", which
        // onSuccess splits back into numbers.
        String session = TextUtils.join("+", memberUids);
        String url = AppMain.instance.serverConfig.loginUrl(add ? "/api/v12/group/adduser" : "/api/v12/group/deluser");
        JSONObject data = new JSONObject();
        try {
            data.put("action", add ? ActionType.EAW_Group_Member_Add.ordinal() : ActionType.EAW_Group_Member_Del.ordinal());
            data.put("gid", String.valueOf(gid));
            data.put("root_uid", String.valueOf(AppMain.instance.currentUid));
            data.put("group_name", groupName);
            data.put("group_member", session);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // The send code is the create-group ordinal, while the body's action names add or delete.
        // onSuccess dispatches on the action in the reply.
        getGroupMemberChannel().callback = this;
        getGroupMemberChannel().send(ActionType.EAW_Create_Group.ordinal(), url, data, true);
    }
    
    /** The owner's removal of the club; the server tells the members (ESG_DISMISS). */
    public void dismissGroup(long gid) {
        String url = AppMain.instance.serverConfig.loginUrl("/api/v12/group/dismiss");
        JSONObject data = new JSONObject();
        try {
            data.put("action", ActionType.EAW_Group_Dismiss.ordinal());
            data.put("uid", String.valueOf(AppMain.instance.currentUid));
            data.put("gid", String.valueOf(gid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // The reply comes back here through the member channel's callback.
        getGroupMemberChannel().callback = this;
        getGroupMemberChannel().send(ActionType.EAW_Group_Dismiss.ordinal(), url, data, true);
    }
    
    public void requestGroupGeneral(long gid) {
        String url = AppMain.instance.serverConfig.loginUrl("/api/v12/group/general");
        JSONObject data = new JSONObject();
        try {
            data.put("action", ActionType.EAW_Group_General.ordinal());
            data.put("uid", String.valueOf(AppMain.instance.currentUid));
            data.put("gid", String.valueOf(gid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // General info and member lists both go through avatarChannel with the member ordinal as
        // send code. The body's action tells onSuccess which branch to take.
        getAvatarChannel().callback = this;
        getAvatarChannel().send(ActionType.EAW_Group_Member.ordinal(), url, data, true);
    }
    
    public void requestGroupMembers(long gid) {
        String url = AppMain.instance.serverConfig.loginUrl("/api/v12/group/member");
        JSONObject data = new JSONObject();
        try {
            data.put("action", ActionType.EAW_Group_Member.ordinal());
            data.put("uid", String.valueOf(AppMain.instance.currentUid));
            data.put("gid", String.valueOf(gid));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // The reply reaches the EAW_Group_Member branch of onSuccess, which rebuilds the room's
        // member list and selectedItems. The failure path for member add or delete also calls this
        // method.
        getAvatarChannel().callback = this;
        getAvatarChannel().send(ActionType.EAW_Group_Member.ordinal(), url, data, true);
    }
    
    public void refreshIfUnseen(long chatId) {
        // Ids of 0 or below are ignored. Others trigger an unplanned login update, which
        // requestLoginUpdate limits to once per 60 seconds.
        if (chatId > 0 && !activeIds.contains(chatId)) {
            requestLoginUpdate(false);
        }
    }
    
    @Override
    public void onStart(LifecycleOwner owner) {
    
    }
    
    /**
     * When the app goes to the background while authenticated, every recent chat is uploaded.
     * After that, a connection still marked as connecting without being authenticated is reset.
     */
    @Override
    public void onStop(LifecycleOwner owner) {
        if(AppMain.instance.networkMonitor.authenticated) {
            ArrayList<JSONObject> contacts = new ArrayList<>();
            ArrayList<SearchHit> hots = AppMain.instance.recentDb.listRecents(false);
            for (SearchHit contact : hots) {
                JSONObject contactJson = new JSONObject();
                try {
                    String name;
                    // A name is resolved by hit type: 0 looks in the user cache, 1 in the chat
                    // rooms, and anything else uses the id. An uncached user 42 is uploaded with
                    // the name "42".
                    if (contact.hitType == 0) {
                        Channel user = AppMain.instance.userCache.findItem(contact.hitId);
                        name = user != null ? user.name : String.valueOf(contact.hitId);
                    } else if (contact.hitType == 1) {
                        ChatRoom chatRoom = AppMain.instance.chatStore.findRoom(contact.hitId);
                        name = chatRoom != null ? chatRoom.title : String.valueOf(contact.hitId);
                    } else {
                        name = String.valueOf(contact.hitId);
                    }
                    // A non-empty hitLabel, the draft, wins over hitText and sets msg_type to 1.
                    // handleRecentContacts turns that back into a draft on download.
                    String msg = TextUtils.isEmpty(contact.hitLabel) ? contact.hitText : contact.hitLabel;
                    
                    contactJson.put("flag_type", contact.hitType);
                    contactJson.put("flag_id", contact.hitId);
                    contactJson.put("name", name);
                    contactJson.put("msg", msg);
                    contactJson.put("msg_type", TextUtils.isEmpty(contact.hitLabel) ? 0 : 1);
                    contactJson.put("content_type", contact.hitCount);
                    contactJson.put("time_stamp", contact.hitTime);
                    contacts.add(contactJson);
                } catch (JSONException e) {
                    AppMain.logDebug("Error creating contact JSON: " + e.getMessage());
                }
            }
            
            // Authentication is checked again before the upload, and an empty recent list sends
            // nothing.
            if (!contacts.isEmpty() && AppMain.instance.networkMonitor.authenticated) {
                String url = AppMain.instance.serverConfig.loginUrl("/api/v12/recent/upload");
                try {
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("action", String.valueOf(ActionType.EAW_Recent_Upload.ordinal()));
                    jsonData.put("uid", String.valueOf(AppMain.instance.currentUid));
                    
                    JSONArray contactsArray = new JSONArray();
                    for (JSONObject contact : contacts) {
                        contactsArray.put(contact);
                    }
                    jsonData.put("contacts", contactsArray);
                    
                    getRecentChannel().callback = this;
                    getRecentChannel().send(ActionType.EAW_Recent_Upload.ordinal(), url, jsonData, false);
                } catch (JSONException e) {
                    AppMain.logDebug("Error uploading recent contacts: " + e.getMessage());
                }
            }
        }
        
        // A connecting flag left set while not authenticated is cleared, so connect can start a
        // new attempt later.
        if(AppMain.instance.networkMonitor != null && !AppMain.instance.networkMonitor.authenticated) {
            if (AppMain.instance.networkMonitor.connecting) {
                AppMain.instance.networkMonitor.connecting = false;
            }
        }
    }
    
    /**
     * Posts a data message to the kernel. summary must be non-null, because getBytes on null
     * throws NullPointerException and only JSONException is caught. All numeric ids go in as
     * strings.
     */
    public void sendData(final ChatMessage dataEntry, String jsonContent, final String summary, String hintUser) {
        String url = AppMain.instance.serverConfig.loginUrl("/api/v12/kernel/data");
        long serverId = AppUtils.fnv1aHash(AppMain.instance.serverConfig.loginServer);
        try {
            JSONObject data = new JSONObject();
            data.put("action", String.valueOf(ActionType.EAW_Send_Data.ordinal()));
            data.put("uid", String.valueOf(AppMain.instance.currentUid));
            data.put("client_mid", String.valueOf(dataEntry.localId));
            data.put("domain_id", String.valueOf(serverId));
            data.put("socket_id", String.valueOf(AppMain.instance.stickerConfig.flagId));
            data.put("group_gid", String.valueOf(dataEntry.groupId));
            data.put("send_uid", String.valueOf(dataEntry.senderId));
            data.put("recv_uid", String.valueOf(dataEntry.recvUid));
            data.put("ref_mid", String.valueOf(dataEntry.refMid));
            data.put("data_action", String.valueOf(dataEntry.body.kind.code));
            String text = summary;
            // pushtext is the summary's bytes in the platform's default charset, Base64-encoded
            // with NO_WRAP, so the value contains no line breaks.
            byte[] encoded = Base64.encode(text.getBytes(), Base64.NO_WRAP);
            data.put("pushtext", new String(encoded));
            data.put("content", jsonContent);
            
            // Mentions are sent only when group_gid (groupId) is positive and hintUser is
            // non-empty.
            if (dataEntry.groupId > 0 && hintUser != null && !hintUser.isEmpty()) {
                data.put("mention_uids", hintUser);
            }
            
            // CallbackAdapter kind 24 holds this message, so the reply can be matched to it. Send
            // code 19.
            getMessageChannel().callback = new CallbackAdapter(dataEntry, 24);
            getMessageChannel().send(19, url, data, false);
        } catch (JSONException ignored) {
        }
    }
    
    public void sendMessageAction(long userUid, long groupId, long serverMid, long senderUid, long targetUid, long clientMid, long remoteMid, int status, boolean success) {
        String url = AppMain.instance.serverConfig.loginUrl("/api/v12/kernel/message/action");
        JSONObject data = new JSONObject();
        long serverId = AppUtils.fnv1aHash(AppMain.instance.serverConfig.loginServer);
        try {
            data.put("action", String.valueOf(ActionType.EAW_Message_Action.ordinal()));
            data.put("domain_id", String.valueOf(serverId));
            data.put("socket_id", String.valueOf(AppMain.instance.stickerConfig.flagId));
            
            // Unlike the other requests, these ids, the status and the other_side flag go in as
            // JSON numbers and a boolean, not strings.
            data.put("user_uid", userUid);
            data.put("group_gid", groupId);

            data.put("server_mid", serverMid);
            data.put("send_uid", senderUid);
            data.put("recv_uid", targetUid);

            data.put("send_post", clientMid);
            data.put("recv_post", remoteMid);

            data.put("sync_status", status);
            data.put("other_side", success);
            data.put("content", "");
            
            // ImageCache kind 10 is the callback for this request. Send code 29.
            getMessageChannel().callback = new ImageCache(10);
            getMessageChannel().send(29, url, data, false);
        } catch (JSONException e) {
        }
    }
    
    @Override
    public void onSuccess(JSONObject response) {
        String jsonContent;
        // The branch is chosen from the reply's action. A missing action reads as -1.
        int action = response.optInt("action", -1);
        
        if (action == EditType.EET_Profile_Name.code) {
            // A missing code counts as 200, so only an explicit 403 for a profile-name edit runs
            // the restore below.
            int code = response.optInt("code", 200);
            if (code == 403) {
                Activity_Main mainActivity = AppMain.instance.mainActivity;
                if (mainActivity != null) {
                    // A non-empty nickname held by the main activity is written to the user cache
                    // and the user database. It is then cleared, the user is refreshed, a
                    // profile-changed broadcast goes out and a toast is shown.
                    if (mainActivity.nickname != null && !mainActivity.nickname.isEmpty()) {
                        AppMain.instance.userCache.setTitle(mainActivity.nickname, AppMain.instance.currentUid);
                        AppMain.instance.userDb.updateField(AppMain.instance.currentUid, "name", mainActivity.nickname);
                    }
                    mainActivity.nickname = null;
                    mainActivity.onUserUpdated(AppMain.instance.currentUid);
                    
                    LocalBroadcastManager.getInstance(AppMain.instance).sendBroadcast(new Intent("com.garmefen.MY_PROFILE_CHANGED"));
                    AppMain.instance.showToastRes(R.string.name_no_permission, false);
                }
            }
        }
        else if (action == ActionType.EAW_Create_Group.code) {
            long gid = response.optLong("gid", 0);
            long rootUid = response.optLong("root_uid", 0);
            String groupName = response.optString("group_name", "");
            String groupMemberSession = response.optString("group_member", "");
            ArrayList<Long> groupMember = new ArrayList<>();
            // Parts that are not numbers are dropped. For example, "5+x+7" gives [5, 7], and an
            // empty string gives none, so the list may hold only the owner added next.
            String[] parts = groupMemberSession.split("\\+");
            for (String part : parts) {
                try {
                    long uid = Long.parseLong(part);
                    groupMember.add(uid);
                } catch (NumberFormatException ignored) {
                }
            }
            
            groupMember.add(rootUid);
            // The owner's uid is appended after the parsed members, and the full list goes out as
            // an ESG_CREATE packet with firstmid 0.
            sendGroupPacket(GroupEventType.ESG_CREATE.ordinal(), gid, groupName, 0, groupMember);
            
            String url = AppMain.instance.serverConfig.dataUrl("/api/v12/group/avatar");
            JSONObject data = new JSONObject();
            try {
                data.put("action", ActionType.EAW_Create_Group_Avatar.ordinal());
                data.put("root_uid", String.valueOf(AppMain.instance.currentUid));
                data.put("group_gid", String.valueOf(gid));
                data.put("group_member", groupMemberSession);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            // The avatar request is made only if avatarChannel already exists. The field is read
            // directly here, not through the getter that would create it.
            if(avatarChannel != null) {
                avatarChannel.callback = this;
                avatarChannel.send(ActionType.EAW_Create_Group_Avatar.ordinal(), url, data, true);
            }
            
            // The new room is added locally with sort order 1 and zero counters. A text notice
            // with the group name, gid and current uid is then saved into the group.
            AppMain.instance.chatStore.addRoom(gid, rootUid, groupName, "", (short)1, 0, 0);
            jsonContent = String.format("群 %s 新建成功 ( GID: %d 群主：%s/%d )", groupName, gid, "用户名", AppMain.instance.currentUid);
            AppMain.instance.saveMessage(1, MessageType.EMT_TEXT.code, gid, jsonContent);
            AppMain.instance.createClubActivity.onGroupFetched(gid);
        }
        else if (action == ActionType.EAW_User_Info.code) {
            long flagType = response.optLong("flag_type", 0);
            long flagId = response.optLong("flag_id", 0);
            
            JSONObject userData = new JSONObject();
            JSONObject infoData = response.optJSONObject("info_data");
            // Every field defaults to an empty string, and the server's remark is stored under the
            // key remarks. The description and remark reach the user cache only when non-empty,
            // and the broadcast is sent only when a name is present.
            if (infoData != null) {
                try {
                    userData.put("name", infoData.optString("name", ""));
                    userData.put("sex", infoData.optString("sex", ""));
                    userData.put("job", infoData.optString("job", ""));
                    userData.put("birth", infoData.optString("birth", ""));
                    userData.put("mobile", infoData.optString("mobile", ""));
                    userData.put("extnum", infoData.optString("extnum", ""));
                    userData.put("area", infoData.optString("area", ""));
                    userData.put("email", infoData.optString("email", ""));
                    userData.put("webs", infoData.optString("webs", ""));
                    String description = infoData.optString("shows", "");
                    String showsMemo = infoData.optString("remark", "");
                    userData.put("shows", description);
                    userData.put("remarks", showsMemo);
                    if (!TextUtils.isEmpty(description)) {
                        AppMain.instance.userCache.setDescription(description, flagId);
                    }
                    if (!TextUtils.isEmpty(showsMemo)) {
                        AppMain.instance.userCache.setDisplayName(showsMemo, flagId);
                    }
                    if (!TextUtils.isEmpty(infoData.optString("name", ""))) {
                        Intent intent = new Intent("com.garmefen.USER_INFO_GRABBED");
                        intent.putExtra("flag_type", flagType);
                        intent.putExtra("flag_id", flagId);
                        intent.putExtra("user_info", userData.toString());
                        LocalBroadcastManager.getInstance(AppMain.instance).sendBroadcast(intent);
                        AppMain.logDebug("UserInfo broadcast sent for: " + infoData.optString("name", ""));
                    }
                } catch (JSONException e) {
                    AppMain.logDebug("Error parsing user info: " + e.getMessage());
                }
            }
        }
        else if (action == ActionType.EAW_Group_General.code) {
            try {
                long gid = response.optLong("gid", 0);
                // A gid of 0 falls back to the currently open chat.
                if (gid == 0) {
                    gid = AppMain.instance.currentChatId;
                }
                String groupName = response.optString("group_name", "");
                String groupShow = response.optString("group_show", "");
                String groupRemark = response.optString("group_remark", "");
                int memberCount = response.optInt("member_count", 0);
                String myNickname = response.optString("my_nickname", "");
                int banSpeak = response.optInt("ban_speak", 0);
                int hideMember = response.optInt("hide_member", 0);
                int banFriend = response.optInt("ban_friend", 0);
                
                Intent intent = new Intent("com.garmefen.GROUP_GENERAL_READY");
                intent.putExtra("gid", gid);
                intent.putExtra("group_name", groupName);
                intent.putExtra("group_show", groupShow);
                intent.putExtra("group_remark", groupRemark);
                intent.putExtra("member_count", memberCount);
                intent.putExtra("my_nickname", myNickname);
                // Each flag is true only for the value 1. For example, ban_speak 2 gives false.
                intent.putExtra("ban_speak", banSpeak == 1);
                intent.putExtra("hide_member", hideMember == 1);
                intent.putExtra("ban_friend", banFriend == 1);
                ChatRoom chatRoom = AppMain.instance.chatStore.findRoom(gid);
                if (chatRoom != null) {
                    chatRoom.subtitle = groupShow;
                    // archived follows ban_speak. A managers array replaces the manager list,
                    // skipping ids of 0 or below, and my_type 1 adds the current user as manager.
                    chatRoom.archived = banSpeak == 1;
                    JSONArray managers = response.optJSONArray("managers");
                    if (managers != null) {
                        ArrayList<Long> managerIds = new ArrayList<>();
                        for (int i = 0; i < managers.length(); i++) {
                            long uid = managers.optLong(i, 0);
                            if (uid > 0) {
                                managerIds.add(uid);
                            }
                        }
                        chatRoom.setManagerIds(managerIds);
                    }
                    
                    int myType = response.optInt("my_type", 0);
                    if (myType == 1) {
                        chatRoom.addManager(AppMain.instance.currentUid);
                    }
                }
                
                // The broadcast goes out after the room update, then the room is marked pinned.
                LocalBroadcastManager.getInstance(AppMain.instance).sendBroadcast(intent);
                ChatRoom group = AppMain.instance.chatStore.findRoom(gid);
                if (group != null) {
                    group.pinned = true;
                }
                
            } catch (Exception e) {
                AppMain.logDebug("Error parsing group general info: " + e.getMessage());
            }
        }
        else if (action == ActionType.EAW_Group_Member.code) {
            int code = response.optInt("code", 0);
            // Only code 200 is handled, and a missing code reads as 0. An empty or absent member
            // array changes nothing and sends no broadcast.
            if (code == 200) {
                try {
                    long gid = response.optLong("gid", 0);
                    if (gid == 0) {
                        gid = AppMain.instance.currentChatId;
                    }
                    
                    JSONArray groupMembers = response.optJSONArray("group_member");
                    if (groupMembers != null && groupMembers.length() > 0) {
                        AppMain.instance.selectedItems.clear();
                        ChatRoom chatRoom = AppMain.instance.chatStore.findRoom(gid);
                        if (chatRoom != null) {
                            JSONObject firstMember = groupMembers.optJSONObject(0);
                            // If the first entry carries a type field, the manager list is cleared
                            // too, so the member types below can rebuild it. Otherwise only the
                            // members are cleared.
                            if (firstMember != null && firstMember.has("type")) {
                                chatRoom.members.clear();
                                chatRoom.managerIds.clear();
                            } else {
                                chatRoom.members.clear();
                            }
                            // The room is marked dirty and not loaded before it is refilled.
                            chatRoom.dirty = true;
                            chatRoom.loaded = false;
                        }
                        
                        for (int i = 0; i < groupMembers.length(); i++) {
                            JSONObject member = groupMembers.optJSONObject(i);
                            if (member != null) {
                                long uid = member.optLong("uid", 0);
                                int memberType = member.optInt("type", 0);
                                String nickname = member.optString("nickname", "");
                                String name = member.optString("name", "");
                                member.optInt("user_state", 0);
                                
                                ChatRoom ChatRoom = AppMain.instance.chatStore.findRoom(gid);
                                if (ChatRoom != null) {
                                    // Members are upserted by uid: an existing entry has its name
                                    // and nickname replaced, a new uid is appended, and type 1
                                    // also adds the uid as manager.
                                    Member existingMember = ChatRoom.findMember(uid);
                                    if (existingMember == null) {
                                        Member cm = new Member();
                                        cm.id = uid;
                                        cm.name = name;
                                        cm.nickname = nickname;
                                        ChatRoom.members.add(cm);
                                    } else {
                                        existingMember.name = name;
                                        existingMember.nickname = nickname;
                                    }
                                    
                                    if (memberType == 1) {
                                        ChatRoom.addManager(uid);
                                    }
                                }
                                
                                // selectedItems gets an entry for each member, even when the room
                                // is not in the store.
                                Member currentMember = new Member();
                                currentMember.id = uid;
                                currentMember.name = name;
                                AppMain.instance.selectedItems.add(currentMember);
                            }
                        }
                        
                        Intent intent = new Intent("com.garmefen.GROUP_MEMBER_READY");
                        intent.putExtra("gid", gid);
                        LocalBroadcastManager.getInstance(AppMain.instance).sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    AppMain.logDebug("Error parsing group members: " + e.getMessage());
                }
            }
        }
        else if (action == ActionType.EAW_Group_Member_Add.ordinal() || action == ActionType.EAW_Group_Member_Del.ordinal()) {
            long gid = response.optLong("gid", 0);
            long firstMid = response.optLong("firstmid", 0);
            String groupName = response.optString("group_name", "");
            String groupMemberSession = response.optString("group_member", "");
            // A missing code counts as 200, so only an explicit failure code takes the path below.
            int code = response.optInt("code", 200);
            if (code != 200) {
                // On failure, the room is invalidated, marked loaded with lastMessageId set to the
                // current time in milliseconds, and its members are requested again. A refetch
                // broadcast and a toast follow: 409 gives group_full, and any other code gives
                // group_no_permission.
                AppMain.getInstance().chatStore.invalidate(gid);
                ChatRoom chatRoom = AppMain.getInstance().chatStore.findRoom(gid);
                if (chatRoom != null) {
                    chatRoom.loaded = true;
                    chatRoom.lastMessageId = System.currentTimeMillis();
                }
                
                requestGroupMembers(gid);
                Intent intent = new Intent("com.garmefen.GROUP_CHANGED");
                intent.putExtra("gid", gid);
                intent.putExtra("show_changed", false);
                intent.putExtra("refetch", true);
                LocalBroadcastManager.getInstance(AppMain.getInstance()).sendBroadcast(intent);
                
                int errorResId = code == 409 ? R.string.group_full : R.string.group_no_permission;
                AppMain.getInstance().showToastRes(errorResId, true);
                return;
            }
            
            ArrayList<Long> groupMembers = new ArrayList<>();
            String[] parts = groupMemberSession.split("\\+");
            for (String part : parts) {
                try {
                    long uid = Long.parseLong(part);
                    groupMembers.add(uid);
                } catch (NumberFormatException ignored) {
                }
            }
            
            AppMain.getInstance().chatStore.invalidate(gid);
            
            // The ESG packet carries firstmid from the reply and the parsed uids, and the add or
            // delete event follows the reply's action.
            sendGroupPacket(action == ActionType.EAW_Group_Member_Add.ordinal() ? GroupEventType.ESG_MEMBER_ADD.ordinal() : GroupEventType.ESG_MEMBER_DEL.ordinal(), gid, groupName, firstMid, groupMembers);
            StringBuilder memberList = new StringBuilder();
            int maxDisplayMembers = 10;
            int memberCount = 0;
            // At most 10 names are listed, counting only uids found in the user cache. The suffix
            // depends on the total uid count. For example, 12 uids with 3 not cached give 9 names
            // plus the suffix.
            for (long uid : groupMembers) {
                if (memberCount >= maxDisplayMembers) break;
                Channel cu = AppMain.instance.userCache.findItem(uid);
                if (cu != null) {
                    memberList.append(cu.name).append(" ");
                    memberCount++;
                }
            }
            
            if (groupMembers.size() > maxDisplayMembers) {
                memberList.append("等...");
            }
            
            String memberListStr = memberList.toString().trim();
            Channel currentUser = AppMain.getInstance().userCache.findItem(AppMain.getInstance().currentUid);
            if (currentUser != null) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // The group tip is posted 1200 ms later on the main thread, and only when the
                // current user is cached.
                mainHandler.postDelayed(new GroupTipTask(this, action, currentUser, memberListStr, gid), 1200);
            }
        }
        else if (action == ActionType.EAW_Sync_Message_Status_Get.getCode()) {
            int code = response.optInt("code", 0);
            if (code == 200) {
                int flagType = response.optInt("flag_type", 0);
                long flagId = response.optLong("flag_id", 0);
                
                JSONArray mids = response.optJSONArray("mids");
                JSONArray statuses = response.optJSONArray("statuses");
                
                // mids and statuses are parallel arrays. They must be present, equal in length and
                // non-empty, or nothing is updated.
                if (mids != null && statuses != null && mids.length() == statuses.length() && mids.length() > 0) {
                    ArrayList<Long[]> statusList = new ArrayList<>();
                    for (int i = 0; i < mids.length(); i++) {
                        try {
                            // Each pair is parsed from its string form, and a pair that fails to
                            // parse is dropped. For example, mids ["101", "x"] with statuses ["2",
                            // "1"] give only [101, 2], and message_count is 1.
                            long mid = Long.parseLong(mids.optString(i, "0"));
                            long status = Long.parseLong(statuses.optString(i, "0"));
                            statusList.add(new Long[]{mid, status});
                        } catch (NumberFormatException ignored) {
                        }
                    }
                    
                    AppMain.getInstance().dataDb.updateMessageStatuses(flagType, statusList);
                    Intent intent = new Intent("com.garmefen.MESSAGE_STATUS_UPDATED");
                    intent.putExtra("flag_type", flagType);
                    intent.putExtra("flag_id", flagId);
                    intent.putExtra("message_count", statusList.size());
                    LocalBroadcastManager.getInstance(AppMain.getInstance()).sendBroadcast(intent);
                }
            }
        }
        else if (action == ActionType.EAW_Sync_Message_Status_Detail.getCode()) {
            int code = response.optInt("code", 0);
            if (code == 200) {
                int flagType = response.optInt("flag_type", 0);
                long flagId = response.optLong("flag_id", 0);
                long recvUid = response.optLong("recv_uid", 0);
                long mid = response.optLong("mid", 0);
                
                boolean isGroupMember = response.optBoolean("groupmember", false);
                // flag_type 1 with recv_uid above 0 gives one user's detail, and with recv_uid 0
                // gives the group's readers. flag_type 0 gives one user's detail with flag_id as
                // recv_uid. Any other type does nothing.
                if (flagType == 1 ) {
                    if (recvUid > 0) {
                        JSONObject statusData = new JSONObject();
                        try {
                            statusData.put("mid", mid);
                            statusData.put("recv_uid", recvUid);
                            // Each timestamp is copied only when it is present and not JSON null,
                            // so listeners see only the keys the server filled.
                            if (response.has("sent_time") && !response.isNull("sent_time")) {
                                statusData.put("sent_time", response.optString("sent_time", ""));
                            }
                            if (response.has("delivered_time") && !response.isNull("delivered_time")) {
                                statusData.put("delivered_time", response.optString("delivered_time", ""));
                            }
                            if (response.has("read_time") && !response.isNull("read_time")) {
                                statusData.put("read_time", response.optString("read_time", ""));
                            }
                            if (response.has("edited_time") && !response.isNull("edited_time")) {
                                statusData.put("edited_time", response.optString("edited_time", ""));
                            }
                            if (response.has("revoked_time") && !response.isNull("revoked_time")) {
                                statusData.put("revoked_time", response.optString("revoked_time", ""));
                            }
                            if (response.has("deleted_time") && !response.isNull("deleted_time")) {
                                statusData.put("deleted_time", response.optString("deleted_time", ""));
                            }
                            
                            if (response.has("status")) {
                                statusData.put("status", response.optLong("status", 0));
                            }
                            
                            Intent intent = new Intent("com.garmefen.USER_MESSAGE_STATUS_DETAIL_UPDATED");
                            intent.putExtra("status_detail", statusData.toString());
                            LocalBroadcastManager.getInstance(AppMain.getInstance()).sendBroadcast(intent);
                        } catch (JSONException e) {
                            AppMain.logDebug("Error parsing user message status detail: " + e.getMessage());
                        }
                    } else {
                        JSONArray readUsers = response.optJSONArray("read_users");
                        if (readUsers != null) {
                            ArrayList<Long> memberIds = new ArrayList<>();
                            Set<Long> readerIds = new HashSet<>();
                            
                            ChatRoom chatRoom = AppMain.getInstance().chatStore.findRoom(flagId);
                            
                            for (int i = 0; i < readUsers.length(); i++) {
                                String userData = readUsers.optString(i, "");
                                // Each entry is a member: "uid", or "uid:1" once that member has
                                // read the message. For example, "42:1" marks 42 as a reader, while
                                // "42" has not read it. Entries whose uid does not parse are skipped.
                                String[] parts = userData.split(":");
                                try {
                                    long uid = Long.parseLong(parts[0]);
                                    if (uid > 0) {
                                        memberIds.add(uid);
                                        if (parts.length == 2 && "1".equals(parts[1])) {
                                            readerIds.add(uid);
                                        }
                                    }
                                    // When groupmember is true and the room is cached, each uid
                                    // that parses is added to the room's members.
                                    if (isGroupMember && chatRoom != null) {
                                        chatRoom.addMember(uid);
                                    }
                                } catch (NumberFormatException ignored) {
                                }
                            }
                            Intent intent = new Intent("com.garmefen.GROUP_MESSAGE_READ_STATUS_UPDATED");
                            intent.putExtra("flag_id", flagId);
                            intent.putExtra("mid", mid);
                            // The count and the uid array come from the same reader set, so they
                            // always agree.
                            intent.putExtra("read_users_count", readerIds.size());
                            intent.putExtra("read_users", readerIds.stream().mapToLong(Long::longValue).toArray());
                            LocalBroadcastManager.getInstance(AppMain.getInstance()).sendBroadcast(intent);
                        }
                    }
                } else if (flagType == 0) {
                    JSONObject statusData = new JSONObject();
                    try {
                        statusData.put("mid", mid);
                        statusData.put("recv_uid", flagId);
                        if (response.has("sent_time") && !response.isNull("sent_time")) {
                            statusData.put("sent_time", response.optString("sent_time", ""));
                        }
                        if (response.has("delivered_time") && !response.isNull("delivered_time")) {
                            statusData.put("delivered_time", response.optString("delivered_time", ""));
                        }
                        if (response.has("read_time") && !response.isNull("read_time")) {
                            statusData.put("read_time", response.optString("read_time", ""));
                        }
                        if (response.has("edited_time") && !response.isNull("edited_time")) {
                            statusData.put("edited_time", response.optString("edited_time", ""));
                        }
                        if (response.has("revoked_time") && !response.isNull("revoked_time")) {
                            statusData.put("revoked_time", response.optString("revoked_time", ""));
                        }
                        if (response.has("deleted_time") && !response.isNull("deleted_time")) {
                            statusData.put("deleted_time", response.optString("deleted_time", ""));
                        }
                        
                        if (response.has("status")) {
                            statusData.put("status", response.optLong("status", 0));
                        }
                        
                        Intent intent = new Intent("com.garmefen.USER_MESSAGE_STATUS_DETAIL_UPDATED");
                        intent.putExtra("status_detail", statusData.toString());
                        LocalBroadcastManager.getInstance(AppMain.getInstance()).sendBroadcast(intent);
                    } catch (JSONException e) {
                        AppMain.logDebug("Error parsing user message status detail: " + e.getMessage());
                    }
                }
            } else {
                String error = response.optString("error", "Unknown error");
                AppMain.logDebug("Message status detail failed, code: " + code + " error: " + error);
            }
        }
        else if (action == ActionType.EAW_Recent_Download.ordinal()) {
            // Delegates to the static handler, which repeats the action and code checks.
            handleRecentContacts(action, response);
            return;
        }
        
    }
    
    @Override
    public void onError(String error) {}
    
    public void updateToken(long uid, String token, boolean add) {
        // The same body goes to the update or delete endpoint, chosen by add, with devtype 6. No
        // callback is set on tokenChannel, and the send code is 20.
        String api = add ? "/api/v12/app/token/update" : "/api/v12/app/token/delete";
        String url = AppMain.instance.serverConfig.loginUrl(api);
        try {
            JSONObject data = new JSONObject();
            data.put("action", String.valueOf(ActionType.EAW_Token_Update.ordinal()));
            data.put("uid", String.valueOf(uid));
            data.put("token", token);
            data.put("devtype", String.valueOf(6));

            if(tokenChannel == null)
                tokenChannel = new RequestSender();

            tokenChannel.send(20, url, data, false);
        } catch (JSONException ignored) {
        }
    }

    public static void sendMemberEdit(Object value, int type, long gid) {
        // The packet layout is: a 200 header as an unsigned short, then int uid, int gid, int 0,
        // long 0, an empty string, the edit event byte and the field type byte, then the value.
        // The value is a string for String, one byte (1 or 0) for Boolean, and nothing for any
        // other type.
        ByteStream writer = new ByteStream(20230607, 2048);
        long userId = AppMain.instance.currentUid;
        
        short mysType = (short) GroupEventType.ESG_MEMBER_EDIT.ordinal();
        writer.writeUnsignedShort(200);
        // Narrowing to int keeps the low 32 bits. For example, 4294967297 is sent as 1.
        writer.writeInt((int)userId);
        writer.writeInt((int)gid);
        writer.writeInt(0);
        writer.writeLong(0);
        writer.writeString((short)1, "");
        writer.writeUnsignedByte(mysType);
        writer.writeUnsignedByte(type);
        if (value instanceof String) {
            writer.writeString((short)1, (String)value);
        }
        else if (value instanceof Boolean) {
            int temp = ((Boolean)value) ? 1 : 0;
            writer.writeUnsignedByte(temp);
        }
        
        writer.writeMagic();
        
        // The packet is sent with the length from writeSize and the stream's position, after
        // writeMagic has closed it.
        AppMain.instance.networkMonitor.connection.send(writer.writeSize(), writer.position);
    }
    
    public static void sendGroupPacket(int eventType, long gid, String groupName, long firstmid, ArrayList<Long> groupMember) {
        // Each member uid takes 4 bytes, so the size grows past 2048 only for large groups. For
        // example, 300 members need 300 × 4 + 1024 = 2224, while 100 members stay at 2048.
        int packetSize = Math.max(2048, groupMember.size() * 4 + 1024);
        ByteStream writer = new ByteStream(20230607, packetSize);
        short mysType = (short) eventType;
        long userId = AppMain.instance.currentUid;
        ChatRoom targetCr = AppMain.instance.chatStore.findRoom(gid);
        // Group owner, falling back to the current user
        long maxMid = AppMain.instance.currentUid;
        if(targetCr != null && targetCr.myId > 0)
            maxMid = targetCr.myId;
        writer.writeUnsignedShort(200);
        writer.writeInt((int)userId);
        writer.writeInt((int)gid);
        writer.writeInt((int)maxMid);
        writer.writeLong(firstmid);
        writer.writeString((short)1, groupName);
        writer.writeUnsignedByte(mysType);
        // The member count is cast to short, so counts above 65535 wrap. For example, 70000 is
        // written as 4464.
        writer.writeUnsignedShort((short)groupMember.size());
        for (long mid : groupMember) {
            writer.writeInt((int)mid);
        }
        
        writer.writeMagic();
        AppMain.instance.networkMonitor.connection.send(writer.writeSize(), writer.position);
    }
    
    public void requestLoginUpdate(boolean planAction) {
        long currentTime = System.currentTimeMillis();
        
        // While a request is marked updating, calls within 30 s of the last one are dropped,
        // whether or not they are planned.
        if (updating && (currentTime - lastUpdateTime < 30000)) {
            return;
        }
        
        // An unplanned call within 60 s of the last request posts one deferred MessageSyncTask
        // kind 2 for when the gap ends. For example, 45 s after the last request it waits 60000 −
        // 45000 + 100 = 15100 ms. Planned calls skip this gate.
        if (!planAction) {
            long minIntervalMs = 60000;
            if (currentTime - lastUpdateTime < minIntervalMs) {
                if (!updateQueued) {
                    updateQueued = true;
                    new Handler(Looper.getMainLooper()).postDelayed(new MessageSyncTask(this, 2),
                        minIntervalMs - (currentTime - lastUpdateTime) + 100
                    );
                }
                return;
            }
        }
        
        // The time is recorded before sending, so the gates above count from this attempt even if
        // it fails. lastUpdateTime starts at 0, so the first call always passes.
        lastUpdateTime = currentTime;
        updating = true;
        
        // Double-checked creation of the shared LoginSyncThread, locking on its class, so only one
        // is built even with concurrent callers.
        if (LoginSyncThread.instance == null) {
            synchronized (LoginSyncThread.class) {
                if (LoginSyncThread.instance == null) {
                    LoginSyncThread.instance = new LoginSyncThread();
                }
            }
        }
        LoginSyncThread loginSync = LoginSyncThread.instance;
        // Both task fields are replaced with fresh RecentSyncHelpers on every request.
        loginSync.attrTask = new RecentSyncHelper(this);
        loginSync.userTask = new RecentSyncHelper(this);
        String url = AppMain.instance.serverConfig.loginUrl("/api/v12/app/login/update");
        long domainHash = AppUtils.fnv1aHash(AppMain.instance.serverConfig.loginServer);
        try {
            JSONObject data = new JSONObject();
            data.put("action", ActionType.EAW_Default.code);
            // Unlike the other requests, domain_id is sent here as a number.
            data.put("domain_id", domainHash);
            data.put("uid", String.valueOf(AppMain.instance.currentUid));
            data.put("ptlver", "13.1.3");
            loginSync.netClient.send(ActionType.EAW_Default.code, url, data, true);
        } catch (Exception ex) {
            // If building or sending throws, RunnableTask kind 19 is posted to the sync thread's
            // handler.
            loginSync.mainHandler.post(new RunnableTask(loginSync, 19));
        }
    }
    
    public void startLoader(long uidFirst, long uidLast) {
        // Each call builds a new loader for the uid range given by a SyncCursor from uidFirst to
        // uidLast. All three listeners point at the shared dispatcher.
        GroupSyncThread loader = new GroupSyncThread();
        loader.progressListener = f_handlerCallback;
        loader.finishListener = f_handlerCallback;
        loader.errorListener = f_handlerCallback;
        SyncCursor request = new SyncCursor(uidFirst, uidLast);
        AtomicBoolean running = loader.running;
        // The job and the running flag are set before start, so the thread sees them once it runs.
        // A loader whose flag is already set is not started.
        if (!running.get()) {
            loader.syncJob = request;
            running.set(true);
            loader.start();
        }

        // The loader is added to pendingLoaders whether it was started or not.
        synchronized (pendingLoaders) {
            pendingLoaders.add(loader);
        }
    }
}
