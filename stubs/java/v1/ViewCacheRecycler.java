package v1;

/**
 * Compile-only stand-in for androidx.recyclerview RecyclerView.Recycler (cached views), named by a library case of ui.DelegateHolder (RecyclerView's AdapterHelper callback).
 * The app never runs it.
 */
public class ViewCacheRecycler {
    public java.util.ArrayList<Object> cachedViews = new java.util.ArrayList<>();

    public void recycleCachedViewAt(int index) {
    }
}
