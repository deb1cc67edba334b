/*
 * Checks that a delivery hands its consumer one result with the code for its kind and its Surface.
 */
package app.camera.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies the Android Surface and SurfaceTexture classes, so this test runs off a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public final class SurfaceDeliveryTest {
    @Test
    public void deliversOneResultWithTheCodeForItsKind() {
        Surface surface = new Surface(new SurfaceTexture(0));
        // Each pair is a kind and the code expected for it; kind 5 checks that a kind past 0 and 1
        // comes out as code 4.
        int[][] kindsAndCodes = {{0, 2}, {1, 3}, {5, 4}};
        for (int[] kindAndCode : kindsAndCodes) {
            // A fresh list for each kind lets the size check count only that run's deliveries.
            List<SurfaceResult> received = new ArrayList<>();
            new SurfaceDelivery(received::add, surface, kindAndCode[0]).run();
            assertEquals(1, received.size());
            assertEquals("code for kind " + kindAndCode[0], kindAndCode[1], received.get(0).code);
            assertSame(surface, received.get(0).surface);
        }
    }
}
