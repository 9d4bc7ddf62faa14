package app.measurement;

/**
 * Compile-only stand-in for zxing's QR BitMatrixParser, named by a library case of app.dispatch.CallbackDispatcher (and app.core.CallbackAdapter).
 * The app never runs it.
 */
public class MatrixReader {
    public Object bits;
}
