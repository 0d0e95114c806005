/*
 * Base class for the list adapters. It holds the context, network state and storage path that each
 * subclass constructor assigns, plus the BitmapUtils objects that initBitmapConfig builds.
 * initBitmapConfig reads context and sdcardPath, so it can only run after both are set.
 */
package com.valnovo.EBT_V1.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import com.valnovo.EBT_V1.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapGlobalConfig;

public abstract class MyBaseAdapter extends BaseAdapter {
	/* 上下文 */
	protected Context context;
    /**保存图片自动加载图片工具类对象*/
    protected BitmapUtils utils;
    /**用于配置utils工具类对象*/
	protected BitmapDisplayConfig config;
	/* 当前网络状态 */
	protected boolean currentNetState;
	/* 手机sd卡路径 */
	protected String sdcardPath;
	
	/**
	 * 初始化bitmaputils工具类的方法
	 */
	protected void initBitmapConfig(){
    	// The config supplies the launcher icon as the image shown while loading and the
    	// gallery-failed drawable as the image shown when a load fails.
    	utils = new BitmapUtils(context);
    	config = new BitmapDisplayConfig();
    	config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.ic_launcher));
    	config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.umeng_xp_large_gallery_failed));
    	// The cache directory is the folder "ebt" inside sdcardPath, which has no trailing separator.
    	utils.configGlobalConfig(new BitmapGlobalConfig(context, sdcardPath + "/ebt/") );

	}

}
