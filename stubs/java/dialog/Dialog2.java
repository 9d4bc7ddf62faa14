package dialog;

/**
 * Compile-only stand-in for the picker's option dialog, named by
 * app.profileimage.ProfileImageClickListener. The app never runs it.
 */
public class Dialog2 {
    public void cancel() {
    }
}
