/*
 * Confirm handler that toggles a member's manager flag on the server. It asks for the opposite of
 * wasManager, builds the request body and sends it through RequestSender. ManagersCallback
 * receives the reply with the club id, the target and the new state, and forwards it to a
 * SetManagerCallback made for the activity.
 */
package app.clubinfo.ui;

import android.content.DialogInterface;

import app.callback.SetManagerCallback;
import app.chat.ManagersCallback;
import app.chat.net.RequestSender;
import app.chat.model.Member;
import com.garmefen.garmefen.AppMain;
import com.garmefen.garmefen.club.Activity_ClubUsers;

import org.json.JSONException;
import org.json.JSONObject;

public final class SetManagerConfirmListener implements DialogInterface.OnClickListener {
    public final Activity_ClubUsers activity;
    public final Member member;
    public final boolean wasManager;

    public SetManagerConfirmListener(Activity_ClubUsers activity, Member member,
                                     boolean wasManager) {
        this.activity = activity;
        this.member = member;
        this.wasManager = wasManager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        long gid = activity.clubInfo.roomId;
        long targetUid = member.id;
        // Example: wasManager true sends manager "0", and false sends "1".
        boolean makeManager = !this.wasManager;
        SetManagerCallback callback = new SetManagerCallback(activity, this.wasManager);
        String url = AppMain.instance.serverConfig.dataUrl("/api/v12/group/setmanager");
        JSONObject object = new JSONObject();
        try {
            // Every id is sent as a string, and action is always "0".
            object.put("action", "0");
            object.put("uid", String.valueOf(AppMain.instance.currentUid));
            object.put("gid", String.valueOf(gid));
            object.put("target_uid", String.valueOf(targetUid));
            object.put("manager", makeManager ? "1" : "0");
        } catch (JSONException e) {
            // If building the body fails, the callback is told of the failure at once and no
            // request is sent.
            e.getMessage();
            callback.onResult(false);
            return;
        }
        RequestSender request = new RequestSender();
        request.callback = new ManagersCallback(callback, gid, targetUid, makeManager);
        request.send(0, url, object, true);
    }
}
