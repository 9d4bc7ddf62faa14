package wrappers;

/**
 * Compile-only stand-in for androidx.core ContentInfoCompat.Compat31Impl, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class PlatformContent {
    public PlatformContent(android.view.ContentInfo info) {
    }
}
