package branding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import app.compat.RunnableTask;
import com.garmefen.garmefen.AppMain;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the branding files (baseUrl + name) one after the other into filesDir/update/branding;
 * onComplete runs after each file and moves on to the next.
 */
public final class BrandingUpdater {
    public static final List<String> files = Arrays.asList("brand.json", "logo.png", "logo_login.png");

    public int currentIndex;
    public String baseUrl;
    public Context context;
    public RunnableTask onComplete;

    public String getLocalDir() {
        return new File(context.getFilesDir(), "update/branding").getPath();
    }

    /** Downloads one file on a new thread; a failed file is skipped. */
    public void download(final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(baseUrl + name).build();
                try (Response response = new OkHttpClient().newCall(request).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        try (FileOutputStream out = new FileOutputStream(new File(getLocalDir(), name))) {
                            out.write(response.body().bytes());
                        }
                    }
                } catch (Exception e) {
                    AppMain.logDebug("branding: " + name + ": " + e.getMessage());
                }
                if (onComplete != null) {
                    new Handler(Looper.getMainLooper()).post(onComplete);
                }
            }
        }).start();
    }
}
