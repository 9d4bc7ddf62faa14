package l2;

/**
 * Compile-only stand-in for Glide Resource (recycle = e), named by a library case of app.ui.MultiTypeHolder.
 * The app never runs it.
 */
public class z_2 {
    public void e() {
    }
}
