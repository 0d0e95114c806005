/*
 * Runs WeChat sign-in in two phases around a static hand-off: WXLogin sends an authorisation
 * request, and the reply stored in LoginActivity.resp is consumed by onResume. onResume trades the
 * code for an access token, then fetches the user's profile and posts the nickname, picture and
 * city to LoginActivity's loginHandler. Both HTTP calls share one HttpUtils and the WXCallBack
 * error handling.
 */
package com.valnovo.EBT_V1.utils.login;

import android.os.Message;

import com.valnovo.EBT_V1.activities.LoginActivity;
import com.valnovo.EBT_V1.utils.MyWindowManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：作为微信登录工具
 * 1，WXLogin()向微信发送授权请求；2，微信的回答由WXEntryActivity放入LoginActivity.resp；
 * 3，LoginActivity回到前台时onResume()用授权码换取用户信息，交给loginHandler。
 */
public class WeiXinLoginUtil {
	private final String APP_ID = "YOUR_WX_APP_ID";//申请应用时分配的AppID
	private final String APP_SECRET = "YOUR_WX_APP_SECRET";
	private static final String WX_API = "https://api.weixin.qq.com/sns";
	private LoginActivity loginActivity;
	private IWXAPI api;

	public WeiXinLoginUtil(LoginActivity activity) {
		loginActivity = activity;
		api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
	}

	/**
	 * 发送授权登录请求
	 */
	public void WXLogin() {
		// Registration comes before sendReq on each call, and the scope asks for profile access,
		// which the later userinfo call needs.
		api.registerApp(APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "ebt_wx_login";
		api.sendReq(req);
	}

	/**
	 * 授权成功时（只处理一次），用授权码获取access_token，再获取用户信息
	 */
	public void onResume() {
		// Any other reply type, a missing reply or an error code returns without a request and
		// leaves resp as it was.
		if (!(LoginActivity.resp instanceof SendAuth.Resp)
				|| LoginActivity.resp.errCode != BaseResp.ErrCode.ERR_OK) {
			return;
		}
		String code = ((SendAuth.Resp) LoginActivity.resp).code;
		// Cleared before the request, so a later resume cannot send the same one-time code again.
		LoginActivity.resp = null;
		final HttpUtils httpUtils = new HttpUtils();
		String url = WX_API + "/oauth2/access_token?appid=" + APP_ID + "&secret=" + APP_SECRET
				+ "&code=" + code + "&grant_type=authorization_code";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new WXCallBack() {
			@Override
			void onJson(JSONObject json) throws JSONException {
				String url = WX_API + "/userinfo?access_token=" + json.getString("access_token")
						+ "&openid=" + json.getString("openid");
				// The profile request runs only inside the token callback, as it needs
				// access_token and openid from that answer.
				httpUtils.send(HttpRequest.HttpMethod.GET, url, new WXCallBack() {
					@Override
					void onJson(JSONObject info) throws JSONException {
						Message mg = new Message();
						mg.getData().putString("userName", info.getString("nickname"));
						mg.getData().putString("photo", info.getString("headimgurl"));
						mg.getData().putString("belong", info.getString("city"));
						mg.getData().putInt("userType", 3);
						// The handler receives four values under these keys, and what set to
						// WEIXIN_LOGIN_COMPLETE picks its case.
						mg.what = loginActivity.WEIXIN_LOGIN_COMPLETE;
						loginActivity.loginHandler.sendMessage(mg);
					}
				});
			}
		});
	}

	/**
	 * 微信接口的回答：解析为JSON，失败时提示
	 */
	private abstract class WXCallBack extends RequestCallBack<String> {
		abstract void onJson(JSONObject json) throws JSONException;

		@Override
		public void onSuccess(ResponseInfo<String> res) {
			// A non-JSON body or a missing key, such as an error answer without access_token, ends
			// in the failure toast.
			try {
				onJson(new JSONObject(res.result));
			} catch (JSONException e) {
				MyWindowManager.showToast(loginActivity, "微信登录失败！");
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			MyWindowManager.showToast(loginActivity, "与服务器连接失败...");
		}
	}
}
