package registry;

/**
 * Compile-only stand-in for Gson ReflectionAccessFilter list, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class Registry {
    public static final Object DEFAULT = new Object();
}
