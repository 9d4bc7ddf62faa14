package app.loader;

/**
 * Compile-only stand-in for Glide UriLoader.LocalUriFetcherFactory, named by a library case of ui.DelegateHolder, app.core.CallbackAdapter and app.loader.ObjectHolder (Glide loader roles).
 * The app never runs it.
 */
public interface ModelDecoder {
    com.bumptech.glide.load.data.DataFetcher createUriFetcher(android.net.Uri uri);
}
