package com.mivorio.dev518376.app501060;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

/**
 * Photos decoded from the assets, kept by asset path for the whole app.
 */
public final class ImageCache {
	private static ImageCache instance;

	private final LruCache<String, BitmapDrawable> drawables;

	private ImageCache() {
		// An eighth of the heap, counted in kilobytes.
		drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/**
	 * The cached drawable, or null after the task was started to load it.
	 */
	public BitmapDrawable getBitmap(String key, ImageLoadTask task) {
		BitmapDrawable drawable = drawables.get(key);
		if (drawable == null) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return drawable;
	}

	void put(String key, BitmapDrawable drawable) {
		drawables.put(key, drawable);
	}
}
