package app.resource;

/**
 * Compile-only stand-in for Glide Resource, named by a library case of app.dialog.LoginDialogHandler.
 * The app never runs it.
 */
public class Resource {
    public Object get() {
        return null;
    }

    public void recycle() {
    }
}
