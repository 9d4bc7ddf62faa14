package v1;

/**
 * Compile-only stand-in for androidx.recyclerview RecyclerView's package-private internals (layout manager, child helper, recycler, state, flags), named by a library case of ui.DelegateHolder (RecyclerView's AdapterHelper callback).
 * The app never runs it.
 */
public class RecyclerView {
    public static boolean K0;
    public LayoutManager w = new LayoutManager();
    public ChildHelper f = new ChildHelper();
    public ViewCacheRecycler c = new ViewCacheRecycler();
    public State q0 = new State();
    public boolean t0;
    public boolean u0;

    public void requestLayout() {
    }

    public static RecyclerViewHolder N(android.view.View child) {
        return null;
    }

    public static class LayoutManager {
        public void c0(int positionStart, int itemCount) {
        }

        public void e0(int from, int to) {
        }

        public void f0(int positionStart, int itemCount) {
        }

        public void g0(int positionStart, int itemCount) {
        }
    }

    public static class ChildHelper {
        public java.util.List<android.view.View> pending = new java.util.ArrayList<>();

        public int getChildCount() {
            return 0;
        }

        public android.view.View getChildAt(int index) {
            return null;
        }

        public int getUnfilteredChildCount() {
            return 0;
        }

        public android.view.View getUnfilteredChildAt(int index) {
            return null;
        }
    }

    public static class State {
        public boolean f;
    }
}
