package recycler;

/**
 * Compile-only stand-in for androidx.recyclerview RecyclerView.LayoutParams, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class PageLayoutParams extends android.view.ViewGroup.MarginLayoutParams {
    public PageLayoutParams() {
        super(0, 0);
    }
}
