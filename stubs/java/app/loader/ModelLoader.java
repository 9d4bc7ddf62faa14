package app.loader;

/**
 * Compile-only stand-in for Glide UriLoader, named by a library case of ui.DelegateHolder, app.core.CallbackAdapter and app.loader.ObjectHolder (Glide loader roles).
 * The app never runs it.
 */
public class ModelLoader extends DataLoader {
    public ModelLoader() {
    }

    public ModelLoader(Object factory) {
    }
}
