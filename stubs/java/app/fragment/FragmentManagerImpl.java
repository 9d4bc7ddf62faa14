package app.fragment;

/**
 * Compile-only stand-in for androidx.fragment FragmentManager (permission requests), named by a library case of app.core.CallbackAdapter.
 * The app never runs it.
 */
public class FragmentManagerImpl {
    public java.util.ArrayDeque<Object> launchedFragments = new java.util.ArrayDeque<>();
    public Store fragmentStore = new Store();

    public static class Store {
        public FragmentRecord findByWho(String who) {
            return null;
        }
    }
}
