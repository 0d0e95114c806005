/*
 * Signs a user up with a phone number, a verification code requested from the server, and a
 * password typed twice. getValidateCode starts a 60-second TimeCount and posts the phone number
 * for a code; IS_GET_CODE blocks further requests until the timer's onFinish resets it. regist
 * checks the inputs in order, sends phone, code and password as POST body parameters, and maps
 * each exact reply string to a message. Only the 210 reply opens LoginActivity and closes this
 * screen. mHandler, time and httpUtils are created once in onCreate and shared by both requests,
 * and onDestroy cancels the timer.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.utils.MyWindowManager;
import com.valnovo.EBT_V1.utils.URLManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 注册界面
 */
@ContentView(R.layout.activity_register)
public class RegistActivity extends Activity {
	
	/**
	 * Filled by ViewUtils.inject in onCreate, so they are null before that call.
	 */
	@ViewInject(R.id.title_bar_return_iv) private ImageView returnIV;
	@ViewInject(R.id.regist_phone_et) private EditText phoneEt;
	@ViewInject(R.id.regist_valcode_et) private EditText valCodeEt;
	@ViewInject(R.id.regist_password_tx) private EditText passwordEt;
	@ViewInject(R.id.regist_pwd2_tx) private EditText password2Et;
	@ViewInject(R.id.regist_getcode_tx) private TextView getCodeTx;
	@ViewInject(R.id.regist_regist_tx) private TextView registTx;
	@ViewInject(R.id.login_regist_tx) private TextView loginTx;
	
	private TimeCount time;
	/**
	 * 0 lets getValidateCode send a request; it becomes 1 once a request is posted and returns to
	 * 0 only in TimeCount.onFinish.
	 */
	private int IS_GET_CODE = 0;
	private Handler mHandler;
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		// 自动加载注解的组件
		ViewUtils.inject(RegistActivity.this);
		
		mHandler = new Handler();
		// 60000 ms in total with a 1000 ms tick, so the label counts down from about 60 by one
		// each second.
		time = new TimeCount(60000, 1000);
		httpUtils = new HttpUtils();
	}
	
	/**
	 * 注解方式设置点击事件
	 */
	@OnClick({R.id.title_bar_return_iv,R.id.login_regist_tx,
		R.id.regist_getcode_tx,R.id.regist_regist_tx})
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_bar_return_iv: //点击返回，关闭注册界面
				finish();
				break;
			case R.id.login_regist_tx: //点击直接登录，关闭注册界面，进入登陆界面
				// Opens the login screen and closes this one, so going back does not return here.
				Intent intent = new Intent(RegistActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.regist_getcode_tx:  //点击获取验证码
				getValidateCode();
				break;
			case R.id.regist_regist_tx:  //点击注册
				regist();
				break;
		}
	}
	
	/**
	 * 注册相关事宜
	 */
	private void regist(){
		final String phone = phoneEt.getText().toString(),valCode = valCodeEt.getText().toString();
		final String password = passwordEt.getText().toString(),password2 = password2Et.getText().toString();
		
		// Checks stop at the first failure, so each tap shows at most one message; the two
		// passwords are compared only after the first is known to be non-empty.
		if(phone == null || "".equals(phone)){
			MyWindowManager.showToast(RegistActivity.this, "请输入手机号！");
			phoneEt.setFocusable(true);
		}else if(valCode == null || "".equals(valCode)){
			MyWindowManager.showToast(RegistActivity.this, "请输入验证码！");
			valCodeEt.setFocusable(true);
		}else if(password == null || "".equals(password)){
			MyWindowManager.showToast(RegistActivity.this, "请输入密码！");
			passwordEt.setFocusable(true);
		}else if(!password.equals(password2)){
			MyWindowManager.showToast(RegistActivity.this, "两次密码不一致！");
			password2Et.setFocusable(true);
		}else{
			// The label is set back to 立即注册 in both callbacks, whatever the reply.
			registTx.setText("正在注册...");
			mHandler.post(new Runnable() {
				public void run() {
					String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS, URLManager.URL_REGIST);
					RequestParams requestParams = new RequestParams();
					requestParams.addBodyParameter("phone", phone);
					requestParams.addBodyParameter("msgCode", valCode);
					// Sent as body parameters, so the values do not need URL encoding.
					requestParams.addBodyParameter("userPwd", password);
					
					httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> res) {
							Log.i("RegistActivity->", res.result);
							registTx.setText("立即注册");
							// Replies are compared as whole strings, so any other text, including
							// extra whitespace, falls through to the final branch.
							if("[{res:510}]".equals(res.result)){
								MyWindowManager.showToast(RegistActivity.this, "验证码不正确！");
							}else if("[{res:511}]".equals(res.result)){
								MyWindowManager.showToast(RegistActivity.this, "密码不能为空！");
							}else if("[{res:512}]".equals(res.result)){
								MyWindowManager.showToast(RegistActivity.this, "此号码已注册！");
							}else if("[{res:520}]".equals(res.result)){
								MyWindowManager.showToast(RegistActivity.this, "服务器发生异常！");
							}else if("[{res:210}]".equals(res.result)){
								MyWindowManager.showToast(RegistActivity.this, "注册成功！");
								Intent intent = new Intent(RegistActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
							}else{
								MyWindowManager.showToast(RegistActivity.this, "服务器发生异常！");
							}							
						}

						public void onFailure(HttpException e, String s) {
							registTx.setText("立即注册");
							MyWindowManager.showToast(RegistActivity.this, "与服务器连接失败...");
						}
					});
				}
			});
		}
	}
	
	
	/**
	 * 获取验证码
	 */
	public void getValidateCode() {
		//倒计时结束前不再重复获取验证码
		if (IS_GET_CODE == 0) {
			// The countdown starts before the request is sent, so it keeps running even if the
			// request fails.
			time.start();
			mHandler.post(new Runnable() {
				public void run() {
					// Unlike regist, this request uses a fixed base address instead of
					// URLManager.SERVER_ADDRESS.
					String url = URLManager.urlBuilder("http://app.site.example",URLManager.URL_VALIDATE_CODE);
					RequestParams requestParams = new RequestParams();
					// Read and trimmed when the runnable runs; an empty number is still sent.
					requestParams.addBodyParameter("phone", phoneEt.getText().toString().trim());
					
					httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
						public void onSuccess(ResponseInfo<String> res) {
							// Any reply other than "1" is reported as an already-registered
							// number.
							if("1".equals(res.result)){
								MyWindowManager.showToast(RegistActivity.this, "验证码已发送，请注意查收！");
							}else{
								MyWindowManager.showToast(RegistActivity.this, "此号码已经注册过了！");
							}
						}

						public void onFailure(HttpException e, String s) {
							MyWindowManager.showToast(RegistActivity.this, "与服务器连接失败...");
						}
					});
				}
			});
			// Set right after posting and before the runnable runs, so an immediate second tap is
			// already blocked.
			IS_GET_CODE = 1;
		}
	}
	
	@Override
	protected void onDestroy() {
		// 离开页面时停止倒计时
		time.cancel();
		// The timer is cancelled first so that no later tick or finish touches this screen's
		// views.
		super.onDestroy();
	}

	/* 倒数60，定时器 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onTick(long millisUntilFinished) {
			getCodeTx.setTextColor(getResources().getColor(R.color.gray_text));
			// Integer division, so 59500 ms remaining shows as 59.
			getCodeTx.setText(millisUntilFinished / 1000 + "秒后重发");
		}

		public void onFinish() { // 计时完毕时触发
			getCodeTx.setTextColor(getResources().getColor(R.color.white_all));
			getCodeTx.setText("获取验证码");
			// Allows getValidateCode to send a request again.
			IS_GET_CODE = 0;
		}
	}
}
