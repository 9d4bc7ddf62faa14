package f;

/**
 * Compile-only stand-in for appcompat ToolbarActionBar (decor toolbar = c, window callback = d), named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public class l0_2 {
    public Decor c;
    public android.view.Window.Callback d;

    public static class Decor {
        public Bar a;
    }

    public static class Bar {
        public k.ActionMenuView a;
    }
}
