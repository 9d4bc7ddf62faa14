package viewcompat;

/**
 * Compile-only stand-in for androidx.core ContentInfoCompat, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class ContentPayload {
    public ContentPayload(wrappers.PlatformContent content) {
    }
}
