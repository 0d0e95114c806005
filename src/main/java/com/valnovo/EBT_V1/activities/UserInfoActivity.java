/*
 * Shows the logged-in user's profile from the "user" SharedPreferences and offers daily sign-in,
 * contact editing, membership payment and logout. initData runs on every onResume, so preference
 * changes made while another screen was on top appear when this one returns. Sign-in follows the
 * same steps as in SignActivity: it POSTs the stored userId, and on a "216" reply it raises the
 * stored score by one, sets signTime to now and updates the score label in place. Logout clears
 * the stored user data through CommonTools and closes the screen.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.utils.CommonTools;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;

@ContentView(R.layout.activity_userinfo)
public class UserInfoActivity extends Activity {

	@ViewInject(R.id.title_bar_return_iv)
	private ImageView returnIV;

	@ViewInject(R.id.user_photo_iv)
	private ImageView photoIv;

	@ViewInject(R.id.user_final_rl)
	private RelativeLayout finalTimeRl;

	@ViewInject(R.id.user_username_tv)
	private TextView userNameTv;
	@ViewInject(R.id.user_level_tv)
	private TextView levelTv;
	@ViewInject(R.id.user_score_tv)
	private TextView scoreTv;

	@ViewInject(R.id.user_phone_rl)
	private RelativeLayout phoneRl;
	@ViewInject(R.id.user_email_rl)
	private RelativeLayout emailRl;
	@ViewInject(R.id.user_comName_rl)
	private RelativeLayout comNameRl;

	@ViewInject(R.id.user_phone_tv)
	private TextView phoneTv;
	@ViewInject(R.id.user_email_tv)
	private TextView emailTv;
	@ViewInject(R.id.user_comName_tv)
	private TextView comNameTv;
	@ViewInject(R.id.user_final_tv)
	private TextView finalTimeTv;

	@ViewInject(R.id.user_logout_tv)
	private TextView logoutTv;

	@ViewInject(R.id.user_score_btn_tv)
	private TextView scoreBtnTv;

	/**
	 * Only signup assigns this field, and its callback reads it; initData uses a local variable of
	 * the same name.
	 */
	private SharedPreferences sp;
	/**
	 * Set to 1 when today's sign time is found or a request succeeds; initData never sets it back
	 * to 0.
	 */
	private int SIGN_FLAG = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userinfo);

		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loading here rather than in onCreate refreshes the labels each time the screen comes
		// back into view.
		initData();
	}

	private void initData() {
		SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
		final String photo = sp.getString("photo", "");
		final int userType = sp.getInt("userType",0);
		String userName = sp.getString("userName", "");
		String level = sp.getString("level", "普通");
		int score = sp.getInt("score", 0);
		String phone = sp.getString("phone", "暂无，请完善");
		String email = sp.getString("email", "暂无，请完善");
		String comName = sp.getString("comName", "暂无，请完善");
		String finalTime = sp.getString("finalTime", "您还不是会员");
		long signTime = sp.getLong("signTime", 0);

		// A stored value may be "", the literal text "null", or missing, and all three cases show
		// the same placeholder.
		if ("".equals(phone) || "null".equals(phone)) {
			phone = "暂无，请完善";
		}
		if ("".equals(email) || "null".equals(email)) {
			email = "暂无，请完善";
		}
		if ("".equals(comName) || "null".equals(comName)) {
			comName = "暂无，请完善";
		}
		// When finalTime is "" or "null", finalTimeTv is not set and keeps its layout text. A
		// value that TimerUtil cannot parse is shown as stored.
		if (!"".equals(finalTime) && !"null".equals(finalTime)) {
			try {
				finalTimeTv.setText(TimerUtil.formatStringToDateymd(finalTime));
			} catch (ParseException e) {
				finalTimeTv.setText(finalTime);
			}			
		}
		

		userNameTv.setText(userName);
		levelTv.setText("等级：" + level);
		scoreTv.setText("积分：" + score);
		phoneTv.setText(phone);
		emailTv.setText(email);
		comNameTv.setText(comName);

		// 加载头像
		new Handler().post(new Runnable() {
			// Posting defers the image request until after initData has returned and the text
			// labels are set; an empty photo value loads nothing.
			public void run() {
				if (!"".equals(photo)) {
					// For userType 2 or 3 the stored photo value is used as a complete address.
					// For any other type it is appended to a fixed image base path, so a stored
					// file name becomes the base path followed by that name.
					if (userType == 3 || userType ==2) {
						ImageLoader.getInstance().displayImage(photo, photoIv);
					} else{
						String photoUrl = "http://app.images.example/res/pic/" + photo;
						ImageLoader.getInstance().displayImage(photoUrl, photoIv);
					}	
				}
			}
		});

		// 判断是否签到
		if (signTime > 0 && TimerUtil.isToday(signTime)) {
			// No view is disabled here; the flag alone sends later taps to the already-signed
			// message.
			SIGN_FLAG = 1;
			scoreBtnTv.setText("您已签到");
		}
	}

	@OnClick({ R.id.title_bar_return_iv, R.id.user_score_btn_tv,
			R.id.user_phone_rl, R.id.user_email_rl, R.id.user_comName_rl,
			R.id.user_final_rl, R.id.user_logout_tv

	})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_return_iv:
			finish();
			break;
		case R.id.user_score_btn_tv:
			if (SIGN_FLAG == 0) {
				signup();	
			} else {
				MyWindowManager.showToast(this, "您今天已经签到过了，明天再来吧！");
			}
			
			break;
		case R.id.user_phone_rl:
		// The three contact rows fall through to a single case, and each of them opens
		// PerfectActivity.
		case R.id.user_email_rl:
		case R.id.user_comName_rl:
			Intent intent = new Intent(this, PerfectActivity.class);
			startActivity(intent);
			break;
		case R.id.user_final_rl:
			Intent payIntent = new Intent(this, PayActivity.class);
			startActivity(payIntent);
			break;
		case R.id.user_logout_tv:
			CommonTools.clearSpUserData();
			finish();
			break;

		}

	}

	private void signup() {
		sp = this.getSharedPreferences("user", MODE_PRIVATE);
		final int userId = sp.getInt("userId", 0);
		final int score = sp.getInt("score", 0);
		// With no stored userId (0) nothing happens: no message is shown and no login screen
		// opens, which differs from SignActivity.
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
									MyWindowManager.showToast(UserInfoActivity.this, "与服务器连接失败...");
								}

								public void onSuccess(
										ResponseInfo<String> res) {
									String resultStr = res.result;
									if ("216".equals(resultStr)) {
										SharedPreferences.Editor editor = sp.edit();
										editor.putInt("score", score + 1);
										editor.putLong("signTime",System.currentTimeMillis());
										editor.commit();
										SIGN_FLAG = 1;
										scoreBtnTv.setText("您已签到");
										MyWindowManager.showToast(UserInfoActivity.this, "签到成功！");
										// The label uses the same pre-request snapshot plus one
										// that was just written, so no reload is needed.
										scoreTv.setText("积分：" + (score + 1));
									} else if("521".equals(resultStr)){
										MyWindowManager.showToast(UserInfoActivity.this, "该用户不存在！");
									} else{
										MyWindowManager.showToast(UserInfoActivity.this, "服务器异常,请稍候重试！");
									}					
								}
							});
				}
			});
		} 
	}
}
