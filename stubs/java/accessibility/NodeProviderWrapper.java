package accessibility;

/**
 * Compile-only stand-in for androidx.core AccessibilityNodeProviderCompat's platform wrapper, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class NodeProviderWrapper {
    public NodeProviderWrapper(Object provider) {
    }
}
