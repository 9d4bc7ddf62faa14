package app.fragment;

/**
 * Compile-only stand-in for androidx.fragment FragmentManager (IntentSender launches), named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class FragmentRegistry {
    public java.util.ArrayDeque<Object> launchedFragments = new java.util.ArrayDeque<>();
    public Store store = new Store();

    public static class Store {
        public androidx.fragment.app.Fragment findByWho(String who) {
            return null;
        }
    }
}
