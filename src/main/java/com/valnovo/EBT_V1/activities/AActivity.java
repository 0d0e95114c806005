package com.valnovo.EBT_V1.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.adapters.ProjectListAdapter;
import com.valnovo.EBT_V1.domain.Project;
import com.valnovo.EBT_V1.ui.XListView;
import com.valnovo.EBT_V1.utils.CommonTools;
import com.valnovo.EBT_V1.utils.JsonParser;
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
 * Lists tender notices with two modes. If the stored msgCount is "0", it loads the all-list
 * endpoint with no filters. Otherwise it loads today's endpoint with category and type filters.
 * Paging uses the start field.
 */
public class AActivity extends BaseIndexActivity implements XListView.IXListViewListener,
		View.OnClickListener {
	private String OBJ_URL = "/today.htm";
	protected final boolean HAS_NET = true;
	/**
	 * Static, so the loaded list outlives this activity instance, and initData reuses a non-empty
	 * list instead of fetching. The adapter keeps a reference to this same list, so it is cleared
	 * and refilled in place once created.
	 */
	private static List<Project> qjProjects = null;
	/*********************** View ******************************************/
	private XListView xlistView;
	private RelativeLayout loadLayout;
	private RelativeLayout failureLayout;
 
	private TextView allMenuTx, qingJieMenuTx, wuYeMenuTx;
	private TextView locationTv;
	private ImageView searchImv;

	// tab
	private TextView typeAllTx, typeQJTx, typeWYTx;
	private TextView cateAllTx, cateYGTx, cateGGTx, cateGSTx, cateBGTx;
	private LinearLayout menuLl;
	private Handler mHandler;
	/**
	 * Zero-based page index sent as currentPage. Every click and refresh resets it to 0, load-more
	 * increments it, and a failed load-more takes it back.
	 */
	private int start = 0;
	/**
	 * 0 means no cateId parameter is sent.
	 */
	private int currentCateId = 0;
	/**
	 * -1 means no type parameter is sent. loadDataFromNetAll overwrites it with its flag argument,
	 * which is 0 on every shown call.
	 */
	private int currentType = -1;
	private ProjectListAdapter qjProjectListAdapter;
	/**
	 * While true, the next today-load shows the loading layout.
	 * showListViewWithData clears it, and requeryData sets it again.
	 */
	private boolean isFirst = true;
	private String currentCity = "";
	private String msgNumber = "";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_2);

		// loadListViewData only posts initData to the handler, so initData runs after onCreate
		// returns. By then changeTabMenuData has already found menuLl, which initData uses.
		loadListViewData();
		changeTabMenuData();

	}
	@Override
	protected void onResume() {
		super.onResume();

		// onResume runs after onCreate, so locationTv is already bound. With the fallback value,
		// currentCity keeps its previous content.
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"ADDRESS", Context.MODE_PRIVATE);
		String selectCity = sp.getString("CITY", "未知");

		if (!"未知".equals(selectCity)) {
			locationTv.setText(selectCity);
			currentCity = selectCity;
		} else {
			locationTv.setText("定位失败");
		}

	}

	private void changeTabMenuData() {
		// title
		allMenuTx = (TextView) findViewById(R.id.act2_menu_all_tx);
		qingJieMenuTx = (TextView) findViewById(R.id.act2_menu_qingJie_tx);
		wuYeMenuTx = (TextView) findViewById(R.id.act2_menu_wuYe_tx);

		locationTv = (TextView) findViewById(R.id.title_bar_location_tx);
		searchImv = (ImageView) findViewById(R.id.a2_top_search_imv);

		// tab
		typeAllTx = (TextView) findViewById(R.id.act2_menu_all_tx);
		typeQJTx = (TextView) findViewById(R.id.act2_menu_qingJie_tx);
		typeWYTx = (TextView) findViewById(R.id.act2_menu_wuYe_tx);

		cateAllTx = (TextView) findViewById(R.id.act2_hy_all_tx);
		cateYGTx = (TextView) findViewById(R.id.act2_hy_yg_tx);
		cateGGTx = (TextView) findViewById(R.id.act2_hh_gg_tx);
		cateGSTx = (TextView) findViewById(R.id.act2_hh_gs_tx);
		cateBGTx = (TextView) findViewById(R.id.act2_hh_bg_tx);
		// menu
		menuLl = (LinearLayout) findViewById(R.id.act2_menu_ll);

		typeAllTx.setOnClickListener(this);
		typeQJTx.setOnClickListener(this);
		typeWYTx.setOnClickListener(this);
		cateAllTx.setOnClickListener(this);
		cateYGTx.setOnClickListener(this);
		cateGGTx.setOnClickListener(this);
		cateGSTx.setOnClickListener(this);
		cateBGTx.setOnClickListener(this);
		allMenuTx.setOnClickListener(this);
		qingJieMenuTx.setOnClickListener(this);
		wuYeMenuTx.setOnClickListener(this);
		locationTv.setOnClickListener(this);
		searchImv.setOnClickListener(this);

	}

	private void loadListViewData() {
		xlistView = (XListView) findViewById(R.id.act2_listview_xlv);
		loadLayout = (RelativeLayout) findViewById(R.id.tab_fragment_loading_rl);
		failureLayout = (RelativeLayout) findViewById(R.id.tab_fragment_fail_rl);

		xlistView.setDividerHeight(0);
		xlistView.setPullLoadEnable(true);
		xlistView.setXListViewListener(this);

		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommonTools.lookDetail(AActivity.this, qjProjects.get(position - 1)
						.getProId());
			}
		});

		mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				initData();
			}
		});

	}

	/**
	 * Fetches only when the list is empty. A msgCount of "0", which is also the default, hides the
	 * filter menu. It also switches OBJ_URL to the all-list endpoint for the rest of this
	 * instance's life, so refresh, load-more and requery use it too, also over a cached list.
	 */
	private void initData() {
		SharedPreferences sp = getApplicationContext()
				.getSharedPreferences("ADDRESS", Context.MODE_PRIVATE);
		msgNumber = sp.getString("msgCount", "0");
		if ("0".equals(msgNumber)) {
			menuLl.setVisibility(View.GONE);
			OBJ_URL = "/plist.htm";
		}
		if (qjProjects == null || qjProjects.size() == 0) {
			if ("0".equals(msgNumber)) {
				MyWindowManager.showToast(AActivity.this, "今日暂未发布标讯，系统已为您精选热门标讯！");

				loadDataFromNetAll(OBJ_URL, 0);
			} else {
				loadDataFromNetToday(OBJ_URL, currentCateId, currentType);

			}
		} else {
			showListViewWithData(HAS_NET);
		}

	}

	/**
	 * Always clears the list when the answer arrives, so each call replaces the content rather
	 * than appending a page; a failed call keeps it. The path comes from the OBJ_URL field.
	 * Example: city "X", start 2, flag 3 gives OBJ_URL?city=X&currentPage=2&cateId=3.
	 */
	private void loadDataFromNetAll(String objUrl, int flag) {
		loadLayout.setVisibility(View.VISIBLE);
		currentType = flag;

		if (isFirst) {
			loadLayout.setVisibility(View.VISIBLE);
			xlistView.setVisibility(View.GONE);
		}

		if (qjProjects == null) {
			qjProjects = new ArrayList<Project>();
		}

		String detailParameter = "";
		if (!"".equals(currentCity)) {
			detailParameter = OBJ_URL + "?city=" + currentCity;
			detailParameter += ("&currentPage=" + start);
		} else {
			detailParameter = OBJ_URL + "?currentPage=" + start;
		}

		if (flag > 0) {
			detailParameter += "&cateId=" + flag;
		}

		HttpUtils httpUtils = new HttpUtils();
		String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS,
				detailParameter);

		httpUtils.send(HttpRequest.HttpMethod.POST, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						MyWindowManager.showToast(AActivity.this, "与服务器连接失败...");
						loadLayout.setVisibility(View.INVISIBLE);
						failureLayout.setVisibility(View.VISIBLE);
						// 加载更多失败时回到上一页，下次仍请求这一页
						if (start > 0) {
							start--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						List<Project> tmpProjects = JsonParser.parseNoticesByType(res.result);
						qjProjects.clear();

						// The list was just cleared, so the batch is added whole.
						qjProjects.addAll(tmpProjects);
						showListViewWithData(HAS_NET);
					}
				});

	}

	private void loadDataFromNetToday(String objUrl, int cateId, int type) {
		if (qjProjects == null) {
			qjProjects = new ArrayList<Project>();
		}

		// The list is replaced when the first page arrives: on a first, requeried or refreshed
		// load. Load-more appends to what is shown.
		if (isFirst) {
			loadLayout.setVisibility(View.VISIBLE);
			xlistView.setVisibility(View.INVISIBLE);
		}

		// No city parameter on this endpoint. Example: start 1, cateId 2, type -1 gives
		// OBJ_URL?currentPage=1&cateId=2.
		String detailParameter = OBJ_URL + "?currentPage=" + start;
		if (cateId > 0) {
			detailParameter += "&cateId=" + cateId;
		}
		if (type > -1) {
			detailParameter += "&type=" + type;
		}

		HttpUtils httpUtils = new HttpUtils();
		String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS,
				detailParameter);

		httpUtils.send(HttpRequest.HttpMethod.POST, url,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						MyWindowManager.showToast(AActivity.this, "与服务器连接失败...");
						failureLayout.setVisibility(View.VISIBLE);
						loadLayout.setVisibility(View.GONE);
						// 加载更多失败时回到上一页，下次仍请求这一页
						if (start > 0) {
							start--;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						List<Project> tmpProjects = JsonParser
								.parseNoticesWithAreaByType(res.result);
						if (start == 0) {
							qjProjects.clear();
						}
						if (tmpProjects != null) {
							// Only the notices not shown yet are appended.
							tmpProjects.removeAll(qjProjects);
							qjProjects.addAll(tmpProjects);
						}

						showListViewWithData(HAS_NET);
					}
				});

	}

	/**
	 * has_net reaches the adapter only when the adapter is created. Later calls just notify it of
	 * list changes.
	 */
	private void showListViewWithData(boolean has_net) {
		xlistView.setVisibility(View.VISIBLE);
		loadLayout.setVisibility(View.GONE);
		failureLayout.setVisibility(View.GONE);
		if (qjProjectListAdapter == null) {
			qjProjectListAdapter = new ProjectListAdapter(this, qjProjects,
					has_net, R.layout.activity_index_list_item_area);
			xlistView.setAdapter(qjProjectListAdapter);
		} else {
			qjProjectListAdapter.notifyDataSetChanged();

		}

		if (isFirst) {
			isFirst = false;
		}

	}

	private void onLoad() {
		xlistView.stopRefresh();
		xlistView.stopLoadMore();
		xlistView.setRefreshTime("刚刚");

	}

	@Override
	public void onRefresh() {
		// The request for the first page is sent after 2000 ms with the current filters. onLoad
		// stops the indicators as soon as the asynchronous request is sent, not when it completes.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = 0;

				if ("0".equals(msgNumber)) {
					loadDataFromNetAll(OBJ_URL, 0);
				} else {
					loadDataFromNetToday(OBJ_URL, currentCateId, currentType);
				}

				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Incremented before the request so the following page is fetched.
				start++;
				if ("0".equals(msgNumber)) {
					loadDataFromNetAll(OBJ_URL, 0);
				} else {
					loadDataFromNetToday(OBJ_URL, currentCateId, currentType);
				}

				onLoad();
			}
		}, 2000);

	}

	@Override
	public void onClick(View v) {
		// Runs for every click, including location and search, so paging restarts from page 0.
		start = 0;

		Intent intent = null;
		switch (v.getId()) {
		case R.id.title_bar_location_tx:
			intent = new Intent(AActivity.this, CityChoiceActivity.class);
			startActivity(intent);
			break;
		case R.id.a2_top_search_imv:
			intent = new Intent(AActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.act2_menu_all_tx:

			currentCateId = 0;
			resetSelectedStyle(1, typeAllTx);
			requeryData();

			break;

		case R.id.act2_menu_qingJie_tx:

			currentCateId = 1;
			resetSelectedStyle(1, typeQJTx);
			requeryData();
			break;

		case R.id.act2_menu_wuYe_tx:

			currentCateId = 2;
			resetSelectedStyle(1, typeWYTx);
			requeryData();
			break;

		case R.id.act2_hy_all_tx:
			currentType = -1;
			resetSelectedStyle(2, cateAllTx);
			requeryData();
			break;

		case R.id.act2_hy_yg_tx:
			currentType = 1;
			resetSelectedStyle(2, cateYGTx);
			requeryData();
			break;
		case R.id.act2_hh_gg_tx:
			currentType = 0;
			resetSelectedStyle(2, cateGGTx);
			requeryData();
			break;
		case R.id.act2_hh_gs_tx:
			currentType = 3;
			resetSelectedStyle(2, cateGSTx);
			requeryData();
			break;
		case R.id.act2_hh_bg_tx:
			currentType = 4;
			resetSelectedStyle(2, cateBGTx);
			requeryData();
			break;
			
		default:
			break;

		}

	}

	/**
	 * Highlights the selected entry of a tab row (1: category row, 2: type row).
	 * 
	 * @param cell
	 * @param currentTextView
	 */
	private void resetSelectedStyle(int cell, TextView currentTextView) {
		int blackColor = getResources().getColor(R.color.black);
		int blueColor = getResources().getColor(R.color.blue);
		// Each view gets its own background drawable; one instance can't serve several views.
		int commonBg = R.drawable.common_button_white;
		
		Drawable highlightedBg = getResources().getDrawable(
				R.drawable.common_button_white);

		if (cell == 1) {
			typeAllTx.setTextColor(blackColor);
			typeWYTx.setTextColor(blackColor);
			typeQJTx.setTextColor(blackColor);
			currentTextView.setTextColor(blueColor);

			typeAllTx.setBackgroundResource(commonBg);
			typeWYTx.setBackgroundResource(commonBg);
			typeQJTx.setBackgroundResource(commonBg);
			currentTextView.setBackground(highlightedBg);
		}
		if (cell == 2) {
			cateAllTx.setTextColor(blackColor);
			cateBGTx.setTextColor(blackColor);
			cateGSTx.setTextColor(blackColor);
			cateGGTx.setTextColor(blackColor);
			cateYGTx.setTextColor(blackColor);
			currentTextView.setTextColor(blueColor);

			cateAllTx.setBackgroundResource(commonBg);
			cateBGTx.setBackgroundResource(commonBg);
			cateGSTx.setBackgroundResource(commonBg);
			cateGGTx.setBackgroundResource(commonBg);
			cateYGTx.setBackgroundResource(commonBg);
			currentTextView.setBackground(highlightedBg);
		}

	}

	private void requeryData() {
		// Makes the today-load show the loading state. onClick has already reset start, so the
		// first page it asks for replaces the list.
		isFirst = true;

		if ("0".equals(msgNumber)) {
			loadDataFromNetAll(OBJ_URL, 0);
		} else {
			loadDataFromNetToday(OBJ_URL, currentCateId, currentType);
		}

	}

}
