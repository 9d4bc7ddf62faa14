package fragments;

/**
 * Compile-only stand-in for androidx.fragment FragmentManager (activity results), named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public class PageManager {
    public java.util.ArrayDeque<Object> launchedRequests = new java.util.ArrayDeque<>();
    public Store store = new Store();

    public static boolean isLoggingEnabled(int level) {
        return false;
    }

    public static class Store {
        public Page findByWho(String who) {
            return null;
        }
    }
}
