/*
 * Shows a short toast through one static call, used for the app's failure and status messages.
 */
package com.valnovo.EBT_V1.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class MyWindowManager {

	/**
	 * 显示一条短时间的Toast提示
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
