package app.loader;

/**
 * Compile-only stand-in for Glide ModelLoader.LoadData, named by a library case of the Glide loader roles (FileModelLoader, UriModelLoader, ObjectHolder).
 * The app never runs it.
 */
public class LoadData {
    public LoadData(Object key, Object fetcher) {
    }
}
