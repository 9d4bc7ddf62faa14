package app.callback;

/**
 * Compile-only stand-in for firebase-messaging WithinAppServiceConnection.BindRequest (intent and
 * its TaskCompletionSource), named by library cases of app.callback.BackgroundJob and
 * EventDispatcher. The app never runs it.
 */
public class DraftManager {
    public android.content.Intent intent;
    public com.google.android.gms.tasks.TaskCompletionSource<Void> resultSource;
}
