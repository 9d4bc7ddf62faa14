package sb;

/**
 * Compile-only stand-in for PictureSelector BuildRecycleItemViewParams, named by a library case of app.chat.DispatchRunnable (PictureSelector MagicalView back-to-min transition).
 * The app never runs it.
 */
public class a_2 {
    public static e_2 a(int position) {
        return null;
    }
}
