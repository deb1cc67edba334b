/*
 * Receives the SurfaceEvent that a SurfaceTask posts.
 */
package function;

import app.core.SurfaceEvent;

public interface EventSink {
    void accept(SurfaceEvent event);
}
