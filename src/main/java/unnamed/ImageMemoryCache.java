/*
 * In-memory LRU cache for image values, weighted by each value's own reported size. It shrinks on
 * system memory-trim callbacks and tells an optional listener whenever a non-null value is evicted
 * or removed.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;

public class ImageMemoryCache extends BaseLruCache<CacheKey, CacheValue<?>> implements ImageCache {
	public ImageCache.ImageCacheListener mListener;

	public ImageMemoryCache(long maxSize) {
		super(maxSize);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onTrimMemory(int level) {
		// in the background everything goes, while the UI is hidden or memory runs low half of it
		if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) { 
			clearMemory();

		} else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN
				|| level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) { 
			trimToSize(getMaxSize() / 2);
		}
	}

	@Override
	public void setListener(ImageCache.ImageCacheListener listener) {
		mListener = listener;
	}

	/**
	 * Null values fall back to the base class's size rule; any other value counts as the size it
	 * reports.
	 */
	@Override
	public int sizeOf(CacheValue<?> value) {
		if (value == null) {
			return super.sizeOf(null);

		} else {
			return value.getSize();
		}
	}

	/**
	 * With no listener set, or with a null value, removal passes silently.
	 */
	@Override
	public void entryRemoved(CacheKey key, CacheValue<?> value) {
		if (mListener != null) {
			if (value != null) {
				mListener.onValueRemoved(value);
			}
		}
	}	
}
