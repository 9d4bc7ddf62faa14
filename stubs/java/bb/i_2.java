package bb;

/**
 * Compile-only stand-in for zxing-android-embedded CaptureManager (activity, returnBarcodeImagePath, closeAndFinish), named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public class i_2 {
    public com.journeyapps.barcodescanner.CaptureActivity a;
    public boolean d;

    public void a() {
    }
}
