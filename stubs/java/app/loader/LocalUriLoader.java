package app.loader;

/**
 * Compile-only stand-in for Glide UriLoader, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class LocalUriLoader extends DataLoader implements ModelLoader {
    public LocalUriLoader(Object factory) {
    }
}
