package v1;

/**
 * Compile-only stand-in for androidx.recyclerview RecyclerView.ViewHolder's package-private state, named by a library case of ui.DelegateHolder (RecyclerView's AdapterHelper callback).
 * The app never runs it.
 */
public class RecyclerViewHolder {
    public android.view.View itemView;
    public int position;
    public int flags;
    public java.util.List<Object> payloads;
    public java.util.List<Object> unmodifiedPayloads;

    public boolean isRemoved() {
        return false;
    }

    public boolean shouldIgnore() {
        return false;
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public void offsetPosition(int offset, boolean applyToPreLayout) {
        position += offset;
    }
}
