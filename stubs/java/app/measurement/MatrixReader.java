package app.measurement;

/**
 * Compile-only stand-in for zxing qrcode BitMatrixParser, named by a library case of app.dispatch.CallbackDispatcher (zxing QR decoder internals).
 * The app never runs it.
 */
public class MatrixReader {
    public Object bits;
    public Version parsedVersion;
    public FormatInfo parsedFormat;
    public boolean mirror;

    public Version readVersion() {
        return new Version();
    }

    public FormatInfo readFormatInfo() {
        return new FormatInfo();
    }

    public void remask() {
    }

    public static class Version {
        public int number;
        public int totalCodewords;
        public int[] alignmentCenters = new int[0];
        public EcBlocks[] blockGroups = new EcBlocks[0];
    }

    public static class EcBlocks {
        public Object blocks;
        public int ecCodewordsPerBlock;
    }

    public static class FormatInfo {
        public int ecLevel;
        public int dataMask;
    }
}
