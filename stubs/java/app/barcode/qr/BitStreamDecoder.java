package app.barcode.qr;

/**
 * Compile-only stand-in for zxing qrcode DecodedBitStreamParser, named by a library case of app.dispatch.CallbackDispatcher (zxing QR decoder internals).
 * The app never runs it.
 */
public class BitStreamDecoder {
    public static void decodeHanzi(app.bits.BitReader bits, StringBuilder result, int count) {
    }

    public static void decodeNumeric(app.bits.BitReader bits, StringBuilder result, int count) {
    }

    public static void decodeAlphanumeric(app.bits.BitReader bits, StringBuilder result, int count, boolean fc1InEffect) {
    }

    public static void decodeBytes(app.bits.BitReader bits, StringBuilder result, int count, app.barcode.CharsetEci eci, java.util.Collection<Object> segments, java.util.Map<?, ?> hints) {
    }

    public static void decodeKanji(app.bits.BitReader bits, StringBuilder result, int count) {
    }
}
