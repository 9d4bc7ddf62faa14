package actions;

/**
 * Compile-only stand-in for androidx.core InputConnectionCompat.OnCommitContentListener, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public interface ProgressListener {
    boolean onCommitContent(app.loader.ObjectHolder content, int flags, android.os.Bundle opts);
}
