package app.view;

/**
 * Compile-only stand-in for androidx.core ContentInfoCompat.Compat, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public interface ContentListener {
    android.content.ClipData getClipData();

    int getFlags();

    android.view.ContentInfo getContentInfo();

    int getSource();
}
