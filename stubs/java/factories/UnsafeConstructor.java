package factories;

/**
 * Compile-only stand-in for Gson's UnsafeAllocator constructor, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class UnsafeConstructor implements com.google.gson.internal.ObjectConstructor {
    public UnsafeConstructor(Class<?> type, int kind) {
    }

    @Override
    public Object construct() {
        return null;
    }
}
