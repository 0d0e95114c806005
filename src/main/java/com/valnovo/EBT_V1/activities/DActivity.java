/*
 * Shows the settings screen: the logged-in user's name, phone, level, avatar, account expiry and
 * city, plus rows for push, login or profile, recharge, city choice, sharing, update check, about
 * and logout. onCreate only binds views and listeners; each onResume calls setUserInfo, then
 * initLocationDataView. setUserInfo does its work in a Runnable posted to a new Handler, so it
 * runs after onResume returns and can overwrite the location text. It also sets loginFlag, which
 * onClick reads to choose between login and user-only screens. Logout clears the stored user data
 * and calls setUserInfo again to redraw the logged-out state.
 */
package com.valnovo.EBT_V1.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.utils.CommonTools;
import com.valnovo.EBT_V1.utils.GlobalParams;
import com.valnovo.EBT_V1.utils.MyWindowManager;
import com.valnovo.EBT_V1.utils.TimerUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 设置
 */
public class DActivity extends BaseIndexActivity implements View.OnClickListener {
	//关于我们布局
	private RelativeLayout aboutRL;
	/**
	 * Logout row: hidden when views are bound, made visible by setUserInfo when a user name is
	 * stored, and hidden again by the logout click.
	 */
	private LinearLayout exitLl;
	private RelativeLayout accountChargeRL;
	private RelativeLayout msgPushRL;
	private RelativeLayout checkUpdateRL;
	private RelativeLayout myPositionRL;
	private RelativeLayout shareAppRL;
	private RelativeLayout userInfoRL;
	private RelativeLayout myMessageRL;
	private TextView tuiSongTx;
	//位置视图对象
	private TextView positionTx;
	private TextView accountTx;//账户有效期
	//用户信息视图对象
	private ImageView photoImv;//用户图像
	private TextView userNameTx;//用户名
	private TextView phoneTx;//手机号码
	//当前版本
	private TextView versionTx;
	//消息处理
	private Handler mHandler;
	//是否登录
	private int loginFlag = 0;
	
	/**
	 * requestWindowFeature must be called before setContentView. No data is read here; filling the
	 * views in onResume makes the screen refresh each time it returns, for example after login or
	 * city choice.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_5);
		findViewAndListener();
	}
	//加载用户信息
	private void setUserInfo() {
		// mHandler is also passed to CommonTools.checkAppVersion, so it exists only from the first
		// onResume on, which comes before any click.
		mHandler = new Handler();
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				try {
					//获取用户的信息
					if (GlobalParams.sp == null) {
						// The shared "user" preferences are opened lazily here; the push toggle in
						// onClick reads GlobalParams.sp without a null check.
						GlobalParams.sp = getSharedPreferences("user", MODE_PRIVATE);
					}
					String userName = GlobalParams.sp.getString("userName", "");
					String phone = GlobalParams.sp.getString("phone", "未设置");
					String photo = GlobalParams.sp.getString("photo", "");
					String level = GlobalParams.sp.getString("level", "普通");
					String finalTime = GlobalParams.sp.getString("finalTime", "未充值");
					String selectCity = getSharedPreferences("ADDRESS", MODE_PRIVATE).getString("CITY", "");
					
					int userType = GlobalParams.sp.getInt("userType", 0);
					// Only a non-empty userName counts as logged in. After logout clears the data,
					// this test fails and the else branch draws the login prompt.
					if (!"".equals(userName)) {
						userNameTx.setText(userName);
						// A stored literal "null" is shown like an empty phone.
						if("".equals(phone)||"null".equals(phone)){
							phone="未设置";
						}
						phoneTx.setText("电话：" + phone + " 等级：" + level);
						loginFlag = 1;
						exitLl.setVisibility(View.VISIBLE);
						if (!"".equals(photo)) {
							//用户类型2、3的头像是完整地址，其他类型是服务器上的文件名
							if (userType == 2 || userType == 3 ) {
								ImageLoader.getInstance().displayImage(photo, photoImv);
							}
							else {
								// For example, userType 1 with photo "a.jpg" loads the base path
								// followed by "a.jpg"; for types 2 and 3 the stored value is used
								// as the URL itself.
								String photoUrl = "http://app.bidding-app.example/res/pic/" + photo;
								ImageLoader.getInstance().displayImage(photoUrl, photoImv);
							}
						}
						// A missing finalTime key yields a non-empty default, so the formatter
						// still runs and receives that default text.
						if (!"".equals(finalTime)) {
							accountTx.setText("有效期："+ TimerUtil.formatStringToDateymd(finalTime));
						}
						
						// Since this runs after initLocationDataView, a logged-in user sees the
						// chosen or located CITY alone here, even when it is empty.
						positionTx.setText(selectCity);
					}else{
						// This branch does not touch exitLl or positionTx, so the text set by
						// initLocationDataView stays in place.
						loginFlag = 0;
						userNameTx.setText("点击登录");
						phoneTx.setText("登录后拥有更多特权");
						photoImv.setImageDrawable(getResources().getDrawable(R.drawable.head));
						accountTx.setText("未知");
					}
				} catch (Exception e) {
					// An exception stops the remaining updates and leaves the views partly filled.
					e.printStackTrace();
				}
			}
		});
	}

	//查找View并添加点击监听事件
	private void findViewAndListener() {
		userInfoRL = (RelativeLayout)findViewById(R.id.setting_userinfo);
		aboutRL = (RelativeLayout)findViewById(R.id.setting_about);
		accountChargeRL = (RelativeLayout)findViewById(R.id.setting_account_charge);
		checkUpdateRL = (RelativeLayout)findViewById(R.id.setting_check_update);
		msgPushRL = (RelativeLayout)findViewById(R.id.setting_msg_push);
		myPositionRL = (RelativeLayout)findViewById(R.id.setting_my_position);
		shareAppRL = (RelativeLayout)findViewById(R.id.setting_share_app);
		//用户视图对象
		photoImv = (ImageView)findViewById(R.id.setting_head_iv);
		userNameTx = (TextView)findViewById(R.id.setting_userName_tx);
		phoneTx = (TextView)findViewById(R.id.setting_phone_tx);
		exitLl = (LinearLayout)findViewById(R.id.setting_exit);
		//推送
		tuiSongTx = (TextView)findViewById(R.id.setting_tuisong_tx);
		//位置
		positionTx = (TextView) findViewById(R.id.setting_position_tx);
		//账户有效期
		accountTx = (TextView) findViewById(R.id.setting_account_tx);
		versionTx = (TextView) findViewById(R.id.setting_version);
		userInfoRL.setOnClickListener(this);
		aboutRL.setOnClickListener(this);
		accountChargeRL.setOnClickListener(this);
		checkUpdateRL.setOnClickListener(this);
		msgPushRL.setOnClickListener(this);
		myPositionRL.setOnClickListener(this);
		shareAppRL.setOnClickListener(this);
		exitLl.setOnClickListener(this);
		exitLl.setVisibility(View.GONE);
		//显示版本号
		versionTx.setText(GlobalParams.LOCAL_APP_VERSION);
	}
	/**
	 * 首页位置信息
	 */
	private void initLocationDataView(){
		// The "CITY" value from these preferences is shown alone whenever it is non-empty.
		SharedPreferences sp = getApplicationContext().getSharedPreferences("ADDRESS", Context.MODE_PRIVATE);
		String selectCity = sp.getString("CITY", "");
		if (!"".equals(selectCity)) {
			positionTx.setText(selectCity);
		}else {
			// Reached only when CITY is empty, so city adds nothing. For example, PROVINCE "A",
			// DISTRICT "B" and STREET "C" give "ABC"; if all are empty the text is empty.
			String province = sp.getString("PROVINCE", "");
			String city = sp.getString("CITY", "");
			String district = sp.getString("DISTRICT", "");
			String street= sp.getString("STREET", "");
			positionTx.setText(province + city + district + street);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// A stored 0 becomes 1; any other value becomes 0. commit writes synchronously before
			// the label changes. The label is set only here, on a click.
			case R.id.setting_msg_push:
				//先判断是否开启推送 0：表示未开启 1：表示开启
				int tuiSong = GlobalParams.sp.getInt("tuiSong", 0);
				if (tuiSong == 0) {
					GlobalParams.sp.edit().putInt("tuiSong", 1).commit();
					tuiSongTx.setText("已开启");
				}else {
					GlobalParams.sp.edit().putInt("tuiSong", 0).commit();
					tuiSongTx.setText("未开启");
				}
				break;
			//用户信息
			case R.id.setting_userinfo:
				// intent is declared in the switch's scope, so later cases reuse the variable;
				// each case assigns it before use.
				Intent intent = null;
				if (loginFlag == 0) {
					intent = new Intent(DActivity.this, LoginActivity.class);
					startActivity(intent);
				}else {
					intent = new Intent(DActivity.this, UserInfoActivity.class);
					startActivity(intent);
				}
				break;
			//版本更新
			case R.id.setting_check_update:
				CommonTools.checkAppVersion(mHandler, DActivity.this, false);
				break;
			//选择城市
			case R.id.setting_my_position:
				intent = new Intent(DActivity.this, CityChoiceActivity.class);
				startActivity(intent);
				break;
			//账户充值
			case R.id.setting_account_charge:
				// loginFlag comes from the last setUserInfo run. A logged-out user sees a toast
				// and is sent to the login screen instead.
				if (loginFlag > 0) {
					intent = new Intent(DActivity.this, PayActivity.class);
				}else {
					MyWindowManager.showToast(this, "请先登录");
					intent = new Intent(DActivity.this, LoginActivity.class);
				}
				startActivity(intent);
				break;
			//转发给朋友
			case R.id.setting_share_app:
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain"); //分享文本内容
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享到：");
				intent.putExtra(Intent.EXTRA_TEXT, "这款招投标APP不错，信息全面、精准，推荐给您使用！");
				// The chooser title includes this activity's title from getTitle.
				startActivity(Intent.createChooser(intent, "分享"+getTitle()+"到："));
				break;
			//关于我们
			case R.id.setting_about:
				intent = new Intent(DActivity.this, AboutUsActivity.class);
				startActivity(intent);
				break;
			//退出登录
			case R.id.setting_exit:
				//清除用户数据
				CommonTools.clearSpUserData();
				//退出按键布局隐藏
				exitLl.setVisibility(View.GONE);
				//显示用户数据
				setUserInfo();
				break;
			default:
				break;
		}
		
	}

	/**
	 * setUserInfo only posts its work, so initLocationDataView runs first and the posted runnable
	 * may replace the position text afterwards.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//显示用户数据
		setUserInfo();
		//首页位置信息
		initLocationDataView();
	}

}
