package callbacks;

import android.util.Log;

import org.json.JSONObject;

import app.chat.net.ResponseCallback;

/**
 * Reply of /api/v12/sync/clear. The local history is already cleared by the caller, so a refused
 * or failed request is only logged.
 */
public final class ClearCallback implements ResponseCallback {
    public final int flagType;
    public final boolean notify;

    public ClearCallback(int flagType, boolean notify) {
        this.flagType = flagType;
        this.notify = notify;
    }

    @Override
    public void onSuccess(JSONObject data) {
        if (data.optInt("code", 0) != 200) {
            Log.e("net_clear", "sync/clear refused for type " + flagType + ": " + data);
        }
    }

    @Override
    public void onError(String errorMsg) {
        Log.e("net_clear", "sync/clear failed for type " + flagType + ": " + errorMsg);
    }
}
