package bb;

/**
 * Compile-only stand-in for zxing-android-embedded BarcodeResult (result, source data), named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public class a_2 {
    public f8.m_2 a;
    public x_2 b;
}
