/*
 * Builds the home tab: the title bar shows the city found by the location client, and the list
 * below shows activity titles fetched from the server. onCreate wires the views, starts location
 * updates through MyLocationListenner, then posts one request for the activity list. The location
 * control opens CityChoiceActivity and the search icon opens SearchActivity. The location client
 * lives from onCreate to onDestroy, where it is stopped.
 */
package com.valnovo.EBT_V1.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.utils.JsonParser;
import com.valnovo.EBT_V1.utils.MyLocationListenner;
import com.valnovo.EBT_V1.utils.MyWindowManager;
import com.valnovo.EBT_V1.utils.URLManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签A：首页，标题栏显示定位到的城市，下方列出活动
 */
public class IndexActivity extends BaseIndexActivity implements View.OnClickListener {

	/**
	 * Held as a field so onDestroy can stop the same client that onCreate started.
	 */
	private LocationClient mLocationClient;
	private ListView activityLv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_1);

		TextView locationTv = (TextView) findViewById(R.id.title_bar_location_tx);
		activityLv = (ListView) findViewById(R.id.fragment_cycle_viewpager_content);
		locationTv.setOnClickListener(this);
		findViewById(R.id.a2_top_search_imv).setOnClickListener(this);

		// 定位，结果由MyLocationListenner显示在标题栏并保存
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new MyLocationListenner(this, locationTv));
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		loadActivities();
	}

	/**
	 * 加载活动列表
	 */
	private void loadActivities() {
		// One POST with no parameters; each onCreate sends it again, so recreating the screen
		// reloads the list.
		String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS, URLManager.URL_ACTIVITY_LIST);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure only a toast shows, and the list keeps its previous adapter, or none
				// on first load.
				MyWindowManager.showToast(IndexActivity.this, "与服务器连接失败...");
			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {
				// A null parse result leaves titles empty, so the list is still replaced, just
				// with no rows.
				List<com.valnovo.EBT_V1.domain.Activity> activities = JsonParser.parseActivity(res.result);
				List<String> titles = new ArrayList<String>();
				if (activities != null) {
					for (com.valnovo.EBT_V1.domain.Activity activity : activities) {
						titles.add(activity.getTitle());
					}
				}
				activityLv.setAdapter(new ArrayAdapter<String>(IndexActivity.this,
						android.R.layout.simple_list_item_1, titles));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_location_tx:
			startActivity(new Intent(this, CityChoiceActivity.class));
			break;
		case R.id.a2_top_search_imv:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}
}
