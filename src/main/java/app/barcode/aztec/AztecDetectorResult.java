/*
 * Holds, in final fields set once by the constructor, an image, an array of corner points, a
 * compact flag and two counts, each stored exactly as passed.
 */
package app.barcode.aztec;

import f8.o_2;

public final class AztecDetectorResult {
    public final boolean c;
    public final int d;
    public final int e;
    public final l8.b_2 a;
    public final o_2[] b;

    public AztecDetectorResult(l8.b_2 image,
                        o_2[] corner,
                        boolean compact,
                        int codewords,
                        int layers) {
        this.a = image;
        this.b = corner;
        this.c = compact;
        this.d = codewords;
        this.e = layers;
    }
}
