package bb;

/**
 * Compile-only stand-in for zxing-android-embedded RawImageData (width, height, data), named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public class r_2 {
    public int a;
    public int b;
    public byte[] c;
}
