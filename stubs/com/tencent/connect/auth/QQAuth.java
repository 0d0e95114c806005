/*
 * Stand-in for the QQ SDK's QQAuth: created once per sign-in, holds nothing the app reads.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}
}
