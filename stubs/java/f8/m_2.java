package f8;

/**
 * Compile-only stand-in for zxing core Result fields (text, rawBytes, format, metadata), named by a library case of app.adapter.DispatchTask2.
 * The app never runs it.
 */
public class m_2 {
    public String a;
    public byte[] b;
    public com.google.zxing.BarcodeFormat d;
    public java.util.Map e;
}
