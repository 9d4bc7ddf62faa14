package app.scan;

/**
 * Compile-only stand-in for zxing ChecksumException, named by a library case of app.dispatch.CallbackDispatcher (zxing QR decoder internals).
 * The app never runs it.
 */
public class ChecksumMismatchException extends Exception {
    public static ChecksumMismatchException instance() {
        return new ChecksumMismatchException();
    }
}
