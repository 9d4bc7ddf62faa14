package bar;

/**
 * Compile-only stand-in for appcompat ActionMenuView's private callbacks (menu builder callback, item click listener), named by a library case of libversion.CallbackAdapter (ActionMenuView menu callbacks).
 * The app never runs it.
 */
public class ActionMenuState {
    public androidx.appcompat.view.menu.MenuBuilder.Callback E;
    public ItemClickListener J;
}
