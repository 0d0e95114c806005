/*
 * Stand-in for xUtils 2's BitmapGlobalConfig, which no registry serves: the image cache folder.
 */
package com.lidroid.xutils.bitmap;

import android.content.Context;

public class BitmapGlobalConfig {
	private final String diskCachePath;

	public BitmapGlobalConfig(Context context, String diskCachePath) {
		this.diskCachePath = diskCachePath;
	}
}
