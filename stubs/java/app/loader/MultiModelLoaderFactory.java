package app.loader;

/**
 * Compile-only stand-in for Glide MultiModelLoaderFactory, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class MultiModelLoaderFactory {

}
