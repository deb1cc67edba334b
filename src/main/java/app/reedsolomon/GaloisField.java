/*
 * Builds power and logarithm tables for a binary Galois field from a primitive polynomial, with 2
 * as the generator. Multiplication adds logarithms and inversion negates them, both modulo size−1.
 */
package app.reedsolomon;

import app.polynomial.GaloisPolynomial;

/**
 * <p>This class contains utility methods for performing mathematical operations over
 * the Galois Fields. Operations use a given primitive polynomial in calculations.</p>
 */
public final class GaloisField {
    public final static GaloisField field4096 = new GaloisField(4201, 4096, 1); // x^12 + x^6 + x^5 + x^3 + 1
    public final static GaloisField field1024 = new GaloisField(1033, 1024, 1); // x^10 + x^3 + 1
    public final static GaloisField field64 = new GaloisField(67, 64, 1);  // x^6 + x + 1
    public final static GaloisField field16 = new GaloisField(19, 16, 1);   // x^4 + x + 1
    public final static GaloisField field256NoOne = new GaloisField(285, 256, 0); // x^8 + x^4 + x^3 + x^2 + 1
    public final static GaloisField field256 = new GaloisField(301, 256, 1); // x^8 + x^5 + x^3 + x^2 + 1
    /**
     * These are aliases: qrCodeField is the same instance as field256NoOne, and dataMatrixField is
     * the same instance as field256.
     */
    public final static GaloisField qrCodeField = field256NoOne;
    public final static GaloisField dataMatrixField = field256;

    public final int[] expTable;
    public final int[] logTable;
    public final int primitive;
    public final int size;
    public final int generatorBase;
    public final GaloisPolynomial zero;
    public final GaloisPolynomial one;

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;

        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        // Each step doubles x and reduces it when it overflows. For field16 (19, 16) the values
        // run 1, 2, 4, 8, then 16 XOR 19 = 3, and entry 15 comes back to 1.
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1; // x = x * 2; we're assuming the generator alpha is 2
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // The loop stops before size−1 so that the repeated entry expTable[size−1] = 1 does not
        // overwrite logTable[1] = 0.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        // logTable[0] == 0 but this should never be used
        zero = new GaloisPolynomial(this, new int[]{0});
        one = new GaloisPolynomial(this, new int[]{1});
    }

    /**
     * @return multiplicative inverse of a
     */
    public final int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        // Uses the identity that the inverse of a is alpha raised to (size−1−log a). In field16,
        // inverse(2) reads expTable[14] = 9, and 2·9 gives log sum 15 ≡ 0, which is 1.
        return expTable[size - logTable[a] - 1];
    }

    /**
     * @return product of a and b in GF(size)
     */
    public final int multiply(int a, int b) {
        // Zero has no logarithm, so it must be handled before the table lookup.
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    @Override
    public final String toString() {
        return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
    }
}
