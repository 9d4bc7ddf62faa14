package keys;

/**
 * Compile-only stand-in for Glide's ObjectKey, named by the library case of app.loader.FileModelLoader.
 * The app never runs it.
 */
public final class CacheKey {
    public CacheKey(Object object) {
    }
}
