package app.chat.net;

import android.os.Handler;
import android.os.Looper;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import app.adapter.DispatchTask2;

/**
 * HTTP client of the API calls: send posts a JSON body (HttpPostTask), handleResponse hands the
 * reply's JSON object to callback.onSuccess on the main thread, and every failure to
 * callback.onError. One callback per sender: the last caller that sets it gets the replies.
 */
public class RequestSender {
    public static final MediaType jsonType = MediaType.get("application/json; charset=utf-8");

    public ResponseCallback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final OkHttpClient httpClient = new OkHttpClient();
    public String lastUrl;
    /** Text removed from error messages before they are shown. */
    public String prefix = "";

    /** Posts body to url; ownThread runs the call on a new thread, else on OkHttp's queue. */
    public void send(int requestId, String url, JSONObject body, boolean ownThread) {
        new HttpPostTask(this, url, body, ownThread, requestId).run();
    }

    /** Reads response: HTTP errors, unreadable bodies and non-JSON bodies go to onError. */
    public void handleResponse(int requestId, Response response) {
        if (!response.isSuccessful()) {
            handler.post(new DispatchTask2(this, requestId, 6, response));
            return;
        }
        String text;
        try {
            ResponseBody body = response.body();
            text = body == null ? "" : body.string();
        } catch (IOException e) {
            handler.post(new ErrorNotifyTask(this, requestId, e, 2));
            return;
        }
        try {
            handler.post(new JsonNotifyTask(this, requestId, new JSONObject(text), 0));
        } catch (JSONException e) {
            handler.post(new ErrorNotifyTask(this, requestId, e, 1));
        }
    }
}
