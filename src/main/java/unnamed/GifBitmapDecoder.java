package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Decodes the next frame of a GIF source into a bitmap resource backed by the bitmap pool
 */
public final class GifBitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {

    public final BitmapPool bitmapPool;

    public GifBitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    // accepts every source
    @Override
    public boolean handles(GifDecoder source, Options options) {
        return true;
    }

    // decodes the next frame; width and height are not used
    @Override
    public Resource<Bitmap> decode(GifDecoder source, int width, int height, Options options) {
        Bitmap bitmap = source.getNextFrame();
        // Each decoded bitmap is handed over together with the pool given at construction.
        return BitmapResource.obtain(bitmap, bitmapPool);
    }
}
