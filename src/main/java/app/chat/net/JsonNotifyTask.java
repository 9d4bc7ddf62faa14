/*
 * Runnable that hands a JSON object to a RequestSender's callback onSuccess, doing nothing if no
 * callback is set.
 */
package app.chat.net;

import org.json.JSONObject;

public final class JsonNotifyTask implements Runnable {
    /**
     * Both branches of run() do the same thing, so the value of kind doesn't change the outcome.
     */
    public final int kind;
    public final RequestSender sender;
    public final JSONObject json;

    public JsonNotifyTask(RequestSender requestSender, int requestId, JSONObject json, int kind) {
        this.kind = kind;
        this.sender = requestSender;
        this.json = json;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                if (this.sender.callback != null) {
                    this.sender.callback.onSuccess(this.json);
                }
                break;
            default:
                if (this.sender.callback != null) {
                    this.sender.callback.onSuccess(this.json);
                }
        }
    }
}
