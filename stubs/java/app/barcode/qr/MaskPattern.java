package app.barcode.qr;

/**
 * Compile-only stand-in for zxing qrcode DataMask, named by a library case of app.dispatch.CallbackDispatcher (zxing QR decoder internals).
 * The app never runs it.
 */
public class MaskPattern {
    public static boolean isMasked(Object mask, int row, int col) {
        return false;
    }
}
