package v1;

/**
 * Compile-only stand-in for androidx.recyclerview RecyclerView.LayoutParams, named by mode 2 of
 * app.data.ViewListManager. The app never runs it.
 */
public class h0 extends android.view.ViewGroup.MarginLayoutParams {
    public h0(int width, int height) {
        super(width, height);
    }
}
