package unnamed;

import android.graphics.Bitmap;

/**
 * Decodes the next frame of a GIF source into a bitmap resource backed by the bitmap pool
 */
public final class GifBitmapDecoder implements si2<xm0, Bitmap> {

    public final kj bitmapPool;

    public GifBitmapDecoder(kj bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    // accepts every source
    @Override
    public boolean a(xm0 source, ox1 options) {
        return true;
    }

    // decodes the next frame; width and height are not used
    @Override
    public mi2<Bitmap> b(xm0 source, int width, int height, ox1 options) {
        Bitmap bitmap = source.getNextFrame();
        // Each decoded bitmap is handed over together with the pool given at construction.
        return nj.f(bitmap, bitmapPool);
    }
}
