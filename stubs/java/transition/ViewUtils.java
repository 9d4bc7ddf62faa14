package transition;

/**
 * Compile-only stand-in for androidx.transition ViewUtils (package-private transition
 * visibility and alpha), named by transition.FadeListener and LayoutSuppressListener. The app
 * never runs it.
 */
public class ViewUtils {
    public static final Impl impl = new Impl();

    public static void setTransitionVisibility(android.view.View view, int visibility) {
    }

    public static class Impl {
        public float y(android.view.View view) {
            return 1.0f;
        }

        public void O(android.view.View view, float alpha) {
        }
    }
}
