/*
 * Loads one article by id from the server and shows it. onCreate hides the scroll view, shows the
 * loading layout and posts the request. On a successful answer the JSON is parsed into the shared
 * article field, and showViewWithData then replaces the loading layout with either the filled
 * content or the failure layout. A failed request goes straight to the failure layout.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.domain.Article;
import com.valnovo.EBT_V1.utils.JsonParser;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;

@ContentView(R.layout.activity_article_detail)
public class ArticleDetailActivity extends Activity {
	private Integer artId;
	private Article article = null;
	@ViewInject(R.id.title_bar_return_iv)
	private ImageView returnIV;

	@ViewInject(R.id.detail_scroll)
	private ScrollView detailScroll;
	@ViewInject(R.id.detail_loading_rl)
	private RelativeLayout loadLayout;
	@ViewInject(R.id.detail_fail_rl)
	private RelativeLayout failureLayout;
	@ViewInject(R.id.detail_title_tx)
	private TextView titleTx;

	@ViewInject(R.id.detail_from_time_tx)
	private TextView fromTimeTx;

	@ViewInject(R.id.art_det_wv)
	private TextView contentTx;

	@ViewInject(R.id.ad_img)
	private ImageView pictureIv;

	@ViewInject(R.id.article_item_viewed)
	private TextView viewedTx;

	@ViewInject(R.id.detail_title_tx)
	private TextView titleTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail);
		ViewUtils.inject(this);

		detailScroll.setVisibility(View.INVISIBLE);
		loadLayout.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		// Without an "artId" extra the id defaults to 1, so article 1 is requested instead of the
		// load failing.
		artId = intent.getIntExtra("artId", 1);

		Handler mHandler = new Handler();
		// Posting to the handler runs the request on the main thread's queue after onCreate has
		// returned.
		mHandler.post(new Runnable() {
			public void run() {
				loadDataFromNet();
			}
		});
	}

	private void loadDataFromNet() {
		try {
			HttpUtils httpUtils = new HttpUtils();
			// For example, artId 42 gives URL_ARTICLE_DETAIL + "?artId=42", which urlBuilder then
			// joins to the server address.
			String objUrl = URLManager.URL_ARTICLE_DETAIL + "?artId=" + artId;
			Log.i("Tracer--------------->", objUrl);
			String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS,
					objUrl);

			httpUtils.send(HttpRequest.HttpMethod.POST, url,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {

							Log.i("Tracer--------------->",
									error.getMessage() + " -> " + msg);
							MyWindowManager.showToast(
									ArticleDetailActivity.this, "与服务器连接失败...");

							// The scroll view was made invisible in onCreate and stays that way,
							// so only the failure layout is shown.
							loadLayout.setVisibility(View.GONE);
							failureLayout.setVisibility(View.VISIBLE);
						}

						@Override
						public void onSuccess(ResponseInfo<String> res) {
							// parseArticle may give null. showViewWithData checks for that and
							// shows the failure layout instead of content.
							article = JsonParser.parseArticle(res.result);
							showViewWithData();

						}
					});

		} catch (Exception e) {
			// This catch only covers exceptions thrown while the request is built and sent.
			// Request errors arrive in onFailure instead.
			e.printStackTrace();
		}

	}

	private void showViewWithData() {
		loadLayout.setVisibility(View.GONE);
		if (article != null) {
			detailScroll.setVisibility(View.VISIBLE);
			titleTx.setText(article.getTitle());

			fromTimeTx.setText("来源：" + article.getFromw() + "  发布时间："
					+ article.getCtime());

			// The image is requested only for a non-empty file name. The name is appended to a
			// fixed base path, so "a.jpg" loads base path + "a.jpg".
			if (article.getPicture() != null
					&& !"".equals(article.getPicture())) {
				ImageLoader.getInstance().displayImage(
						"http://cms.tenderapp.example/CMS/res/pic/" + article.getPicture(),
						pictureIv);

			}
			// The empty string turns the int count into text. Passing the int directly to setText
			// would be taken as a resource id.
			viewedTx.setText(article.getViewed() + "");
			// Html.fromHtml turns the article markup into styled text, and LinkMovementMethod
			// makes the links in it respond to taps.
			contentTx.setText(Html.fromHtml(article.getContent()));
			contentTx.setMovementMethod(LinkMovementMethod.getInstance());

		} else {
			failureLayout.setVisibility(View.VISIBLE);
		}

	}

	@SuppressWarnings("unused")
	private String fmtString(String aContent) {
		String notice = "";
		try {
			notice = URLEncoder.encode(aContent, "utf-8");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return notice;

	}

	/**
	 * Only the return arrow is bound, and tapping it closes the screen.
	 */
	@OnClick({ R.id.title_bar_return_iv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_return_iv:
			finish();
			break;

		default:
			break;
		}
	}
}
