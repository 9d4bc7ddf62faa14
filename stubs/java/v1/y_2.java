package v1;

/**
 * Compile-only stand-in for androidx.recyclerview RecyclerView.Adapter (onViewAttachedToWindow),
 * named by mode 2 of app.data.ViewListManager. The app never runs it.
 */
public class y_2 {
    public void j(x0_2 holder) {
    }
}
