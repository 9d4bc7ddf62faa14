package app.barcode;

/**
 * Compile-only stand-in for zxing BitMatrix, named by a library case of app.dispatch.CallbackDispatcher (zxing QR decoder internals).
 * The app never runs it.
 */
public class BitGrid {
    public int width;
    public int height;

    public BitGrid(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean get(int x, int y) {
        return false;
    }

    public void flip(int x, int y) {
    }

    public void setRegion(int left, int top, int width, int height) {
    }
}
