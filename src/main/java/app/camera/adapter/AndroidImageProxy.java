/*
 * Adapts an `android.media.Image` to ImageProxy. Size, format and close go straight to the wrapped
 * Image, while planes and image info are fixed once in the constructor.
 */
package app.camera.adapter;

import android.graphics.Matrix;
import android.media.Image;

import app.multi.PolymorphicAdapter;

import core.ImageFormat;

public final class AndroidImageProxy implements ImageProxy {
    public final Image image;
    public final StaticImageInfo imageInfo;
    public final PolymorphicAdapter[] planes;

    public AndroidImageProxy(Image image) {
        this.image = image;
        Image.Plane[] planes = image.getPlanes();
        // A null plane array becomes an empty array, so `getPlanes` never returns null.
        if (planes != null) {
            this.planes = new PolymorphicAdapter[planes.length];
            int length = planes.length;
            for (int i = 0; i < length; i++) {
                this.planes[i] = new PolymorphicAdapter(1, planes[i]);
            }
        } else {
            this.planes = new PolymorphicAdapter[0];
        }
        // The timestamp is read from the image at construction. The remaining fields are fixed: an
        // empty format tag, zeros, and an identity Matrix.
        this.imageInfo = new StaticImageInfo(ImageFormat.EMPTY, image.getTimestamp(), 0, new Matrix(), 0);
    }

    @Override
    public final void close() {
        // Closes the wrapped Image itself, so later getters read a closed Image.
        this.image.close();
    }

    @Override
    public final int getFormat() {
        return this.image.getFormat();
    }

    @Override
    public final int getHeight() {
        return this.image.getHeight();
    }

    @Override
    public final ImageInfo getImageInfo() {
        return this.imageInfo;
    }

    @Override
    public final ImagePlane[] getPlanes() {
        // Returns the internal array, not a copy, so callers share it.
        return this.planes;
    }

    @Override
    public final int getWidth() {
        return this.image.getWidth();
    }
}
