package callback;

/**
 * Compile-only stand-in for a PictureSelector result listener (OnResultCallbackListener) built on
 * an activity, named by app.profileimage.ProfileImageClickListener. The app never runs it.
 */
public class ResultCallback {
    public ResultCallback(android.app.Activity activity, int kind) {
    }
}
