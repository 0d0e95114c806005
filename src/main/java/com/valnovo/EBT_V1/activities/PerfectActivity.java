/*
 * Collects phone, email, comName, qqNumber and realName, requires every field to be non-empty, and
 * posts them with the stored userId as URL query parameters. The reply decides the outcome. On
 * "216", the five values and a score raised by 5 are saved to the "user" preferences and the
 * screen closes. On "521" or any other reply, only a message is shown and nothing is saved.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 完善资料界面
 *
 */
@ContentView(R.layout.activity_perfect)
public class PerfectActivity extends Activity {
	
	/**
	 * Filled by ViewUtils.inject in onCreate.
	 */
	@ViewInject(R.id.title_bar_return_iv) private ImageView returnIV;
	@ViewInject(R.id.perfect_phone_et) private EditText phoneEt;
	@ViewInject(R.id.perfect_email_et) private EditText emailEt;
	@ViewInject(R.id.perfect_comName_et) private EditText comNameEt;
	@ViewInject(R.id.perfect_qqNumber_et) private EditText qqNumberEt;
	@ViewInject(R.id.perfect_realName_et) private EditText realNameEt;
	@ViewInject(R.id.perfect_confirm_tv) private TextView confirmTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must follow requestWindowFeature, because window features cannot be requested after
		// content is set.
		setContentView(R.layout.activity_perfect);
		//自动加载注解的组件
		ViewUtils.inject(PerfectActivity.this);
	}

	/**
	 * 注解方式设置点击事件
	 */
	@OnClick({R.id.title_bar_return_iv,R.id.perfect_confirm_tv})
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_bar_return_iv: //点击返回
				finish();
				break;
			case R.id.perfect_confirm_tv: //点击确认完善
				confirmPerfect();
				break;
		}
	}
	
	/**
	 * 点击确认，完善资料
	 */
	private void confirmPerfect(){
		final SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
		// Both values are read once at tap time and default to 0 when the key is absent; the saved
		// score is derived from this snapshot, so 0 becomes 5.
		final int userId = sp.getInt("userId", 0),score = sp.getInt("score", 0);
		
		final String phone = phoneEt.getText().toString(),email = emailEt.getText().toString(),
				comName = comNameEt.getText().toString(),qqNumber = qqNumberEt.getText().toString(),
				realName = realNameEt.getText().toString();
						
		// Only exactly empty strings are rejected; since nothing is trimmed, a field holding only
		// spaces passes.
		if("".equals(phone) || "".equals(email) || "".equals(comName) || "".equals(qqNumber) || "".equals(realName)){
			MyWindowManager.showToast(PerfectActivity.this, "请真实并完整填写资料后再提交！");
		}else{
			new Handler().post(new Runnable() {
				public void run() {
					HttpUtils httpUtils = new HttpUtils();
					String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS, URLManager.URL_PERFECT);
					// Each text value goes through Uri.encode so that characters such as & or
					// spaces cannot split the query; userId is an int and needs no encoding.
					url = url+"?userId="+userId+"&phone="+Uri.encode(phone)+"&email="+Uri.encode(email)+"&comName="+Uri.encode(comName)+"&qqNumber="+Uri.encode(qqNumber)+"&realName="+Uri.encode(realName);
					
					httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>(){

						public void onFailure(HttpException error, String msg) {
							// Nothing is saved on failure, so the form stays filled and can be
							// submitted again.
							MyWindowManager.showToast(PerfectActivity.this, "与服务器连接失败...");
						}

						public void onSuccess(ResponseInfo<String> res) {
							String resultStr = res.result;
							if("216".equals(resultStr)){
								SharedPreferences.Editor editor = sp.edit();
								// Adds 5 to the score read before the request rather than
								// re-reading the preferences.
								editor.putInt("score", score+5);
								editor.putString("phone", phone);
								editor.putString("email", email);
								editor.putString("comName", comName);
								editor.putString("qqNumber", qqNumber);
								editor.putString("realName", realName);
								// commit writes synchronously, so the values are stored before
								// finish closes the screen.
								editor.commit();
								
								MyWindowManager.showToast(PerfectActivity.this, "完善资料成功！");
								finish();
							}else if("521".equals(resultStr)){
								MyWindowManager.showToast(PerfectActivity.this, "该用户不存在！");
							}else{
								MyWindowManager.showToast(PerfectActivity.this, "服务器异常,请稍候重试！");
							}
						}
					});
				}
			});
		}
	}
}
