/*
 * The result code and the Surface that one delivery carries to its receiver.
 */
package app.camera.adapter;

import android.view.Surface;

public class SurfaceResult {
    public final int code;
    public final Surface surface;

    public SurfaceResult(int code, Surface surface) {
        this.code = code;
        this.surface = surface;
    }
}
