/*
 * Sends an app icon badge number by broadcast in three launcher-specific forms; each method builds
 * one Intent with its own action and extras and sends it without checking whether any receiver
 * listens.
 */
package com.valnovo.EBT_V1.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 向各厂商桌面发送应用图标徽标数字的广播
 */
public class BugetNumberSendUtil {

	/**
	 * 小米桌面：组件名为“包名/启动Activity类名”
	 */
	public static void sendToXiaoMi(Context context, String number, String launcherClassName) {
		Intent intent = new Intent("android.intent.action.APPLICATION_MESSAGE_UPDATE");
		// With package a.b and launcherClassName a.b.Main, the component extra is a.b/a.b.Main.
		intent.putExtra("android.intent.extra.update_application_component_name",
				context.getPackageName() + "/" + launcherClassName);
		intent.putExtra("android.intent.extra.update_application_message_text", number);
		context.sendBroadcast(intent);
	}

	/**
	 * 三星桌面：数字以int发送
	 */
	public static void sendToSamsumg(Context context, String number, String launcherClassName) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		// The number is parsed to an int here, so text like "5" becomes 5, and non-numeric text
		// throws NumberFormatException before anything is sent.
		intent.putExtra("badge_count", Integer.parseInt(number));
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", launcherClassName);
		context.sendBroadcast(intent);
	}

	/**
	 * 索尼桌面
	 */
	public static void sendToSony(Context context, String number, String launcherClassName) {
		Intent intent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClassName);
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", true);
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", number);
		intent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", context.getPackageName());
		context.sendBroadcast(intent);
	}
}
