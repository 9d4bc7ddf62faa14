/*
 * Provides arithmetic modulo 929 through exponent and logarithm tables built from powers of 3,
 * plus a shared instance and DataDb constants holding the single coefficients 0 and 1.
 * Multiplication and inversion become index arithmetic on the tables, with exponents taken modulo
 * 928.
 */
package app.galois;

import v1.DataDb;

public final class GaloisField929
{
    public static final GaloisField929    instance = new GaloisField929();

    public final int[]                    expTable = new int[929];

    public final int[]                    logTable = new int[929];

    public final DataDb                   zero;

    public final DataDb                   one;

    public GaloisField929()
    {
        int x = 1;
        for (int i = 0; i < 929; i++)
        {
            this.expTable[i] = x;
            x *= 3;
            x %= 929;
        }
        // Stops at 928 because 3^928 is 1 again, and writing it would overwrite logTable[1] with
        // 928; logTable[0] is never set.
        for (int i = 0; i < 928; i++)
        {
            this.logTable[this.expTable[i]] = i;
        }
        this.zero = new DataDb(this, new int[] { 0 });
        this.one = new DataDb(this,
                                  new int[] { 1 });
    }

    /**
     * Implementation for addition.
     * 
     * @return x + y
     */
    public final int add(int x, int y)
    {
        return (x + y) % 929;
    }

    /**
     * Implementation for inverse.
     * 
     * @return multiplicative inverse of a
     */
    public final int inverse(int a)
    {
        if (a == 0)
        {
            throw new ArithmeticException();
        }

        // Example: a = 3 has log 1, so the result is expTable[927] = 310, and 3 * 310 = 930 ≡ 1.
        return this.expTable[928 - this.logTable[a]];
    }

    /**
     * Implementation for multiplication.
     * 
     * @return x * y
     */
    public final int multiply(int x, int y)
    {
        if (x == 0 || y == 0)
        {
            return 0;
        }

        // Example: 3 * 3 adds the logs 1 + 1, giving expTable[2] = 9.
        return this.expTable[(this.logTable[x] + this.logTable[y]) % 928];
    }
}
