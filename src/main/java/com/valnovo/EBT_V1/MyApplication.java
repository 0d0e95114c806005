/*
 * Sets up the shared image loader once per process, with default settings, before any screen loads
 * network pictures.
 */
package com.valnovo.EBT_V1;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化一次图片加载器，供各页面显示网络图片
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
