package app.loader;

/**
 * Compile-only stand-in for Glide's ModelLoaderFactory (R8-merged callback role), named by a library case of app.media.TypedHandler, app.core.CallbackAdapter, app.loader.ObjectHolder, ui.DelegateHolder.
 * The app never runs it.
 */
public interface LoaderFactory {
    default ModelLoader createLoader(MultiModelLoaderFactory factory) {
        return null;
    }

    default DataLoader createResourceLoader(LoadRequest request) {
        return null;
    }

    default void cancel() {
    }

    /** Glide ModelLoaderFactory.build, as app.startup.AssetEmojiLoader names it. */
    default DataLoader build(LoadRequest request) {
        return null;
    }
}
