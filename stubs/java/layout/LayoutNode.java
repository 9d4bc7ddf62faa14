package layout;

/**
 * Compile-only stand-in for a library layout node, the parameter type of an abstract library
 * method of app.media2.AppUtils. The app never runs it.
 */
public class LayoutNode {
}
