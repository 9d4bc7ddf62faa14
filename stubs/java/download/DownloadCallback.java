package download;

/**
 * Compile-only stand-in for a library step callback (advance and notify), named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public interface DownloadCallback {
    void advanceAndNotify(long id, String state, boolean canNotify);
}
