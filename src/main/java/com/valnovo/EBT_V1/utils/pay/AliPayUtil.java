/*
 * Builds an order string from the item, pays through the blocking PayTask on a new thread, and
 * hands the result string back to the calling thread for handling.
 */
package com.valnovo.EBT_V1.utils.pay;

import android.content.Context;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.valnovo.EBT_V1.activities.PayListActivity;
import com.valnovo.EBT_V1.utils.MyWindowManager;

/**
 * 支付宝支付：生成订单，在后台线程调用支付，在主线程处理支付结果
 */
public class AliPayUtil {
	private PayListActivity activity;
	private String name, desc, price;

	public AliPayUtil(PayListActivity activity, String name, String desc, String price) {
		this.activity = activity;
		this.name = name;
		this.desc = desc;
		this.price = price;
	}

	/**
	 * 调用支付宝支付。应用不保存商户私钥，订单不签名。
	 */
	public void alipay() {
		// The current time in milliseconds is the trade number, and each field value is wrapped in
		// double quotes.
		final String orderInfo = "out_trade_no=\"" + System.currentTimeMillis()
				+ "\"&subject=\"" + name + "\"&body=\"" + desc + "\"&total_fee=\"" + price + "\"";
		// Created on the calling thread, so the result is handled on that thread's looper; alipay
		// must be called from the main thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, true);
				handler.post(new Runnable() {
					public void run() {
						onPayResult(result);
					}
				});
			}
		}).start();
	}

	/**
	 * 9000：支付成功，向服务器查询续期结果；8000：结果确认中；其他：失败
	 */
	private void onPayResult(String result) {
		String start = "resultStatus={";
		int from = result.indexOf(start) + start.length();
		// For "resultStatus={9000};memo={}", from is 14 and the first } after it is at 18, giving
		// "9000".
		String resultStatus = result.substring(from, result.indexOf("}", from));
		if ("9000".equals(resultStatus)) {
			// The signed-in name, or an empty string if none is stored, goes to valPayResult.
			activity.valPayResult(activity.getSharedPreferences("user", Context.MODE_PRIVATE)
					.getString("userName", ""));
		} else if ("8000".equals(resultStatus)) {
			MyWindowManager.showToast(activity, "支付结果确认中");
		} else {
			MyWindowManager.showToast(activity, "支付失败");
		}
	}
}
