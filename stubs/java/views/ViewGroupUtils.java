package views;

/**
 * Compile-only stand-in for androidx.transition ViewGroupUtils (suppressLayout), named by
 * transition.LayoutSuppressListener. The app never runs it.
 */
public class ViewGroupUtils {
    public static void suppressLayout(android.view.ViewGroup group, boolean suppress) {
    }
}
