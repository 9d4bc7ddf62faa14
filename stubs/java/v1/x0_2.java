package v1;

/**
 * Compile-only stand-in for androidx.recyclerview RecyclerView.ViewHolder's package-private state
 * (itemView, mFlags, accessibility states, isTmpDetached, shouldIgnore, addFlags), named by mode 2
 * of app.data.ViewListManager. The app never runs it.
 */
public class x0_2 {
    public android.view.View a;
    public int j;
    public int p;
    public int q;

    public boolean k() {
        return false;
    }

    public boolean p() {
        return false;
    }

    public void a(int flags) {
        j |= flags;
    }
}
