package decode;

/**
 * Compile-only stand-in for Glide Options, named by a library case of the Glide loader roles (app.loader.ModelLoader, FileModelLoader, UriModelLoader).
 * The app never runs it.
 */
public class DecodeOptions {

}
