/*
 * Shows a web page whose title and address come from the "title" and "url" intent extras. initData
 * configures the WebView. It keeps link navigation inside the view, enables JavaScript and zoom,
 * and prefers cached content. It also reports load progress in a label that is hidden at 100
 * percent. The back key steps through the WebView history before it closes the screen.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_webpage)
public class WebpageActivity extends Activity {

	@ViewInject(R.id.title_bar_return_iv)
	private ImageView returnIV;
	@ViewInject(R.id.title_bar_title_tv)
	private TextView titleTv;

	@ViewInject(R.id.webpage_wv)
	private WebView contentWv;
	
	@ViewInject(R.id.webpage_progress_tv)
	private TextView progressTv;
	
	@ViewInject(R.id.webpage_progress_ll)
	private LinearLayout progressLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏(一定要在setContentView之前)
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webpage);

		ViewUtils.inject(this);

		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		final String title = getIntent().getStringExtra("title");
		final String url = getIntent().getStringExtra("url");
		titleTv.setText(title);
		// 加载网页
		contentWv.loadUrl(url);
		contentWv.setWebViewClient(new WebViewClient() {
			// Loading the link in the same view and returning true keeps navigation inside this
			// WebView instead of handing the address to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The cache mode set below, LOAD_CACHE_ELSE_NETWORK, uses any cached copy even if it has
		// expired and goes to the network only when nothing is cached.
		WebSettings webSettings = contentWv.getSettings();
		// 设置支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		// 设置使用缓存
		contentWv.getSettings().setCacheMode(
				WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// 设置支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		// 设置html自适应屏幕
		contentWv.setInitialScale(25);
		// Together with the initial scale of 25 percent set above, the wide viewport makes wide
		// pages open zoomed out.
		contentWv.getSettings().setUseWideViewPort(true);
		
		contentWv.setWebChromeClient(new WebChromeClient(){
			@Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressTv.setText("努力加载中 "+newProgress+"%");
                // Nothing makes progressLl visible again once it is hidden, so later page loads
                // only update progressTv's text inside the hidden container.
                if (newProgress == 100) {
                	progressLl.setVisibility(View.GONE);
                }
            }
        });
	}

	@OnClick({ R.id.title_bar_return_iv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_return_iv:
			finish();
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history, and only closes this screen when there is no
		// earlier page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (contentWv.canGoBack()) {
				contentWv.goBack(); // goBack()表示返回WebView的上一页面
				return true;
			} else {
				finish();// 关闭本页面，回到打开它的页面
				return true;
			}
		}

		// Keys other than back keep the default Activity handling.
		return super.onKeyDown(keyCode, event);
	}
}
