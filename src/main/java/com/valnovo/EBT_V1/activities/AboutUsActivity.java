/*
 * Shows the app's about screen. It injects views and the click handler by annotation, puts the
 * local app version into a text view, and sends each tapped row or link to the web page screen,
 * with a title and an address.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.utils.GlobalParams;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_aboutus)
public class AboutUsActivity extends Activity {
	@ViewInject(R.id.abs_version)
	private TextView versionTx;

	@ViewInject(R.id.title_bar_return_iv)
	private ImageView returnIV;
	@ViewInject(R.id.about_function_rl)
	private RelativeLayout functionRl;
	@ViewInject(R.id.about_help_rl)
	private RelativeLayout helpRl;
	@ViewInject(R.id.about_suggestion_rl)
	private RelativeLayout suggestionRl;
	@ViewInject(R.id.about_website_tv)
	private TextView websiteTv;
	@ViewInject(R.id.about_service_tv)
	private TextView serviceTv;
	@ViewInject(R.id.about_weibo_tv)
	private TextView weiboTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_aboutus);
		// ViewUtils.inject fills the @ViewInject fields and binds the @OnClick method, so
		// versionTx is still null before this call and the version must be set after it.
		ViewUtils.inject(this);

		versionTx.setText(GlobalParams.LOCAL_APP_VERSION);
	}

	/**
	 * One handler serves all seven ids. The return arrow closes the screen, and each of the other
	 * ids passes its own title plus an address to startWebPage.
	 */
	@OnClick({ R.id.title_bar_return_iv, R.id.about_function_rl,
			R.id.about_help_rl, R.id.about_suggestion_rl,
			R.id.about_website_tv, R.id.about_service_tv,R.id.about_weibo_tv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_return_iv:
			// finish removes this screen, so the user goes back to the screen that started it.
			finish();
			break;
		case R.id.about_function_rl:
			startWebPage("功能介绍", "http://www.tenderapp.example/wap/index.htm");
			break;
		case R.id.about_help_rl:
			startWebPage("帮助", "http://www.tenderapp.example/wap/index.htm");
			break;
		case R.id.about_suggestion_rl:
			startWebPage("意见反馈", "http://www.tenderapp.example/wap/index.htm");
			break;
		case R.id.about_website_tv:
			startWebPage("官网", "http://www.tenderapp.example/wap/index.htm");
			break;
		case R.id.about_service_tv:
			startWebPage("服务条款", "http://www.tenderapp.example/wap/index.htm");
			break;
		case R.id.about_weibo_tv:
			startWebPage("微博", "http://www.tenderapp.example/wap/index.htm");
			break;
		default:
			break;
		}
	}

	/**
	 * The title and address travel as the extras "title" and "url". WebpageActivity has to read
	 * them under these same keys.
	 */
	private void startWebPage(String title, String url) {
		Intent intent = new Intent(this, WebpageActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);

		startActivity(intent);

	}

}
