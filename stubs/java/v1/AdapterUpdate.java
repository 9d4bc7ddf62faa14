package v1;

/**
 * Compile-only stand-in for androidx.recyclerview AdapterHelper.UpdateOp, named by a library case of ui.DelegateHolder (RecyclerView's AdapterHelper callback).
 * The app never runs it.
 */
public class AdapterUpdate {
    public int cmd;
    public int positionStart;
    public int itemCount;
}
