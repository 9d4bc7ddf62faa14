package app.scan;

/**
 * Compile-only stand-in for zxing FormatException, named by a library case of app.dispatch.CallbackDispatcher (zxing QR decoder internals).
 * The app never runs it.
 */
public class InvalidFormatException extends Exception {
    public static InvalidFormatException instance() {
        return new InvalidFormatException();
    }
}
