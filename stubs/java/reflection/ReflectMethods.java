package reflection;

import java.lang.reflect.Method;

/**
 * Compile-only stand-in for Kotlin's reflective Throwable.addSuppressed lookup, used by a library
 * function in app.media2.AppUtils. The app never runs it.
 */
public final class ReflectMethods {
    public static Method addSuppressed;
}
