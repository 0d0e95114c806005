/*
 * Stand-in for xUtils 2's BitmapUtils, which no registry serves: holds the configuration that
 * MyBaseAdapter gives it (nothing in the app loads images through it).
 */
package com.lidroid.xutils;

import android.content.Context;

import com.lidroid.xutils.bitmap.BitmapGlobalConfig;

public class BitmapUtils {
	private BitmapGlobalConfig globalConfig;

	public BitmapUtils(Context context) {
	}

	public void configGlobalConfig(BitmapGlobalConfig globalConfig) {
		this.globalConfig = globalConfig;
	}
}
