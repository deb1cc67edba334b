/*
 * Receives the SurfaceResult that a SurfaceDelivery hands on.
 */
package callback;

import app.camera.adapter.SurfaceResult;

public interface ResultConsumer {
    void accept(SurfaceResult result);
}
