/*
 * Builds the password-change body from the signed-in uid and the old and new values as given. It
 * posts the body to the edit/password path of the data server through a new RequestSender, and the
 * reply goes to callback. A JSONException while building the body also reaches callback.onError,
 * so the caller is told about it.
 */
package app.measurement;

import app.chat.SyncManager;
import app.chat.net.RequestSender;
import app.chat.net.ResponseCallback;
import app.chat.protocol.ActionType;

import com.garmefen.garmefen.AppMain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the password change (kind 9) for the signed-in user; the reply goes to callback
 * (Activity_Password.onSuccess: result 0 changed, 1 old password wrong).
 */
public final class PasswordSaveRunnable implements Runnable {
    public final SyncManager owner;
    public final String oldMd5;
    public final String newMd5;
    public final ResponseCallback callback;
    public final int kind;

    public PasswordSaveRunnable(SyncManager owner, String oldMd5, String newMd5, ResponseCallback callback, int kind) {
        this.owner = owner;
        this.oldMd5 = oldMd5;
        this.newMd5 = newMd5;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        String url = AppMain.instance.serverConfig.dataUrl("/api/v12/edit/password");
        try {
            JSONObject data = new JSONObject();
            // The action is the ordinal of EAW_Edit_Password sent as a string, so reordering
            // ActionType changes the value the server receives.
            data.put("action", String.valueOf(ActionType.EAW_Edit_Password.ordinal()));
            data.put("uid", String.valueOf(AppMain.instance.currentUid));
            data.put("oldpswd", oldMd5);
            data.put("newpswd", newMd5);
            RequestSender sender = new RequestSender();
            sender.callback = callback;
            sender.send(24, url, data, false);
        } catch (JSONException e) {
            callback.onError(e.getMessage());
        }
    }
}
