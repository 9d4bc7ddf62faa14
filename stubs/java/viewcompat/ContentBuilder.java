package viewcompat;

/**
 * Compile-only stand-in for androidx.core ContentInfoCompat.BuilderCompat, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public interface ContentBuilder {
    void setContentUri(android.net.Uri uri);

    ContentPayload build();

    void setContentFlags(int flags);

    void setExtras(android.os.Bundle extras);
}
