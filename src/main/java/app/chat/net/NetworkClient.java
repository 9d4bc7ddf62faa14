package app.chat.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reachability probe of the login server: connect tries https, then http, on host:port off the UI
 * thread (ConnectTask kind 0) and reports 1 (https answers), 2 (http answers) or 3 (no answer) to
 * the ResultCallback on the main thread.
 */
public final class NetworkClient {
    public static final MediaType mediaType = RequestSender.jsonType;
    private static NetworkClient instance;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final OkHttpClient probeClient = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .hostnameVerifier(new AllowAllHostnameVerifier())
            .build();

    public static synchronized NetworkClient getInstance() {
        if (instance == null) {
            instance = new NetworkClient();
        }
        return instance;
    }

    public void connect(String host, int port, ResultCallback callback) {
        new Thread(new ConnectTask(this, host, port, callback, 0)).start();
    }

    /** 1 for https, 2 for http when scheme://host:port/ answers at all, else 3. */
    public static int tryScheme(String scheme, int port, String host) {
        Request request = new Request.Builder().url(scheme + "://" + host.trim() + ":" + port + "/").build();
        try (Response ignored = getInstance().probeClient.newCall(request).execute()) {
            return "https".equals(scheme) ? 1 : 2;
        } catch (Exception e) {
            return 3;
        }
    }
}
