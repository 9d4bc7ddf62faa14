package platform;

/**
 * Compile-only stand-in for androidx.core ContentInfoCompat's API-31 builder calls, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class ContentInfoApi {
    public static Object create(android.content.ClipData clip, int source) {
        return null;
    }

    public static void setLinkUri(android.view.ContentInfo.Builder builder, android.net.Uri uri) {
    }

    public static void setFlags(android.view.ContentInfo.Builder builder, int flags) {
    }

    public static void setExtras(android.view.ContentInfo.Builder builder, android.os.Bundle extras) {
    }
}
