/*
 * Builds a JSON POST request to a URL and sends it through a RequestSender's OkHttp client. The
 * URL must be non-blank, start with "http" and parse as an HttpUrl; otherwise an error is logged
 * and nothing is sent. When runOnThread is true the call runs synchronously on a new thread
 * through HttpExecTask; otherwise it is enqueued on OkHttp's dispatcher with a LoginDialogHandler
 * of code 3 as the callback.
 */
package app.chat.net;

import android.util.Log;

import app.dialog.LoginDialogHandler;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Call;

import org.json.JSONObject;

public final class HttpPostTask implements Runnable {
    public final RequestSender sender;
    public final String url;
    public final JSONObject body;
    public final boolean runOnThread;
    public final int requestId;

    public HttpPostTask(RequestSender requestSender, String str, JSONObject body, boolean runOnThread, int requestId) {
        this.sender = requestSender;
        this.url = str;
        this.body = body;
        this.runOnThread = runOnThread;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        RequestSender sender = this.sender;
        String urlString = this.url;
        JSONObject requestBody = this.body;
        boolean enableQueue = this.runOnThread;
        int requestId = this.requestId;
        if (urlString != null && !urlString.trim().isEmpty() && urlString.startsWith("http")) {
            HttpUrl url2 = null;
            try {
                HttpUrl.Builder builder = new HttpUrl.Builder();
                // HttpUrl.get throws IllegalArgumentException for text it can't parse, which
                // leaves url2 null and ends the task below.
                builder = HttpUrl.get(urlString).newBuilder();
                url2 = builder.build();
            } catch (IllegalArgumentException unused) {
            }
            if (null == url2) {
                Log.e("NetGetAction", "Invalid URL: ".concat(urlString));
                return;
            }
            // lastUrl is set only after validation, so a rejected URL never replaces it.
            sender.lastUrl = urlString;
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(urlString);
            requestBuilder.addHeader("Content-Type", "application/json");
            requestBuilder.method("POST",
                    RequestBody.Companion.create(requestBody.toString(), RequestSender.jsonType));
            Request request = requestBuilder.build();
            if (enableQueue) {
                Thread thread = new Thread(new HttpExecTask(sender, requestId, 0, request));
                thread.start();
            } else {
                OkHttpClient client = sender.httpClient;
                Call call0 = client.newCall(request);
                LoginDialogHandler callback = new LoginDialogHandler(sender, requestId, 3);
                call0.enqueue(callback);
            }

        }
        else {
            Log.e("NetGetAction", "Invalid URL: " + urlString);
        }
    }
}
