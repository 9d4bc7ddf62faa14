package app.barcode;

/**
 * Compile-only stand-in for zxing DecoderResult, named by a library case of app.dispatch.CallbackDispatcher (zxing QR decoder internals).
 * The app never runs it.
 */
public class DecodedResult {
    public Object metadata;

    public DecodedResult(byte[] bytes, String text, java.util.List<Object> segments, String ecLevel, int sequence, int parity) {
    }
}
