/*
 * Dispatches one of many unrelated small jobs by the integer kind, each branch casting target to
 * the type that job expects, so a kind paired with the wrong target fails with ClassCastException
 * when run. Jobs cover pending fragment work, measurement-service backgrounding and startup,
 * friend-request and delete calls to the market API, image and video view updates, menu
 * rebuilding, wake-lock timeout release, incoming chat message delivery and a broadcast of message
 * status. Most branches do their work and return at once; kind 17 reposts itself on its handler
 * and kind 27 blocks until its thread is interrupted. Kinds outside 0 to 28 fall to the default
 * branch.
 */
package app.compat;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import measurement.ServiceJob;
import measurement.ConfigSnapshot;
import measurement.ServiceBridge;
import measurement.ComponentParam;
import measurement.UploadState;
import measurement.FlagDefinition;
import measurement.EligibilityHelper;
import measurement.TimeCounter;
import measurement.MeasurementImpl;
import measurement.SessionTask;
import measurement.TriggerStore;
import measurement.ListenerImpl;
import measurement.AppContext;
import measurement.SessionTracker;
import measurement.SyncComponent;
import measurement.ComponentLoader;
import measurement.DataStore;
import app.measurement.ComponentHost;
import app.measurement.PrivacyHolder;
import measurement.TriggerTask;
import app.measurement.MeasurementService;
import measurement.UploadService;
import measurement.MeasurementCore;
import measurement.ServiceHelper;
import measurement.TaskHandle;
import app.measurement.MeasurementFlags;
import app.measurement.AppHelper;

import com.google.android.gms.common.api.internal.f0_2;
import com.google.android.gms.common.api.internal.p0_2;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.garmefen.garmefen.Activity_Chat;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.Activity_UserInfo;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.friend.Activity_Friend_Request;
import com.luck.picture.lib.photoview.PhotoView;

import actionbar.ToolbarMenuHost;

import fragment.DialogController;
import fragment.ViewTransitionHolder;
import fragment.DialogHolder;

import app.chat.net.DelayedSyncTask;
import net.ContactNodeHolder;
import app.chat.net.RequestSender;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import widget.StateView;

import org.json.JSONException;
import org.json.JSONObject;

import preview.ImagePageHolder;
import adapter.ImageAdapter;
import holder.ImageViewHolder;
import holder.VideoPlayerHolder;
import com.luck.picture.lib.entity.LocalMedia;
import app.media3.TimeFormats;
import drag.DragState;
import refs.CleanupRef;
import refs.ResourceQueue;
import menu.MenuHolder;
import util.ViewUtils;
import net.valroza.TcpSocketThread;
import app.callback.DeptDb;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.club.dialogs.AppUtils;
import app.chat.protocol.ActionType;
import app.chat.model.ChatMessage;
import app.chat.model.Revision;
import app.chat.model.Channel;
import garmefen.store.RecentStore;
import app.adapter.ReceiverDispatcher;
import libversion.CallbackAdapter;
import result.ConnectionStatus;
import wakelock.WakeLockHolder;
import app.chat.UserInfoDialogListener;

// Runs one of several small tasks chosen by kind; target is the object the task works on.
public final class TaskRunner implements Runnable {
    /**
     * Every branch of run casts and reads this field, so when the int-only constructor is used,
     * which leaves it null, it must be assigned before run.
     */
    public Object target;
    /**
     * Picks the branch in run and cannot change after construction.
     */
    public final int kind;

    public TaskRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The boolean only selects this overload; kind is fixed at 2, which flushes the bridge's
     * owner.
     */
    public TaskRunner(ServiceBridge target, boolean unused) {
        this.kind = 2;
        this.target = target;
    }

    /**
     * The second parameter only selects this overload; kind 4 runs the upload service's startup
     * sequence.
     */
    public TaskRunner(UploadService target, ComponentParam unused) {
        this.kind = 4;
        this.target = target;
    }

    public TaskRunner(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Two failures from executing pending fragment work are swallowed, each matched by
                // its exact message: an action after onSaveInstanceState, and a null host handler;
                // any other IllegalStateException or NullPointerException, or one with a different
                // message, is rethrown.
                try {
                    FragmentCommitter.execPending((FragmentCommitter) target);
                } catch (IllegalStateException ex) {
                    if (!TextUtils.equals(ex.getMessage(), "Can not perform this action after onSaveInstanceState")) throw ex;
                } catch (NullPointerException ex) {
                    if (!TextUtils.equals(ex.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) throw ex;
                }
                return;
            }
            case 1: {
                Object value;
                androidx.lifecycle.y_2 ld = (androidx.lifecycle.y_2) target;
                // The value in f is taken and f reset to the shared k inside one lock on a, so no
                // other holder of that lock sees the value between the read and the reset; h then
                // receives the taken value outside the lock.
                synchronized (ld.a) {
                    value = ld.f;
                    ld.f = androidx.lifecycle.y_2.k;
                }
                ld.h(value);
                return;
            }
            case 2: {
                ServiceBridge bridge = (ServiceBridge) target;
                bridge.owner.flush();
                return;
            }
            case 3: {
                SessionTask task = (SessionTask) target;
                ContactNodeHolder holder = task.holder;
                long backgroundedAt = task.startTime;
                long endTime = task.endTime;
                ((MeasurementImpl) holder.node).checkOnWorkerThread();
                MeasurementImpl impl = (MeasurementImpl) holder.node;
                SessionTracker tracker = impl.sessionTracker;
                impl.getLog().info.log("Application going to the background");
                // The persisted backgrounded flag and the in-memory inBackground field are both
                // set before any session or upload work below.
                impl.getPrefs().backgrounded.set(true);
                impl.checkOnWorkerThread();
                impl.inBackground = true;
                MeasurementService service = (MeasurementService) impl.service;
                ServiceHelper config = service.config;
                Context context = service.context;
                ServiceHelper config2 = service.config;
                // Unless the config says to skip the background session, the tracker is updated
                // with endTime and its timer cancelled; startTime is only logged, as the
                // backgrounding timestamp.
                boolean skip = config.skipsBackgroundSession();
                if (!skip) {
                    tracker.update(false, false, endTime);
                    tracker.timer.cancel();
                }
                impl.getLog().verbose.log("Application backgrounded at: timestamp_millis", backgroundedAt);
                PrivacyHolder privacy = impl.getPrivacyHolder();
                privacy.checkOnWorkerThread();
                privacy.checkInitialized();
                MeasurementService privacyService = (MeasurementService) privacy.service;
                DataStore store = privacyService.getDataStore();
                store.checkOnWorkerThread();
                store.checkInitialized();
                // A snapshot job is queued when the service is unavailable or reports version
                // 242600 or higher; an available service below that version gets no job.
                if (!store.isServiceAvailable() || store.getHelper().getServiceVersion() >= 242600) {
                    DataStore store2 = privacyService.getDataStore();
                    store2.checkOnWorkerThread();
                    store2.checkInitialized();
                    ConfigSnapshot snapshot = store2.createSnapshot(true);
                    ServiceJob job = new ServiceJob(store2, snapshot, 2);
                    store2.enqueue(job);
                }
                // With the batch-upload flag on, the upload is scheduled with a latency of 1000 ms
                // when the helper matches the package against the settings, and otherwise with the
                // BATCH_UPLOAD_LATENCY value for this package.
                if (config2.isEnabled(null, MeasurementFlags.SGTM_BATCH_UPLOAD)) {
                    long max;
                    if (!impl.getHelper().matchesPackage(context.getPackageName(), config2.settings)) {
                        max = config2.getLong(context.getPackageName(), MeasurementFlags.BATCH_UPLOAD_LATENCY);
                    } else {
                        long j = 1000L;
                        max = j;
                    }
                    impl.getLog().debug.log("[sgtm] Scheduling batch upload with minimum latency in millis", max);
                    service.getUploadScheduler().schedule(max);
                }
                return;
            }
            case 4: {
                // Builds the upload components in a fixed order, listener, core, upload state,
                // trigger store, sync component, loader and bridge, initializing each before
                // storing it on the service; the service is marked initialized even when the
                // counts differ, which is only logged.
                UploadService service = (UploadService) target;
                service.getScheduler().checkOnWorkerThread();
                ListenerImpl listener = new ListenerImpl(service);
                service.listener = listener;
                MeasurementCore core = new MeasurementCore(service);
                core.initialize();
                service.core = core;
                ServiceHelper config = service.getConfig();
                AppContext appContext = service.appContext;
                // A null appContext throws NullPointerException here, before the config receives
                // it.
                Preconditions.checkNotNull(appContext);
                config.appContext = appContext;
                UploadState uploadState = new UploadState(service);
                uploadState.initialize();
                service.uploadState = uploadState;
                TriggerStore triggerStore = new TriggerStore(service);
                triggerStore.initialize();
                service.triggerStore = triggerStore;
                SyncComponent syncComponent = new SyncComponent(service);
                syncComponent.initialize();
                service.syncComponent = syncComponent;
                ComponentLoader loader = new ComponentLoader(service);
                loader.initialize();
                service.componentLoader = loader;
                service.bridge = new ServiceBridge(service);
                if (service.initializedCount != service.requiredCount) {
                    service.getLog().error.log("Not all upload components initialized", service.initializedCount, service.requiredCount);
                }
                service.initialized = true;
                service.getScheduler().checkOnWorkerThread();
                MeasurementCore c = service.core;
                UploadService.ensureInitialized(c);
                c.prepare();
                MeasurementCore c2 = service.core;
                UploadService.ensureInitialized(c2);
                c2.checkOnWorkerThread();
                c2.checkInitialized();
                if (c2.isReady()) {
                    FlagDefinition maxAge = MeasurementFlags.TRIGGER_URI_MAX_AGE;
                    Long l = (Long) maxAge.get(null);
                    long j = l.longValue();
                    if (j != 0L) {
                        SQLiteDatabase database = c2.getDatabase();
                        ((MeasurementService) c2.service).clock.getClass();
                        // With the core ready and a nonzero max age, rows whose timestamp differs
                        // from now by more than the max age in either direction are deleted,
                        // because of abs; for example with max age 1000 and now 5000, rows at 3500
                        // and 6500 go while a row at 4200 stays.
                        int deleted = database.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.get(null))});
                        if (deleted > 0) {
                            c2.getLog().debug.log("Deleted stale trigger uris. rowsDeleted", deleted);
                        }
                    }
                }
                TimeCounter initTime = service.uploadState.initTime;
                long l2 = initTime.get();
                // A stored 0 means the init time was never set, so it is written once and later
                // startups keep the first value.
                if (l2 == 0L) {
                    TimeCounter counter = service.uploadState.initTime;
                    counter.set(System.currentTimeMillis());
                }
                service.flush();
                return;
            }
            case 5: {
                MeasurementService service = (MeasurementService) target;
                EligibilityHelper eligibility = service.eligibility;
                PrivacyHolder privacy = service.privacyHolder;
                MeasurementService.ensureReady(eligibility);
                eligibility.checkOnWorkerThread();
                // Only an eligibility of exactly 1 starts trigger registration; any other value
                // logs a warning and does nothing else.
                long status = eligibility.getEligibility();
                if (status == 1L) {
                    MeasurementService.ensureInitialized(privacy);
                    privacy.checkOnWorkerThread();
                    TaskHandle handle = privacy.pendingTask;
                    // An earlier pending task is cancelled before a new TriggerTask of kind 4 is
                    // started on its own thread for the privacy holder.
                    if (handle != null) {
                        handle.cancel();
                    }
                    MeasurementService.ensureInitialized(privacy);
                    TriggerTask triggerTask = new TriggerTask(4);
                    triggerTask.target = privacy;
                    Thread thread = new Thread(triggerTask);
                    thread.start();
                } else {
                    ComponentHost host = service.logger;
                    MeasurementService.ensureCreated(host);
                    host.warn.log("registerTrigger called but app not eligible");
                }
                return;
            }
            case 6: {
                ReceiverDispatcher dispatcher = (ReceiverDispatcher) target;
                ((MeasurementService) dispatcher.target).getUploadScheduler().schedule((Long) MeasurementFlags.UPLOAD_DELAY.get(null));
                return;
            }
            case 7: {
                Activity_Friend_Request activity = (Activity_Friend_Request) target;
                // Posts a request to the market endpoint whose body carries the action ordinal, a
                // domain id, the current uid and display name, a message and the answering user's
                // id.
                String url = AppMain.instance.serverConfig.loginUrl("/api/v12/market/request");
                try {
                    // domain_id comes from fnv1aHash of the login server, so every request to the
                    // same server carries the same id.
                    long l = AppUtils.fnv1aHash(AppMain.instance.serverConfig.loginServer);
                    JSONObject jo = new JSONObject();
                    jo.put("action", String.valueOf(ActionType.EAW_Market_Reqeusting.ordinal()));
                    jo.put("domain_id", l);
                    jo.put("uid", String.valueOf(AppMain.instance.currentUid));
                    Channel user = AppMain.instance.userCache.findItem(AppMain.instance.currentUid);
                    String str = String.valueOf(AppMain.instance.currentUid);
                    // The display name falls back to the uid as text when the current user is not
                    // in the cache.
                    if (user != null) {
                        String str2 = user.name;
                        str = str2;
                    }
                    jo.put("request_name", str);
                    String info = activity.resultView.getText().toString();
                    // An empty message field is replaced with a localized phrase followed by the
                    // name chosen above.
                    if (info.isEmpty()) {
                        info = AppMain.instance.mainActivity.getString(R.string.search_friend10) + " " + str;
                    }
                    jo.put("request_message", info);
                    jo.put("answer_uid", String.valueOf(activity.userId));
                    // The sender is created on first use and kept on the activity, so later
                    // requests reuse it; 27 is the first argument to send.
                    if (activity.requestCallback == null) {
                        activity.requestCallback = new RequestSender();
                    }
                    activity.requestCallback.send(27, url, jo, false);
                    return;
                } catch (JSONException e) {
                    return;
                }
            }
            case 8: {
                com.bumptech.glide.m_2 manager = (com.bumptech.glide.m_2) target;
                manager.c.g(manager);
                return;
            }
            case 9: {
                f0_2 client = (f0_2) target;
                client.g();
                return;
            }
            case 10: {
                // The client is read from the owner held by the adapter's target and disconnected
                // with a reason built from the client's class name.
                f0_2 owner = (f0_2) ((CallbackAdapter) target).target;
                com.google.android.gms.common.api.g client = owner.b;
                String name = client.getClass().getName();
                client.disconnect(name.concat(" disconnecting because it was signed out."));
                return;
            }
            case 11: {
                p0_2 connection = (p0_2) target;
                ConnectionStatus status = new ConnectionStatus(4);
                connection.g.a(status);
                return;
            }
            case 12: {
                ImagePageHolder page = (ImagePageHolder) target;
                ImageAdapter imageAdapter = page.adapter;
                int position = page.position;
                // A null view holder for this position ends the job without changing anything.
                ImageViewHolder viewHolder = imageAdapter.getViewHolder(position);
                if (viewHolder != null) {
                    PhotoView photoView = viewHolder.photoView;
                    LocalMedia profileitem = null;
                    // A position at or past the item count leaves the item null, which takes the
                    // fit branch below.
                    if (position < imageAdapter.items.size()) {
                        profileitem = (LocalMedia) imageAdapter.items.get(position);
                    }
                    // A missing item, or a width and height of 0, means the size is unknown, so the
                    // image is fitted; any known size gets cropped.
                    if (profileitem == null || (profileitem.getWidth() == 0 && profileitem.getHeight() == 0)) {
                        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }
                return;
            }
            case 13: {
                ViewPager vp = (ViewPager) target;
                // 0 is ViewPager's idle scroll state.
                // ViewPager settles the current page and goes idle again.
                vp.setCurrentItem(vp.getCurrentItem(), false);
                return;
            }
            case 14: {
                ToolbarMenuHost host = (ToolbarMenuHost) target;
                Window.Callback callback = host.windowCallback;
                Menu menu = host.getMenu();
                MenuHolder menuholder = menu instanceof MenuHolder ? (MenuHolder) menu : null;
                // Change dispatch is stopped before the clear and restarted in finally, so an
                // exception from the window callback cannot leave it stopped.
                if (menuholder != null) {
                    menuholder.stopDispatchingChanges();
                }
                try {
                    menu.clear();
                    // If creating the panel menu returns false, onPreparePanel is not called; if
                    // either returns false the menu is cleared again so no partly built menu
                    // stays.
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (menuholder != null) {
                        menuholder.startDispatchingChanges();
                    }
                }
                return;
            }
            case 15: {
                WakeLockHolder wakeLock = (WakeLockHolder) target;
                Object object = wakeLock.lock;
                synchronized (object) {
                    // Acts only if the lock is still held at timeout: it logs, releases the
                    // remaining references, and if still held sets refCount to 1 so the following
                    // release is the last one.
                    if (wakeLock.isHeld()) {
                        String wakeLockName = String.valueOf(wakeLock.tag);
                        android.util.Log.e("WakeLock", wakeLockName.concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                        wakeLock.releaseReferences();
                        if (wakeLock.isHeld()) {
                            wakeLock.refCount = 1;
                            wakeLock.release();
                        }
                    }
                }
                return;
            }
            case 16: {
                TextInputLayout layout = (TextInputLayout) target;
                // Clicks the end icon in code; jumpDrawablesToCurrentState then shows its final
                // drawable state without the press animation.
                View v = layout.findViewById(com.google.android.material.R.id.text_input_end_icon);
                v.performClick();
                v.jumpDrawablesToCurrentState();
                return;
            }
            case 17: {
                VideoPlayerHolder video = (VideoPlayerHolder) target;
                long l = video.mediaPlayer.getCurrentPosition();
                String time = TimeFormats.formatDuration(l);
                CharSequence charSequence = video.timeText.getText();
                // The label and seek bar change only when the formatted time differs, so ticks
                // that show the same text update nothing.
                if (!TextUtils.equals(time, charSequence)) {
                    video.timeText.setText(time);
                    // Within the last second the bar is set to the full duration; for example
                    // duration 60000 and position 59200 leave 800, so the bar is filled.
                    if (video.mediaPlayer.getDuration() - l <= 1000L) {
                        video.seekBar.setProgress(video.mediaPlayer.getDuration());
                    } else {
                        video.seekBar.setProgress((int) l);
                    }
                }
                // Next tick lands on the following whole second.
                long l2 = 1000L - l % 1000L;
                // For position 2300 the delay is 1000 - 300 = 700 ms; the task reposts itself on
                // every run, whatever the player state.
                video.handler.postDelayed(this, l2);
                return;
            }
            case 18: {
                ViewTransitionHolder transition = (ViewTransitionHolder) target;
                transition.container.endViewTransition(transition.view);
                // endViewTransition runs before finish, so the container has released the view by
                // the time the signal completes.
                transition.signal.finish();
                return;
            }
            case 19: {
                DialogHolder dialogHolder = (DialogHolder) target;
                dialogHolder.dismissListener.onDismiss(dialogHolder.dialog);
                return;
            }
            case 20: {
                DialogController controller = (DialogController) target;
                controller.setShown(true);
                return;
            }
            case 21: {
                Activity_Main main = AppMain.instance.mainActivity;
                ChatMessage chatMessage = (ChatMessage) target;
                int chatType = chatMessage.getFlag();
                // peerId is the conversation id resolved relative to the current user; it serves
                // as the chat id in the check below and as the group id for type 1.
                long peerId = chatMessage.resolveSender(AppMain.instance.currentUid);
                Activity_Chat chat = AppMain.instance.chatActivity;
                // The open chat screen shows this conversation: append the message there.
                if (chat != null && chat.chatType == chatType && chat.chatId == peerId && (ViewUtils.isShowing(chat, "com.garmefen.garmefen.Activity_Chat") || ViewUtils.isShowing(AppMain.instance.chatActivity, "com.garmefen.garmefen.avatar.Activity_AvatarView") || ViewUtils.isShowing(AppMain.instance.chatActivity, "com.garmefen.garmefen.Activity_Transmit") || ViewUtils.isShowing(AppMain.instance.chatActivity, "com.garmefen.garmefen.Activity_UserInfo") || ViewUtils.isShowing(AppMain.instance.chatActivity, "com.garmefen.garmefen.club.Activity_ClubInfo") || ViewUtils.isShowing(AppMain.instance.chatActivity, "com.garmefen.garmefen.club.Activity_ClubUsers") || ViewUtils.isShowing(AppMain.instance.chatActivity, "com.garmefen.garmefen.club.Activity_CreateClub"))) {
                    // The listed screens besides the chat itself also count as showing it; the
                    // message is appended, the list scrolled to the newest entry and a read report
                    // queued for this one message.
                    AppMain.instance.chatActivity.adapter.addMessage(chatMessage);
                    AppMain.instance.chatActivity.adapter.notifyDataSetChanged();
                    AppMain.instance.chatActivity.scrollToLatest(true);
                    List<ChatMessage> appendMessages = Collections.singletonList(chatMessage);
                    AppMain.instance.chatActivity.queueReadReports(appendMessages);
                } else {
                    // A type 1 conversation missing from the group cache gets its general info
                    // requested.
                    if (chatType == 1 && AppMain.instance.groupCache.findNode(peerId) == null) {
                        AppMain.instance.recentStore.requestGroupGeneral(peerId);
                    }
                    // Own messages update the recent entry with 0 as the third argument; others
                    // pass 1 and also schedule a delayed task on the main screen.
                    if (chatMessage.senderId == AppMain.instance.currentUid) {
                        RecentStore recent = AppMain.instance.recentDb;
                        long timestamp = chatMessage.timestamp;
                        recent.updateUnreadCount(chatType, peerId, 0, timestamp, AppHelper.getMessagePreview(chatMessage), chatMessage.body.type);
                    } else {
                        RecentStore recent2 = AppMain.instance.recentDb;
                        long timestamp2 = chatMessage.timestamp;
                        recent2.updateUnreadCount(chatType, peerId, 1, timestamp2, AppHelper.getMessagePreview(chatMessage), chatMessage.body.type);
                        main.scheduleDelayedTask();
                    }
                    AppMain.instance.mainActivity.refreshFriendList();
                    if (chatType == 1) {
                        int setting = AppMain.instance.prefs.parseStoredInt("msg_setting_club_" + peerId);
                        // A group whose message setting is 1 returns here, which also skips the
                        // sound, the vibration, the list refresh and the status report at the end.
                        if (setting == 1) {
                            return;
                        }
                    }
                    // Sound and vibration are only for messages from others, and each needs both
                    // the notify switch and its own switch, all read with a default of false.
                    if (chatMessage.senderId != AppMain.instance.currentUid) {
                        if (AppMain.instance.prefs.getBoolean("notify", false) && AppMain.instance.prefs.getBoolean("notifysound", false)) {
                            // A ringtone failure is printed and ignored so vibration and the list
                            // refresh still run.
                            try {
                                Uri ringerUri = RingtoneManager.getDefaultUri(2);
                                RingtoneManager.getRingtone(AppMain.instance.getApplicationContext(), ringerUri).play();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (AppMain.instance.prefs.getBoolean("notify", false) && AppMain.instance.prefs.getBoolean("notifyvibrate", false)) {
                            Vibrator vibrator = (Vibrator) AppMain.instance.getSystemService("vibrator");
                            vibrator.vibrate(400L);
                        }
                    }
                    // The recent list refreshes only if its adapter has been created.
                    if (main.pagerAdapter.recentFragment.listAdapter != null) {
                        main.pagerAdapter.recentFragment.listAdapter.notifyDataSetChanged();
                    }
                }
                // Both branches reach this except the muted-group return: it passes the
                // conversation, 4L and a one-pair list of the server mid and sender id to
                // reqPlackGroupMember.
                ArrayList<Pair<Long, Long>> all = new ArrayList<>();
                all.add(new Pair<>(chatMessage.serverMid, chatMessage.senderId));
                AppMain.instance.networkMonitor.reqPlackGroupMember(chatMessage.getFlag(), chatMessage.resolveSender(AppMain.instance.currentUid), 4L, all);
                return;
            }
            case 22: {
                TcpSocketThread socketThread = (TcpSocketThread) target;
                try {
                    // Disconnect errors are printed and swallowed, so this task never throws.
                    socketThread.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 23: {
                DelayedSyncTask update = (DelayedSyncTask) target;
                ArrayList<Long> ids = update.args;
                // The boxed ids are copied into a long array because the intent extra takes a
                // primitive array; an empty list gives an empty array.
                long[] longs = new long[ids.size()];
                for (int j = 0; j < ids.size(); j++) {
                    longs[j] = ids.get(j);
                }
                Intent intent = new Intent("com.garmefen.CHATTING_MESSAGE_STATUS_UPDATED");
                intent.putExtra("flag_type", update.failure);
                intent.putExtra("flag_id", update.initialRetryDelay);
                intent.putExtra("recv_uid", update.maxRetryDelay);
                intent.putExtra("status", update.backoffMultiplier);
                intent.putExtra("mid_count", update.maxRetries);
                intent.putExtra("mid_list", longs);
                // LocalBroadcastManager delivers only to receivers registered with it inside this
                // process.
                LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(AppMain.instance);
                broadcaster.sendBroadcast(intent);
                return;
            }
            case 24: {
                TaskCompletionSource tcs = (TaskCompletionSource) target;
                IOException io = new IOException("TIMEOUT");
                // trySetException returns true only if the task was not already completed, so the
                // warning appears only when the timeout really failed the call, not after a
                // response arrived.
                boolean failed = tcs.trySetException(io);
                if (failed) {
                    Log.w("Rpc", "No response");
                }
                return;
            }
            case 25: {
                StateView stateView = (StateView) target;
                stateView.pendingUpdate = null;
                stateView.drawableStateChanged();
                return;
            }
            case 26: {
                Toolbar toolbar = (Toolbar) target;
                toolbar.showOverflowMenu();
                return;
            }
            case 27: {
                // Runs on the calling thread until it is interrupted, so this kind needs a dedicated thread.
                ResourceQueue owner = (ResourceQueue) target;
                owner.getClass();
                // Hands every reference the queue releases to cleanup, until the thread is interrupted.
                while (true) {
                    try {
                        ReferenceQueue queue = (ReferenceQueue) owner.queue;
                        // remove blocks until a reference is enqueued; on interrupt the flag is
                        // set again before returning, because throwing InterruptedException
                        // cleared it.
                        CleanupRef ref = (CleanupRef) queue.remove();
                        owner.cleanup(ref);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
            case 28: {
                com.google.android.gms.common.api.internal.w_2 settle = (com.google.android.gms.common.api.internal.w_2) target;
                // Clears c, then passes b to the method b while a drag is in progress, or sets the
                // behavior's state to b when its state is 2; otherwise nothing else changes.
                settle.c = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) settle.e;
                DragState dragstate = settle.dragHelper;
                if (dragstate != null && dragstate.isDragging()) {
                    settle.b(settle.b);
                } else if (behavior.getState() == 2) {
                    behavior.setState(settle.b);
                }
                return;
            }
            default: {
                UserInfoDialogListener action = (UserInfoDialogListener) target;
                Activity_UserInfo userInfo = action.info;
                // Any kind not matched above, negatives included, lands here: it builds a body
                // like kind 7's but with the deleting action and a friend field for the shown
                // user, and passes 28 to send.
                String url = AppMain.instance.serverConfig.loginUrl("/api/v12/market/delete");
                try {
                    long l = AppUtils.fnv1aHash(AppMain.instance.serverConfig.loginServer);
                    JSONObject jo = new JSONObject();
                    jo.put("action", String.valueOf(ActionType.EAW_Market_Deleting.ordinal()));
                    jo.put("domain_id", l);
                    jo.put("uid", String.valueOf(AppMain.instance.currentUid));
                    jo.put("friend", String.valueOf(userInfo.userId));
                    if (userInfo.requestSender == null) {
                        userInfo.requestSender = new RequestSender();
                    }
                    userInfo.requestSender.send(28, url, jo, false);
                    return;
                } catch (JSONException e) {
                    return;
                }
            }
        }
    }
}
