/*
 * Posts a SurfaceEvent carrying the stored surface to the stored sink when run, with the event
 * code picked from kind.
 */
package app.core;

import android.view.Surface;

import function.EventSink;

public final class SurfaceTask implements Runnable {
    public final int kind;
    public final EventSink sink;
    public final Surface surface;

    public SurfaceTask(EventSink sink, Surface surface, int kind) {
        this.kind = kind;
        this.sink = sink;
        this.surface = surface;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 give codes 2 and 3. Any other kind, negatives included, falls to code 4.
        switch (this.kind) {
            case 0:
                this.sink.accept(new SurfaceEvent(2, this.surface));
                return;
            case 1:
                this.sink.accept(new SurfaceEvent(3, this.surface));
                return;
            default:
                this.sink.accept(new SurfaceEvent(4, this.surface));
                return;
        }
    }
}
