/*
 * Does arithmetic in a binary finite field of size elements through exponent and logarithm tables,
 * which the constructor fills by repeated doubling and reduction with the primitive value.
 * GaloisPoly keeps a reference to a field and uses its multiply, zero and tables. FIELD_256 and
 * QR_CODE_FIELD_256 share parameters but are separate objects, and equals isn't overridden, so
 * polynomials built on one can't be combined with those of the other.
 */
package galois;

public final class GaloisField
{
  public static final GaloisField FIELD_4096 = new GaloisField(4201, 4096, 1);
  
  public static final GaloisField FIELD_1024 = new GaloisField(1033, 1024, 1);
  
  public static final GaloisField FIELD_64 = new GaloisField(67, 64, 1);
  
  public static final GaloisField FIELD_16 = new GaloisField(19, 16, 1);
  
  public static final GaloisField FIELD_256 = new GaloisField(285, 256, 0);
  
  public static final GaloisField QR_CODE_FIELD_256 = new GaloisField(285, 256, 0);
  
  public static final GaloisField DATA_MATRIX_FIELD_256 = new GaloisField(301, 256, 1);
  
  public static final GaloisField MAXICODE_FIELD_64 = FIELD_64;
  
  public final int[] expTable;
  
  public final int[] logTable;
  
  public final GaloisPoly one;
  
  public final int primitive;
  
  public final int size;
  
  public final int generatorBase;
  
  public final GaloisPoly zero;
  
  public GaloisField(int primitive, int size, int generatorBase)
  {
    this.primitive = primitive;
    this.size = size;
    this.generatorBase = generatorBase;
    
    expTable = new int[size];
    logTable = new int[size];
    int x = 1;
    int i = 0;
    while (i < size)
    {
      expTable[i] = x;
      x <<= 1;
      if (x >= size) {
        // On overflow the primitive value is XORed in and the result masked to size - 1; for
        // FIELD_16 (19), x goes 1, 2, 4, 8, then 16 becomes (16 ^ 19) & 15 = 3.
        x = (x ^ primitive) & size - 1;
      }
      i++;
    }
    // Stops before size - 1 because that last expTable entry is 1 again and would overwrite log(1)
    // = 0; logTable[0] stays 0.
    for (i = 0; i < size - 1; i++) {
      logTable[expTable[i]] = i;
    }
    zero = new GaloisPoly(this, new int[] { 0 });
    one = new GaloisPoly(this, new int[] { 1 });
  }
  
  public final GaloisPoly buildMonomial(int degree, int coefficient)
  {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    if (coefficient == 0) {
      return zero;
    }
    int[] coefficients = new int[degree + 1];
    coefficients[0] = coefficient;
    return new GaloisPoly(this, coefficients);
  }
  
  public final int inverse(int a)
  {
    if (a == 0) {
      throw new ArithmeticException();
    }
    // The inverse's exponent is size - 1 - log(a); in FIELD_16, inverse(2) = expTable[14] = 9.
    return expTable[(size - logTable[a] - 1)];
  }
  
  public final int multiply(int a, int b)
  {
    if ((a == 0) || (b == 0)) {
      return 0;
    }
    // Adds exponents modulo size - 1; in FIELD_16, 2 * 8 gives log 1 + log 3 = 4, so the product
    // is expTable[4] = 3.
    return expTable[((logTable[a] + logTable[b]) % (size - 1))];
  }
  
  public final String toString()
  {
    return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
  }
}
