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
}
