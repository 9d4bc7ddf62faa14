package token;

/**
 * Compile-only stand-in for Firebase AppCheck DefaultTokenRefresher, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class RefreshScheduler {
    public static final logging.Logger LOGGER = new logging.Logger();
    public long delay;
    public long nextRefreshTime;
    public android.os.Handler handler;
    public Runnable refreshTask;
}
