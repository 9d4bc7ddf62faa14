package app.loader;

/**
 * Compile-only stand-in for Glide's ModelLoader, named by the Glide loader roles of ui.DelegateHolder,
 * app.loader.ObjectHolder, app.core.CallbackAdapter, FileModelLoader and UriModelLoader.
 * The app never runs it.
 */
public interface ModelLoader {
    default LoadData buildLoadData(Object model, int width, int height, com.bumptech.glide.load.Options options) {
        return null;
    }

    default boolean handles(Object model) {
        return false;
    }
}
