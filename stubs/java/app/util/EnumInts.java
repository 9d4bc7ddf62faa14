package app.util;

/**
 * Compile-only stand-in for zxing's enum tables (DataMask values, error-correction ordinal), named by a library case of app.dispatch.CallbackDispatcher (zxing QR decoder internals).
 * The app never runs it.
 */
public class EnumInts {
    public static Object[] values(int count) {
        return new Object[count];
    }

    public static int ordinal(int level) {
        return 0;
    }
}
