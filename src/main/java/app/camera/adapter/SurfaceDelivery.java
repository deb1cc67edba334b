/*
 * Runs once to hand a SurfaceResult for one Surface to a consumer, with the result code chosen by
 * `kind`.
 */
package app.camera.adapter;

import android.view.Surface;

public final class SurfaceDelivery implements Runnable {
    public final int kind;
    public final callback.ResultConsumer consumer;
    public final Surface surface;

    public SurfaceDelivery(callback.ResultConsumer consumer, Surface surface, int kind) {
        this.kind = kind;
        this.consumer = consumer;
        this.surface = surface;
    }

    @Override
    public final void run() {
        // Kind 0 sends code 2, kind 1 sends 3, and any other kind sends 4; for example, kind 5
        // sends 4.
        switch (this.kind) {
            case 0:
                this.consumer.accept(new SurfaceResult(2, this.surface));
                return;
            case 1:
                this.consumer.accept(new SurfaceResult(3, this.surface));
                return;
            default:
                this.consumer.accept(new SurfaceResult(4, this.surface));
                return;
        }
    }
}
