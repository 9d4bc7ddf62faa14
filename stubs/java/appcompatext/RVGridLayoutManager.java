package appcompatext;

/**
 * Compile-only stand-in for a RecyclerView grid layout manager's internals, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class RVGridLayoutManager {
    public Helper helper;

    public void refresh() {
    }

    public static class Helper {
        public void X(int position) {
        }
    }
}
