/*
 * Shows paid packages and informational links and opens the matching screen for each tap. After
 * view injection, dealView strikes through the original-price labels and hides the package-0 row.
 * onClick maps both a package's row and its text to one package number, which startPayPage passes
 * to PayListActivity as the integer extra "taocan". Link taps pass a title and a URL to
 * WebpageActivity through startWebPage.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**<pre>
 * @ClassName: com.valnovo.EBT_V1.activities.PayActivity
 * @Description:支付界面
 *</pre>
 */
@ContentView(R.layout.activity_pay)
public class PayActivity extends Activity {

	@ViewInject(R.id.title_bar_return_iv)
	private ImageView returnIV;
	
	@ViewInject(R.id.about_website_tv)
	private TextView websiteTv;	//官网
	@ViewInject(R.id.about_service_tv)
	private TextView serviceTv;	// 服务条款
	@ViewInject(R.id.about_weibo_tv)
	private TextView weiboTv;	//微博
	
	@ViewInject(R.id.pay_xieyi_tv)
	private TextView xieYiTv;	// 服务协议	
	
	@ViewInject(R.id.pay_taocan1_rl)
	private RelativeLayout taocanRl1;	//套餐1
	@ViewInject(R.id.pay_taocan2_rl)
	private RelativeLayout taocanRl2;	//套餐2
	@ViewInject(R.id.pay_taocan3_rl)
	private RelativeLayout taocanRl3;	//套餐3
	@ViewInject(R.id.pay_taocan4_rl)
	private RelativeLayout taocanRl4;	//套餐4
	@ViewInject(R.id.pay_taocan1_tv)
	private TextView taocanTv1;	//套餐点击区域
	@ViewInject(R.id.pay_taocan2_tv)
	private TextView taocanTv2;	//套餐点击区域
	@ViewInject(R.id.pay_taocan3_tv)
	private TextView taocanTv3;	//套餐点击区域
	@ViewInject(R.id.pay_taocan4_tv)
	private TextView taocanTv4;	//套餐点击区域
	
	@ViewInject(R.id.pay_taocan0_rl)
	private RelativeLayout taocanRl0;	//套餐0
	@ViewInject(R.id.pay_taocan0_tv)
	private TextView taocanTv0;	//套餐点击区域
		
	@ViewInject(R.id.pay_delete_linetv_1)
	private TextView yuanTaocanTv1;	//套餐1原价
	@ViewInject(R.id.pay_delete_linetv_2)
	private TextView yuanTaocanTv2;	//套餐2原价
	@ViewInject(R.id.pay_delete_linetv_3)
	private TextView yuanTaocanTv3;	//套餐3原价
	@ViewInject(R.id.pay_delete_linetv_4)
	private TextView yuanTaocanTv4;	//套餐4原价
	@ViewInject(R.id.pay_delete_linetv_0)
	private TextView yuanTaocanTv0;	//套餐0原价
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //设置无标题
		setContentView(R.layout.activity_login);
        ViewUtils.inject(this); //初始化插件
        dealView();
	}
	
	private void dealView(){
		// setFlags replaces the paint's whole flag set with strike-through alone; this is applied
		// to the labels of packages 1 to 4.
		yuanTaocanTv1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  
		yuanTaocanTv2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		yuanTaocanTv3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		yuanTaocanTv4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
		// GONE removes the row from layout, so it takes no space and cannot be tapped until it is
		// made visible.
		taocanRl0.setVisibility(View.GONE);	//默认不显示该项
		
	}
	
	/**
	 * Both the row layout and its text view are registered, so tapping either one starts the same
	 * package.
	 */
	@OnClick({R.id.title_bar_return_iv,
		R.id.about_website_tv,R.id.about_service_tv , R.id.about_weibo_tv,R.id.pay_xieyi_tv,
		R.id.pay_taocan1_rl,R.id.pay_taocan1_tv,
		R.id.pay_taocan2_rl,R.id.pay_taocan2_tv,
		R.id.pay_taocan3_rl,R.id.pay_taocan3_tv,
		R.id.pay_taocan4_rl,R.id.pay_taocan4_tv,
		R.id.pay_taocan0_rl,R.id.pay_taocan0_tv
		})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.title_bar_return_iv:
			finish();
			break;
			//以下为跳转到官网界面
		case R.id.about_website_tv:
			// The three about links open the same address and differ only in the title shown.
			startWebPage("官网","http://www.sample-company.example/wap/index.htm");
			break;
		case R.id.about_service_tv:
			startWebPage("服务条款","http://www.sample-company.example/wap/index.htm");
			break;
		case R.id.about_weibo_tv:
			startWebPage("微博","http://www.sample-company.example/wap/index.htm");
			break;
			
		case R.id.pay_xieyi_tv:	//服务协议界面
			startWebPage("服务协议","http://www.sample-company.example/wap/xieyi.html");
			break;
			
			//以下为套餐选择界面
		case R.id.pay_taocan0_rl:
		case R.id.pay_taocan0_tv:
			// Package 0 sends 7 rather than 0; packages 1 to 4 send their own number.
			startPayPage(7);
			break;
		case R.id.pay_taocan1_rl:
		case R.id.pay_taocan1_tv:
			startPayPage(1);
			break;
		case R.id.pay_taocan2_rl:
		case R.id.pay_taocan2_tv:
			startPayPage(2);
			break;
		case R.id.pay_taocan3_rl:
		case R.id.pay_taocan3_tv:
			startPayPage(3);
			break;
		case R.id.pay_taocan4_rl:
		case R.id.pay_taocan4_tv:
			startPayPage(4);
			break;
		}
	}
	
	/**
	 * The receiving screen must read the same "taocan" key to get the package number.
	 */
	private void startPayPage(int taocan){
		Intent intent = new Intent(PayActivity.this,PayListActivity.class);
		intent.putExtra("taocan", taocan);
		startActivity(intent);
	}
	
	/**
	 * Passes the page title and address as the "title" and "url" extras.
	 */
	private void startWebPage(String title,String url){
		Intent intent = new Intent(PayActivity.this,WebpageActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}
}
