package viewutil;

/**
 * Compile-only stand-in for androidx.core ContentInfoCompat.BuilderCompatImpl, named by a library case of app.transport.events.EventDispatcher.
 * The app never runs it.
 */
public class LegacyContentBuilder implements viewcompat.ContentBuilder {
    public android.content.ClipData clip;
    public int source;

    @Override
    public void setContentUri(android.net.Uri uri) {
    }

    @Override
    public viewcompat.ContentPayload build() {
        return null;
    }

    @Override
    public void setContentFlags(int flags) {
    }

    @Override
    public void setExtras(android.os.Bundle extras) {
    }
}
