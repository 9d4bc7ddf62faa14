package recycler;

/**
 * Compile-only stand-in for androidx.recyclerview ViewBoundsCheck.Callback, named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public interface LayoutAdapter {
    int getAvailableCount();

    int getItemCount();

    android.view.View getChildViewAt(int index);

    int getTopOffset(android.view.View view);

    int getBottomOffset(android.view.View view);
}
