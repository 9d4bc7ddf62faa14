package internal;

/**
 * Compile-only stand-in for Gson $Gson$Types and ReflectionAccessFilter checks, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class TypeUtils {
    public static void checkAccess() {
    }

    public static java.lang.reflect.Type canonicalize(java.lang.reflect.Type type) {
        return type;
    }

    public static Class<?> rawTypeOf(java.lang.reflect.Type type) {
        return Object.class;
    }
}
