/*
 * Represents polynomials over a GaloisField, with coefficients stored highest degree first. The
 * constructor strips leading zeros, so index 0 is nonzero unless the polynomial is zero. Addition
 * is coefficient-wise XOR, multiplication is a convolution through the field's multiply, and
 * evaluation uses Horner's rule. Each operation builds a new instance or returns an existing one,
 * and both operands must share the same field object.
 */
package galois;

public final class GaloisPoly
{
  public final int[] coefficients;
  public final GaloisField field;
  
  public GaloisPoly(GaloisField field, int[] coefficients)
  {
    if (coefficients.length == 0) {
      throw new IllegalArgumentException();
    }
    this.field = field;
    int coefficientsLength = coefficients.length;
    // Leading zeros are dropped and an all-zero array becomes {0}, so isZero and getDegree can
    // rely on index 0.
    if ((coefficientsLength > 1) && (coefficients[0] == 0))
    {
      int firstNonZero = 1;
      while ((firstNonZero < coefficientsLength) && (coefficients[firstNonZero] == 0)) {
        firstNonZero++;
      }
      if (firstNonZero == coefficientsLength)
      {
        this.coefficients = new int[] { 0 };
      }
      else
      {
        this.coefficients = new int[coefficientsLength - firstNonZero];
        System.arraycopy(coefficients, 
          firstNonZero, 
          this.coefficients, 
          0, 
          this.coefficients.length);
      }
    }
    else
    {
      // The caller's array is kept without copying, so changing it later changes this polynomial.
      this.coefficients = coefficients;
    }
  }
  
  public final GaloisPoly addOrSubtract(GaloisPoly other)
  {
    if (!field.equals(other.field)) {
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }
    // XOR serves as both addition and subtraction, so a zero operand simply returns the other one.
    if (isZero()) {
      return other;
    }
    if (other.isZero()) {
      return this;
    }
    int[] smallerCoefficients = coefficients;
    int[] largerCoefficients = other.coefficients;
    if (smallerCoefficients.length > largerCoefficients.length)
    {
      int[] temp = smallerCoefficients;
      smallerCoefficients = largerCoefficients;
      largerCoefficients = temp;
    }
    int[] sumDiff = new int[largerCoefficients.length];
    // The shorter array is aligned to the low-degree end: {1, 2, 3} plus {5, 6} copies 1 and gives
    // {1, 2 ^ 5, 3 ^ 6} = {1, 7, 5}.
    int lengthDiff = largerCoefficients.length - smallerCoefficients.length;
    System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
    for (int i = lengthDiff; i < largerCoefficients.length; i++) {
      sumDiff[i] = (smallerCoefficients[(i - lengthDiff)] ^ largerCoefficients[i]);
    }
    return new GaloisPoly(field, sumDiff);
  }
  
  public final int evaluateAt(int a)
  {
    int i;
    // At 0 only the constant term survives; at 1 every power is 1, so the result is the XOR of all
    // coefficients.
    if (a == 0) {
      return getCoefficient(0);
    }
    int size = coefficients.length;
    if (a == 1)
    {
      int result = 0;
      for (i = 0; i < size; i++) {
        GaloisField defaultField = GaloisField.FIELD_4096;
        result ^= coefficients[i];
      }
      return result;
    }
    // Horner's rule from the highest coefficient: for {c2, c1, c0} it computes (c2 * a ^ c1) * a ^
    // c0.
    int result = coefficients[0];
    for (i = 1; i < size; i++) {
      result = field.multiply(a, result) ^ coefficients[i];
    }
    return result;
  }
  
  public final int getCoefficient(int degree)
  {
    // Degree counts from the end of the array, so degree 0 is the last element; a degree above
    // getDegree gives a negative index and throws.
    return coefficients[(coefficients.length - 1 - degree)];
  }
  
  public final int getDegree()
  {
    return coefficients.length - 1;
  }
  
  public final boolean isZero()
  {
    // Relies on the constructor's normalization: only the {0} form has a zero at index 0.
    return coefficients[0] == 0;
  }
  
  public final GaloisPoly scale(int scalar)
  {
    GaloisField field = this.field;
    if (scalar == 0) {
      return field.zero;
    }
    // Scaling by 1 returns this same instance.
    if (scalar == 1) {
      return this;
    }
    int[] coefficients = this.coefficients;
    int size = coefficients.length;
    int[] product = new int[size];
    for (int i = 0; i < size; i++) {
      product[i] = field.multiply(coefficients[i], scalar);
    }
    return new GaloisPoly(field, product);
  }
  
  public final GaloisPoly multiply(GaloisPoly other)
  {
    if (!field.equals(other.field)) {
      throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
    }
    if ((isZero()) || (other.isZero())) {
      return field.zero;
    }
    int[] aCoefficients = coefficients;
    int aLength = aCoefficients.length;
    int[] bCoefficients = other.coefficients;
    int bLength = bCoefficients.length;
    // The product length is aLength + bLength - 1; each pair adds field.multiply(a[i], b[j]) into
    // slot i + j by XOR.
    int[] product = new int[aLength + bLength - 1];
    for (int i = 0; i < aLength; i++)
    {
      int aCoeff = aCoefficients[i];
      for (int j = 0; j < bLength; j++) {
        product[(i + j)] = (product[(i + j)] ^ field.multiply(aCoeff, bCoefficients[j]));
      }
    }
    return new GaloisPoly(field, product);
  }
  
  public final GaloisPoly multiplyByMonomial(int degree, int coefficient)
  {
    if (degree < 0) {
      throw new IllegalArgumentException();
    }
    GaloisField field = this.field;
    if (coefficient == 0) {
      return field.zero;
    }
    int[] coefficients = this.coefficients;
    int size = coefficients.length;
    // The extra degree slots at the end stay 0, which raises every scaled term by degree.
    int[] product = new int[size + degree];
    for (int i = 0; i < size; i++) {
      product[i] = field.multiply(coefficients[i], coefficient);
    }
    return new GaloisPoly(field, product);
  }
  
  public final String toString()
  {
    if (isZero()) {
      return "0";
    }
    StringBuilder result = new StringBuilder(8 * getDegree());
    for (int degree = getDegree(); degree >= 0; degree--)
    {
      int coefficient = getCoefficient(degree);
      if (coefficient != 0)
      {
        if (coefficient < 0)
        {
          if (degree == getDegree()) {
            result.append("-");
          } else {
            result.append(" - ");
          }
          coefficient = -coefficient;
        }
        else if (result.length() > 0)
        {
          result.append(" + ");
        }
        if ((degree == 0) || (coefficient != 1))
        {
          // zero has no logarithm in the field
          if (coefficient == 0) {
            throw new IllegalArgumentException();
          }
          // Coefficients print as powers of a taken from logTable; in FIELD_16 the coefficient 8
          // has log 3, so 8x^2 prints as a^3x^2.
          int alphaPower = field.logTable[coefficient];
          if (alphaPower == 0) {
            result.append('1');
          } else if (alphaPower == 1) {
            result.append('a');
          } else {
            result.append("a^");
            result.append(alphaPower);
          }
        }
        if (degree != 0) {
          if (degree == 1) {
            result.append('x');
          } else {
            result.append("x^");
            result.append(degree);
          }
        }
      }
    }
    return result.toString();
  }
}
