package sb;

/**
 * Compile-only stand-in for PictureSelector ViewParams, named by a library case of app.chat.DispatchRunnable (PictureSelector MagicalView back-to-min transition).
 * The app never runs it.
 */
public class e_2 {
    public int c;
    public int d;
}
