package selector;

/**
 * Compile-only stand-in for PictureSelector.create(Activity) and, with a second int, the
 * picker's result target, named by app.profileimage.ProfileImageClickListener. The app never
 * runs it.
 */
public class ActivityContext {
    public ActivityContext(android.app.Activity activity) {
    }

    public ActivityContext(android.app.Activity activity, int kind) {
    }
}
