package app.ui;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of asset typefaces keyed by path. Every access locks the map, so concurrent
 * callers create each font only once.
 */
public final class FontCache {

	public static final Map<String, Typeface> cache = new HashMap<>();

	static {
		new HashMap<>();
	}

	/**
	 * Create an {@link Typeface} from assets or retrieve it from a local {@link FontCache}.
	 *
	 * @param assetManager {@link AssetManager} to get access to the assets directory.
	 * @param path         {@link String} for the path to the {@link Typeface}
	 * @return {@link Typeface}
	 */

	public static Typeface loadTypeface(final AssetManager assetManager, final String path) {
		synchronized (cache) {
			try {
				// A failed path is stored as null, so containsKey is true from then on. Later
				// calls return null without retrying or logging again.
				if (!cache.containsKey(path)) {
					final Typeface t = Typeface.createFromAsset(assetManager, path);
					cache.put(path, t);
					return t;
				}
			} catch (final Exception e) {
				Log.w("Calligraphy", "Can't create asset from " + path
						+ ". Make sure you have passed in the correct path and file name.", e);
				cache.put(path, null);
				return null;
			}

			return cache.get(path);
		}
	}
}
