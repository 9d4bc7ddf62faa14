package bb;

/**
 * Compile-only stand-in for zxing-android-embedded SourceData (raw image, format, rotation), named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public class x_2 {
    public r_2 a;
    public int b;
    public int c;
}
