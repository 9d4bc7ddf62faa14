package app.loader;

/**
 * Compile-only stand-in for a library delay holder, named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class ImageTag {
    public ImageTag(long delay) {
    }
}
