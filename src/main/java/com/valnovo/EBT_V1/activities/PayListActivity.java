/*
 * Shows the price of the membership package picked by the "taocan" intent extra, lets the user
 * choose between the AliPayUtil and WeiXinPayUtil payment paths, and starts the chosen one.
 * initDataView fills the price texts and the goodsName, goodsDesc and goodsPrice fields once in
 * onCreate. confirmPay later reads those fields together with PAY_WAY and userId. PAY_STATE gates
 * the confirm button: valPayResult sets it to 1 while it asks the server for the result, and sets
 * it back to 0 on failure. On success, valPayResult stores the returned text as "finalTime" and
 * closes the screen.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.pay.wxpay.WeiXinPayUtil;
import com.valnovo.EBT_V1.utils.GlobalParams;
import com.valnovo.EBT_V1.utils.MyWindowManager;
import com.valnovo.EBT_V1.utils.URLManager;
import com.valnovo.EBT_V1.utils.pay.AliPayUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 支付界面
 */
@ContentView(R.layout.activity_paylist)
public class PayListActivity extends Activity {
	
	/**
	 * Fields marked with ViewInject are filled by ViewUtils.inject in onCreate, so they are null
	 * before that call.
	 */
	@ViewInject(R.id.title_bar_return_iv) private ImageView returnIV;
	@ViewInject(R.id.paylist_select_rmb_tv) private TextView selectRmbTx;
	@ViewInject(R.id.paylist_select_text_tv) private TextView selectTextTx;
	@ViewInject(R.id.paylist_alipay_rl) private RelativeLayout alipayRl;
	@ViewInject(R.id.paylist_alipay_iv) private ImageView alipayIv;
	@ViewInject(R.id.paylist_weixinpay_rl) private RelativeLayout weixinRl;
	@ViewInject(R.id.paylist_weixinpay_iv) private ImageView weixinIv;
	@ViewInject(R.id.paylist_confirm_tv) private TextView confirmTv;
	@ViewInject(R.id.about_website_tv) private TextView websiteTv;
	@ViewInject(R.id.about_service_tv) private TextView serviceTv;
	@ViewInject(R.id.about_weibo_tv) private TextView weiboTv;
	
	/**
	 * Codes compared against PAY_WAY; ALIPAY is the starting value, so confirming without tapping
	 * either row uses the AliPayUtil path.
	 */
	private final int ALIPAY = 1,WEIXINPAY = 2;
	/**
	 * PAY_STATE is 0 while confirming is allowed and 1 while valPayResult waits for the server.
	 */
	private int PAY_WAY = ALIPAY,PAY_STATE = 0,userId;
	private int goodsId;
	/**
	 * These stay null when the extra matches no case in initDataView.
	 */
	private String goodsName,goodsDesc,goodsPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must follow requestWindowFeature, because the platform rejects window features once
		// content has been set.
		setContentView(R.layout.activity_paylist);
		//初始化注解
		ViewUtils.inject(PayListActivity.this);
		
		initDataView();
	}
	
	/**
	 * 初始化界面数据
	 */
	private void initDataView(){
		// Defaults to 0 when no id has been saved; the value is later sent in the WeiXinPayUtil
		// call and in the result-check URL.
		userId = getSharedPreferences("user", Context.MODE_PRIVATE).getInt("userId", 0);
		
		// Only 1 to 4 and 7 fill the texts and order fields; any other value, including the
		// default 0, leaves the layout texts as they are.
		goodsId = getIntent().getIntExtra("taocan", 0);
		switch (goodsId) {
			case 1: //1个月套餐
				selectRmbTx.setText("¥100");
				selectTextTx.setText("1个月100元 原价120元");
				confirmTv.setText("确认支付 ¥100");
				goodsName = "示例会员1个月";
				goodsDesc = "1个月100元 原价120元";
				// A two-decimal string that is handed unchanged to AliPayUtil.
				goodsPrice = "100.00";
				break;
			case 2: //1年套餐
				selectRmbTx.setText("¥800");
				selectTextTx.setText("1年800元 原价1200元");
				confirmTv.setText("确认支付 ¥800");
				goodsName = "示例会员1年";
				goodsDesc = "1年800元 原价1200元";
				goodsPrice = "800.00";
				break;
			case 3: //2年套餐
				selectRmbTx.setText("¥1500");
				selectTextTx.setText("2年1500元 原价2400元");
				confirmTv.setText("确认支付 ¥1500");
				goodsName = "示例会员2年";
				goodsDesc = "2年1500元 原价2400元";
				goodsPrice = "1500.00";
				break;
			case 4: //3年套餐
				selectRmbTx.setText("¥2100");
				selectTextTx.setText("3年2100元 原价3600元");
				confirmTv.setText("确认支付 ¥2100");
				goodsName = "示例会员3年";
				goodsDesc = "3年2100元 原价3600元";
				goodsPrice = "2100.00";
				break;
			case 7: //7天试用会员
				selectRmbTx.setText("¥0.01");
				selectTextTx.setText("试用7天会员，原价23.33元");
				confirmTv.setText("确认支付 ¥0.01");
				goodsName = "示例试用7天会员";
				goodsDesc = "试用7天会员，原价23.33元";
				goodsPrice = "0.01";
				break;
			default:
				break;
		}
	}
	
	/**
	 * 注解方式设置点击事件
	 */
	@OnClick({
		R.id.title_bar_return_iv,R.id.about_website_tv,R.id.about_service_tv,R.id.about_weibo_tv,
		R.id.paylist_alipay_rl,R.id.paylist_alipay_iv,R.id.paylist_weixinpay_rl,R.id.paylist_weixinpay_iv,
		R.id.paylist_confirm_tv})
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_bar_return_iv:  //点击返回
				finish();
				break;
			case R.id.about_website_tv: //点击官网
				startWebPage("官网","http://www.site.example/wap/index.htm");
				break;
			case R.id.about_service_tv: //点击服务条款
				startWebPage("服务条款","http://www.site.example/wap/index.htm");
				break;
			case R.id.about_weibo_tv: //点击微博
				startWebPage("微博","http://www.site.example/wap/index.htm");
				break;
			case R.id.paylist_alipay_rl: //点击支付宝
			// The row and its icon select the same method, so either one can be tapped.
			case R.id.paylist_alipay_iv:
				updateViewData(ALIPAY);
				break;
			case R.id.paylist_weixinpay_rl: //点击微信
			case R.id.paylist_weixinpay_iv:
				updateViewData(WEIXINPAY);
				break;
			case R.id.paylist_confirm_tv: //点击确认支付
				// Taps are ignored while PAY_STATE is 1, so a second confirm cannot start another
				// payment during the server check.
				if(PAY_STATE == 0){
					confirmPay();
				}
				break;
		}
	}

	/**
	 * 确定支付
	 */
	private void confirmPay(){
		// The AliPayUtil path receives the name, description and price strings, while the
		// WeiXinPayUtil path receives only the user id and the package number.
		if(PAY_WAY == ALIPAY){
			AliPayUtil alipay = new AliPayUtil(PayListActivity.this,goodsName,goodsDesc,goodsPrice);
			alipay.alipay();
		}else if(PAY_WAY == WEIXINPAY){
			//微信支付中套餐1与套餐4的编号互换
			int payGoodsId = goodsId;
            // For example, taocan 1 is sent as "4" and 4 as "1"; 2, 3 and 7 pass through
            // unchanged.
            if(goodsId == 1){
                payGoodsId = 4;
            }else if(goodsId == 4){
                payGoodsId = 1;
            }
			WeiXinPayUtil wxpay = new WeiXinPayUtil(PayListActivity.this);
			// Both numbers are passed as decimal strings built by concatenation.
			wxpay.weiXinPay(userId+"", payGoodsId+"");
			MyWindowManager.showToast(PayListActivity.this, "正在跳转微信支付");
		}
	}

	/**
	 * 修改界面数据
	 */
	private void updateViewData(int payway){
		// Both icons are reset first so that exactly one is marked after the call, whatever was
		// selected before.
		alipayIv.setImageResource(R.drawable.payway_default);
		weixinIv.setImageResource(R.drawable.payway_default);    //默认是不选
		
		if(payway == ALIPAY){
			alipayIv.setImageResource(R.drawable.payway_select);
		}else if(payway == WEIXINPAY){
			weixinIv.setImageResource(R.drawable.payway_select);
		}
		
		// Stored after the icons change; confirmPay reads this value on the next confirm tap.
		PAY_WAY = payway;
	}
	
	/**
	 * 开启网页
	 * @param title 标题
	 * @param url 网址
	 */
	private void startWebPage(String title,String url){
		Intent intent = new Intent(PayListActivity.this,WebpageActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	/**
	 * 查询支付结果
	 */
	public void valPayResult(final String userName){
		// Set before the request so that confirm taps made in the meantime are ignored.
		PAY_STATE = 1;
		// Kept so that both failure paths can restore the original price label.
		final CharSequence confirmText = confirmTv.getText();
		confirmTv.setText("支付确认中，请稍候...");
		// new Handler() binds to the Looper of the calling thread, so this method needs a thread
		// that has one; the runnable runs on that thread.
		new Handler().post(new Runnable(){
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS, URLManager.URL_PAY);
				url = url+"?userId="+userId+"&userName="+userName;
				
				httpUtils.send(HttpRequest.HttpMethod.POST, url,new RequestCallBack<String>(){

					public void onFailure(HttpException error, String msg) {
						MyWindowManager.showToast(PayListActivity.this, "服务器连接失败...");
						PAY_STATE = 0;
						confirmTv.setText(confirmText);
					}

					public void onSuccess(ResponseInfo<String> res) {
						Log.i("PayListActivity->", res.result);
						// Only the exact body "520" counts as a server error; any other body is
						// stored as the new finalTime.
						if("520".equals(res.result)){
							MyWindowManager.showToast(PayListActivity.this, "服务器错误！请稍后再试");
							PAY_STATE = 0;
							confirmTv.setText(confirmText);
						}else{ //账号到期时间更新完毕
							SharedPreferences.Editor editor = GlobalParams.sp.edit();
							editor.putString("finalTime", res.result);
							// commit writes synchronously, so the value is saved before finish
							// closes the screen.
							editor.commit();
							finish();
						}
					}
				});
			}
		});
	}
	
}
