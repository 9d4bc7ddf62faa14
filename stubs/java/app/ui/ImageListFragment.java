package app.ui;

/**
 * Compile-only stand-in for PictureSelector PictureSelectorFragment (list and host context), named by a library case of libversion.CallbackAdapter.
 * The app never runs it.
 */
public class ImageListFragment {
    public ListViewHolder listView = new ListViewHolder();

    public Object getHostContext() {
        return null;
    }

    public static class ListViewHolder {
        public Object adapter;
    }
}
