package bar;

/**
 * Compile-only stand-in for appcompat Toolbar's private menu state (menu host helper, item click listener), named by a library case of libversion.CallbackAdapter (ActionMenuView menu callbacks).
 * The app never runs it.
 */
public class ToolbarState {
    public Providers P = new Providers();
    public ItemSelectListener R;

    public static class Providers {
        public java.util.concurrent.CopyOnWriteArrayList<Object> c = new java.util.concurrent.CopyOnWriteArrayList<>();
    }
}
