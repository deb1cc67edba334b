/*
 * Uses the library as a caller would: multiplies and inverts in two Galois fields, then runs a
 * SurfaceDelivery and a SurfaceTask for kinds 0, 1 and 2 and prints the codes they hand on.
 */
import app.camera.adapter.SurfaceDelivery;
import app.core.SurfaceTask;
import app.reedsolomon.GaloisField;

public final class Example {
    public static void main(String[] args) {
        for (GaloisField field : new GaloisField[]{GaloisField.field16, GaloisField.qrCodeField}) {
            System.out.println(field + ": 7 * 9 = " + field.multiply(7, 9)
                    + ", inverse(7) = " + field.inverse(7));
            try {
                field.inverse(0);
            } catch (ArithmeticException e) {
                System.out.println(field + ": inverse(0) refused: " + e);
            }
        }
        // Off a device no Surface can be made, so the delivery and the task carry none (null).
        for (int kind = 0; kind <= 2; kind++) {
            final int shown = kind;
            new SurfaceDelivery(result -> System.out.println(
                    "SurfaceDelivery kind " + shown + ": consumer got code " + result.code), null, kind).run();
            new SurfaceTask(event -> System.out.println(
                    "SurfaceTask kind " + shown + ": sink got code " + event.code), null, kind).run();
        }
    }
}
