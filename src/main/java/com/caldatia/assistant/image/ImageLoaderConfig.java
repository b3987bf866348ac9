/*
 * Sets up the global ImageLoader singleton with a disk cache in the given folder; a call after the
 * first one changes nothing.
 */
package com.caldatia.assistant.image;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * Universal Image Loader 的初始化
 */
public class ImageLoaderConfig {

	/**
	 * Caches under cacheDir. ImageLoader keeps the first configuration and ignores later calls.
	 */
	public static void initImageLoader(Context context, String cacheDir) {
		File dir = new File(cacheDir);
		// Creates the folder before the cache uses it; UnlimitedDiskCache never evicts, so the
		// folder grows without bound.
		dir.mkdirs();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).diskCache(new UnlimitedDiskCache(dir)).build();
		ImageLoader.getInstance().init(config);
	}
}
