package app.barcode;

/**
 * Compile-only stand-in for zxing CharacterSetECI, named by a library case of app.dispatch.CallbackDispatcher (zxing QR decoder internals).
 * The app never runs it.
 */
public class CharsetEci {
    public static java.util.Map<Integer, CharsetEci> byValue = new java.util.HashMap<>();
}
