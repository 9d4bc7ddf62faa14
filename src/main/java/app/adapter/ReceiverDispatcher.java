/*
 * Routes broadcasts for many unrelated screens and services through one BroadcastReceiver. The
 * kind chosen at construction picks a branch of onReceive, and target is cast to the type that
 * branch expects, so a kind paired with the wrong target fails with a ClassCastException on the
 * first broadcast. Most branches only ask an adapter or store to redraw, while the message-status
 * branch parses JSON extras into popup views and the measurement branch queues background tasks.
 * Kind 6 runs once: registerConnectivityReceiver registers it, and when the target reports a
 * connection it starts the sync thread, unregisters itself and clears target.
 */
package app.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.battery.BatteryViewHolder;

import app.callback.SyncContext;

import app.compat.TaskRunner;

import com.google.android.gms.internal.measurement.zzoy;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garmefen.garmefen.Activity_Main;
import com.garmefen.garmefen.Activity_UserInfo;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.R;
import com.garmefen.garmefen.club.Activity_ClubUsers;
import com.garmefen.garmefen.setting.Activity_Profile;
import com.garmefen.garmefen.utils.NetworkStateService;

import app.chat.popup.MessageStatusPopup;

import app.measurement.MeasurementFlags;
import app.measurement.MeasurementService;
import app.measurement.MeasurementTaskQueue;

import stores.ClubStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReceiverDispatcher extends BroadcastReceiver
{
    /**
     * Fixed branch selector for onReceive; 9, negative values and values above 10 all fall to the
     * default message-status branch.
     */
    public final int kind;
    /**
     * Object the chosen branch acts on; kind 6 sets it to null after starting its sync, so later
     * broadcasts of that kind do nothing.
     */
    public Object target;

    /**
     * Kind 6 with no target; a SyncContext must be assigned to target before
     * registerConnectivityReceiver, which dereferences it.
     */
    public ReceiverDispatcher() {
        this.kind = 6;
    }

    /**
     * Kind 1, handled against the given measurement service.
     */
    public ReceiverDispatcher(MeasurementService target) {
        this.kind = 1;
        this.target = target;
    }

    /**
     * Registers through the context held by the target's messaging.b; the kind 6 branch of
     * onReceive undoes this once connected. The debug level 3 check keeps the log call from
     * running when that level is off.
     */
    public void registerConnectivityReceiver() {
        if (Log.isLoggable("FirebaseMessaging", 3)) {
            Log.d("FirebaseMessaging", "Connectivity change received registered");
        }
        ((SyncContext) target).messaging.b.registerReceiver(this, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * The caller pairs kind with a target of the type that branch casts to, for example a
     * RecentListFragment with 0.
     */
    public ReceiverDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context paramContext, final Intent paramIntent) {
        int kind = this.kind;

        switch (kind) {
            // Every kind not listed below lands here, so target must be a MessageStatusPopup. A
            // broadcast without status_detail changes no view.
            default: {
                MessageStatusPopup target = (MessageStatusPopup) this.target;

                // The extra holds a JSON object whose sent_time, delivered_time and read_time
                // strings fill the popup; a missing key counts as empty and hides that row.
                String statusDetail = paramIntent.getStringExtra("status_detail");

                if (statusDetail == null) {
                    break;
                }
                try {
                    // Only this constructor can throw JSONException here, since optString returns
                    // defaults, so malformed JSON leaves every view untouched.
                    JSONObject json = new JSONObject(statusDetail);

                    // Valid status data swaps the loading indicator for the status panel before
                    // the rows are filled.
                    if (target.loadingView != null) {
                        ((View) target.loadingView).setVisibility(View.GONE);
                    }
                    if (target.statusView != null) {
                        ((View) target.statusView).setVisibility(View.VISIBLE);
                    }
                    if (target.readView != null) {
                        String readTime = json.optString("read_time", "");
                        if (readTime.isEmpty()) {
                            ((TextView) target.readView).setVisibility(View.GONE);
                        } else {
                            ((TextView) target.readView).setVisibility(View.VISIBLE);
                            // Each row reads as its localized label, a space, then the time
                            // formatted by MessageStatusPopup.formatTime.
                            String ackLabel = AppMain.instance.getApplicationContext().getString(R.string.text_ack_msg);
                            String ackTime = ackLabel + " " + MessageStatusPopup.formatTime(target, readTime);
                            ((TextView) target.readView).setText(ackTime);
                        }
                    }
                    if (target.deliveredView != null) {
                        String deliveredTime = json.optString("delivered_time", "");
                        String readTime = json.optString("read_time", "");

                        // Derive the delivered time from the read time when delivered_time is missing
                        if (deliveredTime.isEmpty() && !readTime.isEmpty()) {
                            // Try to subtract 1 second from readTime
                            try {
                                // readTime must begin in this pattern; otherwise parse throws, the
                                // catch below swallows it and the delivered row stays hidden.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                                Date date = sdf.parse(readTime);

                                if (date != null) {
                                    // One second earlier: a read time ending 10:15:00 gives a
                                    // delivered time ending 10:14:59, and 00:00:00 rolls back into
                                    // the previous day.
                                    long adjustedMillis = date.getTime() - 1000;
                                    deliveredTime = sdf.format(new Date(adjustedMillis));
                                }
                            } catch (Exception ignored) {
                                // keep the delivered time empty if parsing fails
                            }
                        }

                        // Empty here means neither key was present or the read time could not be
                        // parsed.
                        if (deliveredTime.isEmpty()) {
                            ((TextView) target.deliveredView).setVisibility(View.GONE);
                        } else {
                            ((TextView) target.deliveredView).setVisibility(View.VISIBLE);

                            String deliveredLabel = AppMain.instance.getApplicationContext().getString(R.string.text_delivered_msg);
                            String deliveredDisplayTime = deliveredLabel + " " + MessageStatusPopup.formatTime(target, deliveredTime);

                            ((TextView) target.deliveredView).setText(deliveredDisplayTime);
                        }
                    }

                    if (target.sentView != null) {
                        String sentTime = json.optString("sent_time", "");

                        if (sentTime.isEmpty()) {
                            ((TextView) target.sentView).setVisibility(View.GONE);
                        } else {
                            ((TextView) target.sentView).setVisibility(View.VISIBLE);

                            String sentLabel = AppMain.instance.getApplicationContext().getString(R.string.text_sent_msg);
                            String sentDisplayTime = sentLabel + " " + MessageStatusPopup.formatTime(target, sentTime);

                            ((TextView) target.sentView).setText(sentDisplayTime);
                        }
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                    break;
                }
                break;
            }

            case 8: {

                NetworkStateService target = (NetworkStateService)this.target;

                // Only connectivity-change broadcasts are handled; other actions send nothing to
                // the handler.
                if(paramIntent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                    ConnectivityManager manager = (ConnectivityManager) target.getSystemService(Context.CONNECTIVITY_SERVICE);
                    target.networkInfo = manager.getActiveNetworkInfo();
                    // 判断网络是否可用
                    if(target.networkInfo != null && target.networkInfo.isAvailable()){
                        // 发送更改后的网络类型
                        Message msg = new Message();
                        // The handler receives the active network's type in arg1.
                        msg.arg1 = target.networkInfo.getType();
                        target.handler.sendMessage(msg);
                    }else {
                        Message msg = new Message();
                        // -1 tells the handler there is no network or it is unavailable.
                        msg.arg1 = -1;
                        target.handler.sendMessage(msg);
                    }
                }
            }

            break;

            // Kind 10 is Activity_Main's DISMISS_GROUP: the club (flagID) was dismissed or this
            // user left or was removed. It leaves the club store, the clubs table and the recent
            // list, and the main lists reload.
            case 10: {
                // A missing flagID reads as 0, and the same id is used for the room, the clubs
                // table row and the recent entry.
                long gid = paramIntent.getLongExtra("flagID", 0L);
                AppMain.instance.chatStore.items.remove(AppMain.instance.chatStore.findRoom(gid));
                AppMain.instance.clubDb.writeDb.delete("help_club", "cid = ?", new String[]{String.valueOf(gid)});
                // flagType defaults to 1 when absent, so the recent entry of that type with this
                // id is the one deleted.
                AppMain.instance.recentDb.deleteRecent(paramIntent.getIntExtra("flagType", 1), gid);
                ((Activity_Main) this.target).reload();
                break;
            }

            // Kind 7 only redraws the club member list from its current data.
            case 7:
                ((Activity_ClubUsers)this.target).userAdapter.notifyDataSetChanged();
                break;

            case 6: {
                SyncContext target = (SyncContext) this.target;
                // A null target means an earlier broadcast already started the sync; without a
                // connection the receiver waits for the next change.
                if (target != null && target.isConnected()) {
                    if (Log.isLoggable("FirebaseMessaging", 3)) {
                        Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.");
                    }

                    // SyncContext runs as the thread body; the receiver then unregisters and
                    // clears target so the sync starts only once.
                    new Thread((SyncContext) this.target).start();
                    ((SyncContext) this.target).messaging.b.unregisterReceiver(this);
                    this.target = null;
                }

                break;
            }

            case 5: {
                BaseAdapter profileAdapter = ((Activity_Profile) this.target).profileAdapter;
                // The profile adapter may not exist yet, in which case nothing is redrawn.
                if (profileAdapter != null) {
                    profileAdapter.notifyDataSetChanged();
                }
                break;
            }

            case 4: {
                paramIntent.getLongExtra("flag_type", 0L);
                paramIntent.getLongExtra("flag_id", 0L);

                // Only user_info drives the view; a missing extra or malformed JSON shows nothing.
                String userInfoStr = paramIntent.getStringExtra("user_info");
                if (userInfoStr == null) {
                    break;
                }
                try {
                    JSONObject json = new JSONObject(userInfoStr);
                    json.optString("name", "");
                    json.optString("sex", "");
                    String job = json.optString("job", "");
                    String birth = json.optString("birth", "");
                    String mobile = json.optString("mobile", "");
                    String extNum = json.optString("extnum", "");
                    String area = json.optString("area", "");
                    String email = json.optString("email", "");
                    String webs = json.optString("webs", "");
                    String shows = json.optString("shows", "");
                    json.optString("remarks", "");

                    // Eight profile fields are passed in exactly this order.
                    Activity_UserInfo.showExtraInfo((Activity_UserInfo)this.target, job, birth, mobile, extNum, area, email, webs, shows);

                } catch (JSONException jsonException) {
                    break;
                }
                break;
            }

            case 3: {
                String act = paramIntent.getAction();
                // Only battery-change broadcasts go on; the flag computed from the plugged extra
                // is posted to the holder's handler inside a kind 3 TaskRunnable, so the view
                // update runs on that handler's thread.
                if ("android.intent.action.BATTERY_CHANGED".equals(act)) {
                    int plugged = paramIntent.getIntExtra("plugged", -1);

                    boolean charging = (plugged <= 0);
                    ((BatteryViewHolder) this.target).handler.post(new TaskRunnable(this, charging, 3));
                } else {
                    break;
                }
                break;
            }

            // Kind 2 asks the club store to refresh itself.
            case 2:
                ((ClubStore)this.target).refresh();
                break;

            case 1: {
                MeasurementService target = (MeasurementService) this.target;
                // A null intent, a null action and an unknown action each log a warning and do
                // nothing else.
                if (paramIntent == null) {
                    MeasurementService.checkInitialized(target.logger);

                    target.logger.warning.log("App receiver called with null intent");
                    break;
                }
                String str = paramIntent.getAction();
                if (str == null) {
                    MeasurementService.checkInitialized(target.logger);

                    target.logger.warning.log("App receiver called with null action");
                    break;
                }
                // Two actions are accepted: trigger availability, handled after this block, and
                // batch availability, handled inside it.
                if (!str.equals("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")) {
                    if (!str.equals("com.google.android.gms.measurement.BATCHES_AVAILABLE")) {
                        MeasurementService.checkInitialized(target.logger);

                        target.logger.warning.log("App receiver called with unknown action");
                        break;
                    }
                    // Batch notices are queued only when the batch-notification flag is on;
                    // otherwise the broadcast is dropped without logging.
                    if (target.config.isEnabled((String) null, MeasurementFlags.BATCH_NOTIFICATIONS)) {
                        MeasurementService.checkInitialized(target.logger);
                        target.logger.verbose.log("[sgtm] App Receiver notified batches are available");

                        // In both branches the logger and the task queue are passed to
                        // checkInitialized before they are used.
                        MeasurementService.checkInitialized(target.taskQueue);

                        MeasurementTaskQueue queue = target.taskQueue;
                        // Task kind 6 gets this receiver as its target.
                        TaskRunner runnable = new TaskRunner(6);
                        runnable.target = this;

                        queue.enqueue(runnable);
                    }
                    break;
                }
                // Trigger notices also need zzoy.zza() to return true; task kind 5 gets the
                // service itself as target.
                if (zzoy.zza() && target.config.isEnabled((String) null, MeasurementFlags.TRIGGER_NOTIFICATIONS)) {
                    MeasurementService.checkInitialized(target.logger);
                    target.logger.verbose.log("App receiver notified triggers are available");

                    MeasurementService.checkInitialized(target.taskQueue);
                    MeasurementTaskQueue queue = target.taskQueue;
                    TaskRunner runnable = new TaskRunner(5);
                    runnable.target = target;
                    queue.enqueue(runnable);
                }
                break;
            }

            // Kind 0 belongs to RecentListFragment's update receiver and redraws its list from the
            // current items.
            case 0:
                ((RecentListFragment)this.target).listAdapter.notifyDataSetChanged();
                break;
        }
    }
}
