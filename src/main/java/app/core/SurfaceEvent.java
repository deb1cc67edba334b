/*
 * The event code and the Surface that a SurfaceTask posts; the same carrier as SurfaceResult.
 */
package app.core;

import android.view.Surface;

import app.camera.adapter.SurfaceResult;

public final class SurfaceEvent extends SurfaceResult {
    public SurfaceEvent(int code, Surface surface) {
        super(code, surface);
    }
}
