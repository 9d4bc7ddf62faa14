package provider;

/**
 * Compile-only stand-in for a library state factory, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public interface StateProvider {
    Object createState();
}
