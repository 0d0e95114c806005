/*
 * Hosts the main screen as a five-tab TabHost whose bottom radio buttons switch tabs and restyle
 * themselves, with each tab's content started from an Intent. On creation it also starts the push
 * SDK and, when the stored date differs from today, posts a request for a count to the server. A
 * nonzero count is drawn as a badge over the radio bar and passed to launcher-badge helpers chosen
 * by device maker. Opening B_TAB removes the badge and saves today's date and the count in the
 * "ADDRESS" preferences, which stops the request until the date changes.
 */
package com.valnovo.EBT_V1;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.valnovo.EBT_V1.activities.AActivity;
import com.valnovo.EBT_V1.activities.BActivity;
import com.valnovo.EBT_V1.activities.CActivity;
import com.valnovo.EBT_V1.activities.DActivity;
import com.valnovo.EBT_V1.activities.IndexActivity;
import com.valnovo.EBT_V1.activities.WelcomeActivity;
import com.valnovo.EBT_V1.utils.BugetNumberSendUtil;
import com.valnovo.EBT_V1.utils.MyWindowManager;
import com.valnovo.EBT_V1.utils.TimerUtil;
import com.valnovo.EBT_V1.utils.URLManager;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MyActivity extends TabActivity implements
		CompoundButton.OnCheckedChangeListener,
		android.view.View.OnClickListener {

	/**
	 * 主页面TAB切换
	 */
	private RadioButton radioButton1, radioButton2, radioButton3, radioButton5;
	/**
	 * Bar holding the radio buttons; the count badge is added to and removed from it.
	 */
	private RelativeLayout radiosRl;

	/**
	 * Launcher activity name given to every badge helper so it can target the app's icon.
	 */
	private static final String launcherActivityClassName = WelcomeActivity.class
			.getName();

	/**
	 * TAB与INTENT意图
	 */
	private TabHost mTabHost;
	/**
	 * One Intent per tab, in A_TAB to E_TAB order; they must exist before setupIntent builds the
	 * tabs.
	 */
	private Intent mAIntent, mBIntent, mCIntent, mDIntent, mEIntent;
	/**
	 * Count badge; stays null until a nonzero count arrives.
	 */
	private TextView msgView;

	/**
	 * 初始化页面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		mAIntent = new Intent(this, IndexActivity.class);
		mBIntent = new Intent(this, AActivity.class);
		mCIntent = new Intent(this, BActivity.class);
		mDIntent = new Intent(this, CActivity.class);
		mEIntent = new Intent(this, DActivity.class);

		radioButton1 = (RadioButton) findViewById(R.id.radio_button);
		radioButton2 = (RadioButton) findViewById(R.id.radio_button0);
		radioButton3 = (RadioButton) findViewById(R.id.radio_button1);
		radioButton5 = (RadioButton) findViewById(R.id.radio_button3);
		radiosRl = (RelativeLayout) findViewById(R.id.main_radios_conta);
		radioButton1.setOnCheckedChangeListener(this);
		radioButton2.setOnCheckedChangeListener(this);
		radioButton3.setOnCheckedChangeListener(this);
		radioButton5.setOnCheckedChangeListener(this);

		// Runs after the Intents are built because each tab spec takes one of them as content;
		// style 1 matches A_TAB, the first tab added and so the one shown at start.
		setupIntent();
		// 选中状态下样式
		setMenuBtnStyle(1);

		PushManager.getInstance().initialize(this.getApplicationContext());

		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"ADDRESS", MODE_PRIVATE);
		// The empty default never equals a date string, so a first launch always makes the
		// request.
		String today = sp.getString("today", "");

		if (!today.equals(TimerUtil.getDateyMd())) {

			// The Handler is bound to the main looper, so the request starts only after onCreate
			// returns.
			Handler mHandler = new Handler();

			mHandler.post(new Runnable() {

				@Override
				public void run() {

					findTodayNumber();
				}
			});
		}

	}

	private void findTodayNumber() {
		HttpUtils httpUtils = new HttpUtils();
		String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS,
				URLManager.URL_TODAY_COUNT);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// Nothing is stored on failure or success; only opening B_TAB records the date, so
				// until then every launch that day asks again.
				MyWindowManager.showToast(MyActivity.this, "onFailure");
			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {

				// The body is read as a number, so "7\n" shows 7; zero, or a body that is no number,
				// shows no badge.
				int count;
				try {
					count = Integer.parseInt(res.result.trim());
				} catch (NumberFormatException e) {
					return;
				}
				if (count != 0) {
					showMsgNumber(String.valueOf(count));
				}
			}

		});

	}

	/**
	 * @param msgNumber
	 *            显示徽标
	 */
	private void showMsgNumber(String msgNumber) {
		WindowManager wm = this.getWindowManager();

		int width = wm.getDefaultDisplay().getWidth();

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the badge three eighths of the way across plus 14 px: a 1080 px wide display
		// gives 270 + 135 + 14 = 419.
		layoutParams.leftMargin = (width / 4 + width / 8) + 14;
		layoutParams.topMargin = 10;
		msgView = new TextView(this);
		msgView.setText(msgNumber);
		msgView.setBackgroundColor(getResources().getColor(R.color.red));
		msgView.setBackground(getResources().getDrawable(
				R.drawable.tips_circle));
		msgView.setTextColor(getResources().getColor(R.color.white_all));

		msgView.setLayoutParams(layoutParams);

		msgView.setPadding(5, 0, 5, 0);
		msgView.setTextSize(12);
		// Each call adds a new TextView; the field keeps only the latest, which todayOperate later
		// removes.
		radiosRl.addView(msgView);

		sendBadgeNumber(msgNumber);
	}

	/**
	 * @param msgNumber
	 *            设置徽标
	 */
	private void sendBadgeNumber(String msgNumber) {
		// The count is an integer; the value is clamped to 0..999, so "1500" becomes "999" and "-3"
		// becomes "0".
		String badgeNumber = String.valueOf(Math.max(0, Math.min(Integer.parseInt(msgNumber), 999)));
		// Xiaomi and Samsung match the maker name exactly, ignoring case, and Sony by substring;
		// any other maker gets no launcher badge.
		if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
			BugetNumberSendUtil.sendToXiaoMi(this, badgeNumber,
					launcherActivityClassName);
		} else if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
			BugetNumberSendUtil.sendToSamsumg(this, badgeNumber,
					launcherActivityClassName);
		} else if (Build.MANUFACTURER.toLowerCase().contains("sony")) {
			BugetNumberSendUtil.sendToSony(this, badgeNumber,
					launcherActivityClassName);
		}

	}

	/**
	 * TAB切换选中时的监听
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A button losing its check also calls this listener, and that call is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button:
				setMenuBtnStyle(1);
				// Tags must match those registered in setupIntent.
				mTabHost.setCurrentTabByTag("A_TAB");
				break;
			case R.id.radio_button0:
				// The B tab also clears the badge and records today's date, so this branch goes
				// through todayOperate.
				todayOperate();
				break;
			case R.id.radio_button1:
				setMenuBtnStyle(3);
				mTabHost.setCurrentTabByTag("C_TAB");
				break;
			case R.id.radio_button2:
				setMenuBtnStyle(4);
				mTabHost.setCurrentTabByTag("D_TAB");
				break;
			case R.id.radio_button3:
				setMenuBtnStyle(5);
				mTabHost.setCurrentTabByTag("E_TAB");
				break;
			default:
				break;
			}
		}
	}

	private void todayOperate() {
		// Opening this tab counts as reading the badge, so it is removed before the date is saved.
		radiosRl.removeView(msgView);

		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"ADDRESS", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		editor.putString("today", TimerUtil.getDateyMd());
		// 徽标未显示时没有未读数
		if (msgView != null) {
			editor.putString("msgCount", msgView.getText().toString());
		}

		// commit writes synchronously, so the date is stored before the tab switches.
		editor.commit();

		setMenuBtnStyle(2);
		mTabHost.setCurrentTabByTag("B_TAB");

	}

	// 设置未选中时的样式
	private void setMenuBtnStyle(int style) {
		// Every button is first reset to gray and its default icon so only the one chosen below
		// stays highlighted; a style with no case leaves all four in the default look.
		radioButton1.setTextColor(getResources().getColor(R.color.gray_text));
		radioButton1.setCompoundDrawablesWithIntrinsicBounds(
				null,
				getResources().getDrawable(R.drawable.ic_menu_0_default),
				null, null);
		radioButton2.setTextColor(getResources().getColor(R.color.gray_text));
		radioButton2.setCompoundDrawablesWithIntrinsicBounds(
				null,
				getResources().getDrawable(R.drawable.ic_menu_1_default),
				null, null);
		radioButton3.setTextColor(getResources().getColor(R.color.gray_text));
		radioButton3.setCompoundDrawablesWithIntrinsicBounds(
				null,
				getResources().getDrawable(R.drawable.ic_menu_2_default),
				null, null);
		radioButton5.setTextColor(getResources().getColor(R.color.gray_text));
		radioButton5.setCompoundDrawablesWithIntrinsicBounds(
				null,
				getResources().getDrawable(R.drawable.ic_menu_4_default),
				null, null);

		// 设置选中时样式

		switch (style) {
		case 1:
			radioButton1.setTextColor(getResources()
					.getColor(R.color.blue_btn));
			radioButton1.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.ic_menu_0_pressed),
					null, null);
			break;
		case 2:
			radioButton2.setTextColor(getResources()
					.getColor(R.color.blue_btn));
			radioButton2.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.ic_menu_1_pressed),
					null, null);
			break;
		case 3:

			radioButton3.setTextColor(getResources()
					.getColor(R.color.blue_btn));
			radioButton3.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.ic_menu_2_pressed),
					null, null);
			break;
		case 5:

			radioButton5.setTextColor(getResources()
					.getColor(R.color.blue_btn));
			radioButton5.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.ic_menu_4_pressed),
					null, null);
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化TabHost
	 */
	private void setupIntent() {
		// The host must be assigned here before buildTabSpec, which reads mTabHost.
		this.mTabHost = getTabHost();
		mTabHost.addTab(buildTabSpec("A_TAB", R.string.main_index,
				R.drawable.ic_menu_0_default, this.mAIntent));
		mTabHost.addTab(buildTabSpec("B_TAB", R.string.main_home,
				R.drawable.ic_menu_1_default, this.mBIntent));
		mTabHost.addTab(buildTabSpec("C_TAB", R.string.main_news,
				R.drawable.ic_menu_2_default, this.mCIntent));
		mTabHost.addTab(buildTabSpec("D_TAB", R.string.main_manage_date,
				R.drawable.ic_menu_3_default, this.mDIntent));
		mTabHost.addTab(buildTabSpec("E_TAB", R.string.main_friends,
				R.drawable.ic_menu_4_default, this.mEIntent));
	}

	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon,
			final Intent content) {
		// The tab body is the activity started by the given Intent; the label comes from a string
		// resource and the icon from a drawable.
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always show
	 * it.
	 */
	private long mExitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// The menu key is consumed: handled stays true and super never sees it.
		if (KeyEvent.KEYCODE_MENU != keyCode) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				// Two back presses within 2000 ms exit: a press at 10000 ms shows the toast, and a
				// second at 11500 ms (gap 1500) finishes the activity.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					Toast.makeText(MyActivity.this, "再按一次退出程序",
							Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
				}
				return true;

			}

			// Keys other than back and menu fall through to the default handling.
			handled = super.onKeyDown(keyCode, event);

		}
		return handled;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}

	}

}
