package v1;

/**
 * Compile-only stand-in for zxing pdf417 ModulusPoly (a polynomial over GF(929)), named by
 * app.galois.GaloisField929. The app never runs it.
 */
public class DataDb {
    public DataDb(app.galois.GaloisField929 field, int[] coefficients) {
    }
}
