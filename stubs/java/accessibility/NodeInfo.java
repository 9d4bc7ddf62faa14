package accessibility;

/**
 * Compile-only stand-in for androidx.core AccessibilityNodeInfoCompat, named by a library case of app.media.TypedHandler.
 * The app never runs it.
 */
public class NodeInfo {

}
