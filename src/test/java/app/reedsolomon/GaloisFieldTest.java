/*
 * Checks that a field multiplies and inverts by its power and logarithm tables, and names itself.
 */
package app.reedsolomon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public final class GaloisFieldTest {
    @Test
    public void multipliesAndInvertsByItsTables() {
        GaloisField field = new GaloisField(19, 16, 1);
        for (int a = 1; a < 16; a++) {
            assertEquals("a * inverse(a) for a = " + a, 1, field.multiply(a, field.inverse(a)));
            assertEquals(0, field.multiply(0, a));
            assertEquals(0, field.multiply(a, 0));
        }
        assertEquals(10, field.multiply(7, 9));
        assertThrows(ArithmeticException.class, () -> field.inverse(0));
        assertEquals("GF(0x13,16)", field.toString());
    }

    @Test
    public void codeFieldsReduceByTheirCodesPolynomials() {
        // x^7 * x is x^8, which QR codes reduce by 0x11D and Data Matrix codes by 0x12D.
        assertEquals(0x1D, GaloisField.qrCodeField.multiply(0x80, 2));
        assertEquals(0, GaloisField.qrCodeField.generatorBase);
        assertEquals(0x2D, GaloisField.dataMatrixField.multiply(0x80, 2));
        assertEquals(1, GaloisField.dataMatrixField.generatorBase);
    }
}
