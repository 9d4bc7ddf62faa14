package factories;

/**
 * Compile-only stand-in for Gson's UnsafeAllocator constructor, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class UnsafeConstructor implements club.ClubCallback {
    public UnsafeConstructor(Class<?> type, int kind) {
    }

    @Override
    public Object construct() {
        return null;
    }
}
