package app.measurement;

import org.json.JSONObject;

import app.chat.net.ResponseCallback;

/**
 * A reply callback that takes the reply and keeps nothing (SyncManager's message-status report,
 * kind 10); AppMain.imageCache is kind 14.
 */
public final class ImageCache implements ResponseCallback {
    public final int kind;

    public ImageCache(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject data) {
    }

    @Override
    public void onError(String errorMsg) {
    }
}
