/*
 * Shows a full-screen splash, loads the "user" preferences into the shared GlobalParams.sp, then
 * routes by a stored flag. On first launch it sets the flag and opens SliderActivity at once;
 * otherwise it waits two seconds and opens MyActivity. The preferences must be assigned before
 * gotoMainExe runs, because it reads them.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.valnovo.EBT_V1.MyActivity;
import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.utils.GlobalParams;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 设置为全屏模式
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/**
		 * 设置当前窗口布局为activity_welcome.xml
		 */
		setContentView(R.layout.activity_welcome);
		// GlobalParams.sp is static and shared, so later code such as WeiXinPayUtil writes to this
		// same "user" store.
		GlobalParams.sp = getSharedPreferences("user",
				Activity.MODE_PRIVATE);

		gotoMainExe();
	}

	@SuppressWarnings("deprecation")
	private void gotoMainExe() {
		// A missing key yields 0 and is treated as a first launch; any positive value counts as
		// installed.
		int install = GlobalParams.sp.getInt("isInstalled", 0);
		Log.i("Slider----->", install + "");
		final Intent intent = new Intent();
		if (install > 0) {
			// 已安装过：延时2秒后直接跳转到首页
			new Handler().postDelayed(new Runnable() {
				public void run() {

					intent.setClass(WelcomeActivity.this, MyActivity.class);
					startActivity(intent);
					// Finishing removes the splash from the back stack, so Back from the home
					// screen does not return here.
					finish();
				}
			}, 2000);
		} else {
			// 首次安装：记录标记并进入引导页
			SharedPreferences.Editor et = GlobalParams.sp.edit();
			et.putInt("isInstalled", 1);
			// commit writes synchronously, so the flag is stored before this activity finishes and
			// the next launch takes the delayed branch.
			et.commit();
			intent.setClass(this, SliderActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
