package v1;

/**
 * Compile-only stand-in for androidx.recyclerview RecyclerView.LayoutParams (package-private insets flag), named by a library case of ui.DelegateHolder and app.loader.ObjectHolder.
 * The app never runs it.
 */
public class PageLayoutParams extends android.view.ViewGroup.MarginLayoutParams {
    public boolean insetsDirty;

    public PageLayoutParams() {
        super(0, 0);
    }
}
