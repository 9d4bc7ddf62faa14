package bar;

/**
 * Compile-only stand-in for appcompat ActionMenuView.OnMenuItemClickListener, named by a library case of libversion.CallbackAdapter (ActionMenuView menu callbacks).
 * The app never runs it.
 */
public interface ItemClickListener {

}
