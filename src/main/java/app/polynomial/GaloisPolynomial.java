/*
 * A polynomial over a GaloisField, given by its coefficients; GaloisField builds its zero and one
 * from it.
 */
package app.polynomial;

import app.reedsolomon.GaloisField;

public final class GaloisPolynomial {
    public final GaloisField field;
    public final int[] coefficients;

    public GaloisPolynomial(GaloisField field, int[] coefficients) {
        this.field = field;
        this.coefficients = coefficients;
    }
}
