package app.loader;

/**
 * Compile-only stand-in for Glide's FileLoader.FileFetcher, named by the library case of
 * app.loader.FileModelLoader. The app never runs it.
 */
public final class FileFetcher {
    public FileFetcher(Object file, int kind) {
    }
}
