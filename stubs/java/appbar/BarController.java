package appbar;

/**
 * Compile-only stand-in for appcompat ToolbarActionBar (window callback), named by a library case of libversion.CallbackAdapter (ActionMenuView menu callbacks).
 * The app never runs it.
 */
public class BarController {
    public android.view.Window.Callback windowCallback;
}
