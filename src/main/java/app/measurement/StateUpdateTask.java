/*
 * Applies one of three deferred state changes, chosen by the kind code, and each carries a single
 * boolean. Kind 0 stores a new default data-collection setting on a measurement service, logs
 * where that setting or the live collecting state disagrees, then completes the holder. Kind 1
 * sends a friend-request reply with the boolean as its allow value. Any other kind sets a
 * session's active flag on the main thread and tells its listener when the flag changes.
 */
package app.measurement;

import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.friend.Activity_Friend_ShowRequest;
import app.chat.model.Channel;
import app.chat.net.NetworkStateCallback;
import app.chat.net.RequestSender;
import app.chat.protocol.ActionType;
import app.club.dialogs.AppUtils;
import app.ui.ToggleListener;
import com.bumptech.glide.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public final class StateUpdateTask implements Runnable {
    /**
     * Picks the branch in run: 0, 1, or any other value for the session toggle.
     */
    public final int kind;
    public final boolean flag;
    /**
     * run casts this to the type its kind expects, so a mismatched pair throws ClassCastException.
     */
    public final Object target;
    public StateUpdateTask(Object target, boolean flag, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                PrivacyHolder holder = (PrivacyHolder) target;
                // This is read before the default changes, so the later check can tell whether the
                // write changed collection.
                boolean wasEnabled = ((MeasurementService) holder.service).isCollecting();
                MeasurementService service = (MeasurementService) holder.service;
                Boolean defaultValue = service.defaultCollection;
                boolean defaultOn = false;
                // A null stored default counts as off, so writing false the first time is logged
                // as already set.
                boolean defaultEnabled = defaultValue != null && service.defaultCollection;
                MeasurementService service2 = (MeasurementService) holder.service;
                boolean newFlag = this.flag;
                service2.defaultCollection = newFlag;
                if (defaultEnabled == newFlag) {
                    ComponentHost host;
                    host = ((MeasurementService) holder.service).host;
                    MeasurementService.prepareLogger(host);
                    host.infoLog.info("Default data collection state already set to", newFlag);
                }
                ComponentHost host;
                // When collection changed, the default was just written and is non-null, so
                // switchOn equals the new flag and the warning fires only if the live state
                // disagrees with it. When collection did not change, the warning is always logged.
                if (((MeasurementService) holder.service).isCollecting() != wasEnabled) {
                    boolean isEnabledNow = ((MeasurementService) holder.service).isCollecting();
                    MeasurementService service4 = (MeasurementService) holder.service;
                    boolean switchOn = service4.defaultCollection == null ? defaultOn : service4.defaultCollection;
                    if (isEnabledNow != switchOn) {
                        host = ((MeasurementService) holder.service).host;
                        MeasurementService.prepareLogger(host);
                        host.warningLog.warn("Default data collection is different than actual status", newFlag, wasEnabled);
                    }
                } else {
                    host = ((MeasurementService) holder.service).host;
                    MeasurementService.prepareLogger(host);
                    host.warningLog.warn("Default data collection is different than actual status", newFlag, wasEnabled);
                }
                // This is reached on every path through this branch, after the logging.
                holder.complete();
                return;
            }
            case 1: {
                Activity_Friend_ShowRequest holder = (Activity_Friend_ShowRequest) target;
                // The name stays empty when the current user has no cached channel.
                String channelName = "";
                AppMain instance = AppMain.instance;
                Channel channel = instance.userCache.getChannel(instance.currentUid);
                if (channel != null) {
                    channelName = channel.name;
                }
                String url = AppMain.instance.serverConfig.buildUrl("/api/v12/market/response");
                // If building the payload throws JSONException, no request is sent and the task
                // ends without logging.
                try {
                    // The domain_id is a hash of the login server address.
                    long domainId = AppUtils.fnv1aHash(AppMain.instance.serverConfig.loginServer);
                    JSONObject object = new JSONObject();
                    object.put("action", String.valueOf(ActionType.EAW_Market_Responding.ordinal()));
                    object.put("domain_id", domainId);
                    object.put("ruid", String.valueOf(holder.requestData.peerId));
                    object.put("auid", String.valueOf(AppMain.instance.currentUid));
                    object.put("astate", String.valueOf(1));
                    object.put("aname", channelName);
                    // The boolean becomes the reply: true sends 1 to allow and false sends 0.
                    object.put("allow", String.valueOf(this.flag ? 1 : 0));
                    // The sender is created once and then reused by later replies on the same
                    // holder.
                    if (holder.requestCallback == null) {
                        holder.requestCallback = new RequestSender();
                    }
                    holder.requestCallback.send(26, url, object, false);
                } catch (JSONException e1) {
                }
                return;
            }
            default: {
                NetworkStateCallback holder = (NetworkStateCallback) target;
                boolean newFlag = this.flag;
                // Glide's check throws unless it is called on the main thread, so this branch must
                // run there.
                Util.assertMainThread();
                Session session = (Session) holder.owner;
                boolean wasActive = session.active;
                session.active = newFlag;
                // Setting the value it already has changes nothing visible; the listener hears
                // only real changes, for example false to true.
                if (wasActive != newFlag) {
                    ((ToggleListener) session.listener).onToggle(newFlag);
                }
                return;
            }
        }
    }
}
