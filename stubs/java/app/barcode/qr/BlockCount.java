package app.barcode.qr;

/**
 * Compile-only stand-in for zxing Version.ECB, named by a library case of app.dispatch.CallbackDispatcher (zxing QR decoder internals).
 * The app never runs it.
 */
public class BlockCount {
    public int count;
    public int dataCodewords;
}
