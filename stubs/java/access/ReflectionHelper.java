package access;

/**
 * Compile-only stand-in for Gson ReflectionHelper, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class ReflectionHelper {
    public static final Object ACCESSOR = new Object();

    public static String constructorToString(java.lang.reflect.Constructor<?> constructor) {
        return String.valueOf(constructor);
    }
}
