/*
 * Starts a WeChat payment for a user and a goods item. weiXinPay registers the app id and, on a
 * new thread, POSTs to the server for the order parameters. On success the JSON fills a PayReq,
 * the order number is saved to GlobalParams.sp under "ordnum", and the request goes to the WeChat
 * API. GlobalParams.sp must already be set before a successful response arrives.
 */
package com.valnovo.EBT_V1.pay.wxpay;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valnovo.EBT_V1.utils.GlobalParams;
import com.valnovo.EBT_V1.utils.MyWindowManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付
 */
public class WeiXinPayUtil {
	/** 微信支付对象实例 */
	private IWXAPI api;
	private final String APP_ID = "YOUR_WECHAT_APP_ID";
	private Context context;

	public WeiXinPayUtil(Context context) {
		this.context = context;
		// The API object is created once per instance and reused by every weiXinPay call.
		this.api = WXAPIFactory.createWXAPI(context, APP_ID);
	}


	/**
	 * 微信支付
	 */
	public void weiXinPay(final String userId, final String goodsId) {
		api.registerApp(APP_ID);
		// 开启线程发送请求获取订单参数
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Both ids go into the query string exactly as passed, with no encoding.
				String url = "https://m.tender-app.example/pay/app/payparm.htm?goodsId=" + goodsId + "&userId=" + userId;
				Log.i("WXUtil", "获取订单中...");
				try {
					HttpUtils http = new HttpUtils();
					// send is asynchronous; the thread returns at once and the result arrives in
					// one of the two callbacks.
					http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							MyWindowManager.showToast(context, "与服务器连接失败...");
						}

						@Override
						public void onSuccess(ResponseInfo<String> res) {
							try {
								// If any key is missing, getString throws and the catch shows a
								// toast; since ordnum is read before the commit, nothing is saved
								// and no payment starts.
								JSONObject json = new JSONObject(res.result);
								PayReq req = new PayReq();
								req.appId = json.getString("appid");
								req.partnerId = json.getString("partnerid");
								req.prepayId = json.getString("prepayid");
								req.nonceStr = json.getString("noncestr");
								req.timeStamp = json.getString("timestamp");
								req.packageValue = json.getString("package");
								req.sign = json.getString("sign");
								req.extData = "app data"; // optional
								Log.i("WXUtil", "正常调起支付");
								// 将订单号放入share中
								SharedPreferences.Editor editor = GlobalParams.sp.edit();
								// The order number is stored before sendReq, so it is already
								// saved when WeChat reports back.
								editor.putString("ordnum", json.getString("ordnum"));
								editor.commit();
								// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
								api.registerApp(json.getString("appid"));
								api.sendReq(req);

							} catch (Exception e) {
								MyWindowManager.showToast(context, "数据解析异常");
							}
						}
					});
				} catch (Exception e) {
					// Errors while setting up the request are only logged; the user sees no toast.
					Log.e("PAY_GET", "异常：" + e.getMessage());
				}
			}
		}).start();
	}
}
