package recycler;

/**
 * Compile-only stand-in for androidx.recyclerview RecyclerView.LayoutManager (size, padding, children), named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class LayoutHelper {
    public int height;

    public int getPaddingTop() {
        return 0;
    }

    public int getPaddingBottom() {
        return 0;
    }

    public android.view.View getChildAt(int index) {
        return null;
    }

    public static int topOf(android.view.View view) {
        return 0;
    }

    public static int bottomOf(android.view.View view) {
        return 0;
    }
}
