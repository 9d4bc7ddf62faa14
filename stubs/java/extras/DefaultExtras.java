package extras;

/**
 * Compile-only stand-in for androidx.lifecycle CreationExtras.Empty, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class DefaultExtras {
    public static final DefaultExtras EMPTY = new DefaultExtras();
}
