/*
 * Keeps decoded Bitmaps in an Android LruCache whose capacity and entry sizes are counted in
 * bytes, so eviction follows memory use rather than entry count. Each Bitmap is wrapped with its
 * byte size, which is computed once when it is inserted.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache implements BitmapCache {
    public final LruCache<String, SizedBitmap> cache;

    public BitmapLruCache(int maxCacheSizeBytes) {
        this.cache = new LruCache<String, SizedBitmap>(maxCacheSizeBytes) {
            @Override
            public int sizeOf(String key, SizedBitmap sizedBitmap) {
                // Because sizes are in bytes, maxSize() and size() also report bytes.
                return sizedBitmap.sizeBytes;
            }
        };
    }

    public BitmapLruCache(Context context) {
        this(CacheSizes.memoryCacheSize(context));
    }

    @Override
    public Bitmap getBitmap(String key) {
        SizedBitmap sizedBitmap = cache.get(key);
        return sizedBitmap != null ? sizedBitmap.bitmap : null;
    }

    @Override
    public int getMaxSize() {
        return cache.maxSize();
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            throw new NullPointerException("key == null || bitmap == null");
        }

        int bitmapSize = CacheSizes.bitmapBytes(bitmap);
        // An oversized bitmap is not stored, because LruCache would evict every entry, the new one
        // included, to make room for it. Any older entry under the same key is dropped so that a
        // stale image is not returned.
        if (bitmapSize > getMaxSize()) {
            cache.remove(key);
        } else {
            cache.put(key, new SizedBitmap(bitmap, bitmapSize));
        }
    }

    @Override
    public int size() {
        return cache.size();
    }

    public static final class SizedBitmap {
        public final Bitmap bitmap;
        public final int sizeBytes;

        public SizedBitmap(Bitmap bitmap, int sizeBytes) {
            this.bitmap = bitmap;
            this.sizeBytes = sizeBytes;
        }
    }
}
