/*
 * Lets a logged-in user sign in once per day and records the result in the "user"
 * SharedPreferences. initData checks the stored signTime, and if it falls on today it sets
 * SIGN_FLAG and disables the button. Otherwise a tap calls signup, which POSTs the stored userId.
 * On a "216" reply signup adds one to the stored score and saves the current time as signTime.
 * Without a positive userId it opens LoginActivity instead.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.utils.MyWindowManager;
import com.valnovo.EBT_V1.utils.TimerUtil;
import com.valnovo.EBT_V1.utils.URLManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_sign)
public class SignActivity extends Activity implements OnClickListener {

	@ViewInject(R.id.title_bar_return_iv)
	private ImageView returnIV;

	@ViewInject(R.id.sign_go_btn)
	private Button signButton;

	private SharedPreferences sp;
	/**
	 * 0 means not yet signed today and 1 means signed; each new instance starts at 0, and only
	 * initData or a successful request change it, always to 1.
	 */
	private int SIGN_FLAG = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sign);

		ViewUtils.inject(this);

		initData();
	}

	private void initData() {
		
		// 判断是否签到
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		long signTime = sp.getLong("signTime", 0);
		// The 0 default from getLong means no sign time was ever stored, so that case skips the
		// date test.
		if (signTime > 0 && TimerUtil.isToday(signTime)) {
			SIGN_FLAG = 1;
			signButton.setText("您已签到");
			signButton.setEnabled(false);
		}
	}

	@Override
	@OnClick({ R.id.title_bar_return_iv, R.id.sign_go_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_return_iv:
			finish();
			break;
		case R.id.sign_go_btn:
			// The flag is checked here because after a successful request the button text changes
			// but the button stays enabled.
			if (SIGN_FLAG == 0) {
				signup();	
			} else {
				MyWindowManager.showToast(this, "您今天已经签到过了，明天再来吧！");
			}
				
			break;

		}

	}

	private void signup() {
		sp = this.getSharedPreferences("user", MODE_PRIVATE);
		final int userId = sp.getInt("userId", 0);
		// The score is read before the request, so the saved value is this snapshot plus one: a
		// stored 7 is written back as 8.
		final int score = sp.getInt("score", 0);
		// A missing userId reads as 0 and counts as not logged in. When it is positive, the
		// request is built inside a Runnable posted to a Handler made on this thread, so it starts
		// only after onClick returns.
		if (userId > 0) {
			// 发送签到请求
			new Handler().post(new Runnable() {
				public void run() {
					HttpUtils httpUtils = new HttpUtils();
					String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS, URLManager.URL_SIGN_UP);
				    url += "?userId=" + userId;
					
					httpUtils.send(HttpMethod.POST, url,
							new RequestCallBack<String>() {
								public void onFailure(HttpException error, String msg) {
									MyWindowManager.showToast(SignActivity.this, "与服务器连接失败...");
								}

								public void onSuccess(
										ResponseInfo<String> res) {
									String resultStr = res.result;
									// Only an exact "216" body counts as success; "521" and every
									// other body, including null, leave the stored data unchanged
									// and only show a message.
									if ("216".equals(resultStr)) {
										SharedPreferences.Editor editor = sp.edit();
										editor.putInt("score", score + 1);
										editor.putLong("signTime",System.currentTimeMillis());
										editor.commit();
										SIGN_FLAG = 1;
										signButton.setText("您已签到");
										MyWindowManager.showToast(SignActivity.this, "签到成功！");
									} else if("521".equals(resultStr)){
										MyWindowManager.showToast(SignActivity.this, "该用户不存在！");
									} else{
										MyWindowManager.showToast(SignActivity.this, "服务器异常,请稍候重试！");
									}								
								}
							});
				}
			});
		} else {
			MyWindowManager.showToast(this, "请先登录！");
			Intent intent = new Intent(this,LoginActivity.class);		
			startActivity(intent);
		}
	}
}
