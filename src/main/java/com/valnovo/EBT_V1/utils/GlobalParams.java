/*
 * Shared static state: a preferences handle assigned by lookDetail and the version checkAppVersion
 * compares against.
 */
package com.valnovo.EBT_V1.utils;

import android.content.SharedPreferences;

/**
 * 这里放的是一些静态变量
 */
public class GlobalParams {

	public static SharedPreferences sp;
	
	public final static String LOCAL_APP_VERSION = "1.2.13";
}
