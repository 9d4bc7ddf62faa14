package app.loader;

/**
 * Compile-only stand-in for Glide AssetUriLoader / ResourceLoader, named by a library case of ui.DelegateHolder, app.core.CallbackAdapter and app.loader.ObjectHolder (Glide loader roles).
 * The app never runs it.
 */
public class AssetLoader extends DataLoader implements ModelLoader {
    public AssetLoader(android.content.res.AssetManager assets, Object factory, int kind) {
    }

    public AssetLoader(android.content.res.Resources resources, Object loader) {
    }

    public AssetLoader(android.content.Context context, Object opener) {
    }
}
