package app.bits;

/**
 * Compile-only stand-in for zxing BitSource, named by a library case of app.dispatch.CallbackDispatcher (zxing QR decoder internals).
 * The app never runs it.
 */
public class BitReader {
    public BitReader(byte[] bytes) {
    }

    public int available() {
        return 0;
    }

    public int readBits(int count) {
        return 0;
    }
}
