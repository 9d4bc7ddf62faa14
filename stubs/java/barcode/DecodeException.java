package barcode;

/**
 * Compile-only stand-in for zxing ChecksumException (maxicode Reed-Solomon), named by a library case of app.loader.ObjectHolder.
 * The app never runs it.
 */
public class DecodeException extends Exception {
    public static DecodeException create() {
        return new DecodeException();
    }
}
