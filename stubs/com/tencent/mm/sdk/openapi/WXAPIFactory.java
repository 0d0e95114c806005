/*
 * Stand-in for the WeChat SDK's WXAPIFactory, a sign-in and billing service that can't be had here.
 * WeChat's answer reaches the app as an Intent with the extras TYPE, ERR_CODE and (sign-in) CODE;
 * handleIntent rebuilds it and passes it to onResp. A sign-in request opens nothing. A payment
 * answers unpaid: the app's .wxapi.WXPayEntryActivity starts with a pay answer of errCode -2.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	public static final String TYPE = "wx_type", ERR_CODE = "wx_errCode", CODE = "wx_code";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (req instanceof PayReq) {
					Intent answer = new Intent()
							.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
							.putExtra(TYPE, PayResp.TYPE)
							.putExtra(ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
					if (!(context instanceof Activity)) {
						answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(answer);
				}
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(ERR_CODE)) {
					return false;
				}
				BaseResp resp;
				if (intent.getIntExtra(TYPE, 0) == SendAuth.Resp.TYPE) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra(CODE);
					resp = auth;
				} else {
					resp = new PayResp();
				}
				resp.errCode = intent.getIntExtra(ERR_CODE, 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
