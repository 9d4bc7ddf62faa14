package app.barcode.qr;

/**
 * Compile-only stand-in for zxing qrcode DataBlock, named by a library case of app.dispatch.CallbackDispatcher (zxing QR decoder internals).
 * The app never runs it.
 */
public class CodewordBlock {
    public byte[] codewords;
    public int numDataCodewords;

    public CodewordBlock(byte[] codewords, int numDataCodewords) {
        this.codewords = codewords;
        this.numDataCodewords = numDataCodewords;
    }
}
