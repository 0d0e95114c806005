/*
 * Lists search results for the criteria SearchActivity passes as intent extras. onCreate copies
 * the extras into fields and the header row; each onResume wires the list and posts initData,
 * which empties the rows and requests page 0. Each page is a POST to the server, parsed into
 * Project objects and kept in a static list that the adapter is built on. The adapter is created
 * once per instance and after that is only notified. Pull-to-refresh requests page 0 again, which
 * replaces the rows, while load-more raises the page counter and appends.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索 结果列表 页面
 * @ClassName: SearchResultActivity
 */
@ContentView(R.layout.activity_search_result)
public class SearchResultActivity extends Activity implements XListView.IXListViewListener {

	
	/**
	 * Search path; URLManager.urlBuilder joins it, with the query, to the server address.
	 */
	private final String OBJ_URL = "/search.htm";
	protected final boolean HAS_NET = true;
	private RelativeLayout loadLayout;
	private RelativeLayout failureLayout;
	private ProjectListAdapter qjProjectListAdapter;
	
	/**
	 * Page counter sent as currentPage; 0 is the first page.
	 */
	private int start = 0;
	/**
	 * Static, so the rows outlive this instance; after creation it is only cleared and refilled in
	 * place, never reassigned, so the adapter built on it keeps seeing the same list.
	 */
	private static List<Project> qjProjects = null;
	/**
	 * Created in showViewAndData; the refresh and load-more callbacks post to it.
	 */
	private Handler mHandler;

	@ViewInject(R.id.search_recent_data_ll)
	private LinearLayout recentLl;
	
	@ViewInject(R.id.title_bar_return_iv)
	private ImageView returnIV;
	
	@ViewInject(R.id.search_history_date_tx)
	private TextView historyDateTx;
	@ViewInject(R.id.search_history_key_tx)
	private TextView historyKeyTx;
	@ViewInject(R.id.search_history_city_tx)
	private TextView historyCityTx;
	@ViewInject(R.id.search_history_category_tx)
	private TextView historyCategoryTx;
	@ViewInject(R.id.search_history_mode_tx)
	private TextView historyModeTx;
	@ViewInject(R.id.search_history_fanwei_tx)
	private TextView historyFanweiTx;
	@ViewInject(R.id.search_history_time_tx)
	private TextView historyTimeTx;
	
	private String searchKey;//基础检索词
	private String searchDate;//搜索时间日期
	private String searchCity;//所在城市
	private String searchCategory;//工程种类
	private String searchMode;//招标方式
	private String searchFanWei;//招标范围
	private String searchTime;//截至时间

	private XListView xlistView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_result);

		ViewUtils.inject(this);//Always Should Put After setContentView!!!!!!
		
		// Runs after injection because it writes the history views, and before onResume so the
		// criteria are set when the first request is built.
		flateData();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		showViewAndData();
	}
	
	
	/**
	 * Runs on every onResume, so each return to this page reloads from page 0 and attaches a new
	 * click listener.
	 */
	private void showViewAndData() {
		
		loadLayout = (RelativeLayout) findViewById(R.id.tab_fragment_loading_rl);
		failureLayout = (RelativeLayout)findViewById(R.id.tab_fragment_fail_rl);
		xlistView = (XListView) findViewById(R.id.act2_listview_xlv);
		xlistView.setDividerHeight(0);
		xlistView.setPullLoadEnable(true);
		xlistView.setXListViewListener(this);

		xlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {

				// Positions are one ahead of list indexes here: the first project, at position 1,
				// maps to index 0.
				CommonTools.lookDetail(SearchResultActivity.this, qjProjects.get(position - 1).getProId());
			}
		});
		mHandler = new Handler();
		// Posted rather than called directly, so the request starts after onResume has returned.
		mHandler.post(new Runnable() {
			public void run() {
				initData();
			}
		});
		
	}

	/**
	 * 功能说明: 清空列表并重新加载搜索结果
	 */
	private void initData() {

		if (qjProjects != null) {
			qjProjects.clear();
		}
		start = 0;
		
		loadDataFromNet(OBJ_URL,0);
		
		// Hides the loading view and shows the list at once, still empty; the response refills it
		// later.
		showListViewWithData(true);
	}

	/**
	 * The query carries the criteria, each encoded, and the page counter; e.g. start 2 sends
	 * currentPage=2. A positive type clears the list first. Every caller shown passes 0, so the
	 * first page replaces the rows and each later page is appended.
	 */
	private void loadDataFromNet(String url, int type) {

		// Created on the first request; later requests reuse the static list.
		if(qjProjects==null)
			qjProjects = new ArrayList<Project>();
		
		String urlParams = OBJ_URL + "?" + "searchKey=" + Uri.encode(searchKey);
		urlParams+="&searchCity="+Uri.encode(searchCity);
		urlParams+="&searchCategory="+Uri.encode(searchCategory);
		urlParams+="&searchMode="+Uri.encode(searchMode);
		urlParams+="&searchFanWei="+Uri.encode(searchFanWei);
		urlParams+="&searchTime="+Uri.encode(searchTime);
		
		urlParams+="&currentPage=" + start;
		
		if (type > 0) {
			qjProjects.clear();
		}
		HttpUtils httpUtils = new HttpUtils();

		String url1 = URLManager.urlBuilder(URLManager.SERVER_ADDRESS, urlParams);
		// The criteria travel in the query string although the method is POST.
		httpUtils.send(HttpRequest.HttpMethod.POST, url1, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// The failure view replaces the loading view; the rows already shown stay.
				failureLayout.setVisibility(View.VISIBLE);
				loadLayout.setVisibility(View.GONE);
				MyWindowManager.showToast(SearchResultActivity.this, "与服务器连接失败...");
				// 加载更多失败时回到上一页，下次仍请求这一页
				if (start > 0) {
					start--;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {

				Log.i("YangJi->res.result:", res.result);
				// The raw body is logged, then parsed into this page's projects.
				List<Project> tmpProjects = JsonParser.parseNoticesByType(res.result);
				// The first page replaces the rows; a later page is appended after them, never merged
				// by id.
				if (start == 0) {
					qjProjects.clear();
				}
				qjProjects.addAll(tmpProjects);

				showListViewWithData(true);
			}

		});
	}
	

	/**
	 * hasNet reaches the adapter only when the adapter is first built; later calls just refresh
	 * the rows.
	 */
	private void showListViewWithData(boolean hasNet) {
		loadLayout.setVisibility(View.GONE);

		if (qjProjectListAdapter == null) {
			qjProjectListAdapter = new ProjectListAdapter(this, qjProjects, hasNet);
			xlistView.setAdapter(qjProjectListAdapter);
		} else {
			qjProjectListAdapter.notifyDataSetChanged();
		}
	}
	

	private void flateData() {
		// Any extra missing from the intent reads as null.
		searchDate = getIntent().getStringExtra("searchDate");
		searchCity = getIntent().getStringExtra("searchCity");
		searchCategory = getIntent().getStringExtra("searchCategory");
		searchMode = getIntent().getStringExtra("searchMode");
		searchFanWei = getIntent().getStringExtra("searchFanWei");
		searchTime = getIntent().getStringExtra("searchTime");
		searchKey = getIntent().getStringExtra("searchKey");
		
		
		historyDateTx.setText(searchDate);
		historyKeyTx.setText(searchKey);

		historyCityTx.setText(searchCity);
		historyCategoryTx.setText(searchCategory);
		historyModeTx.setText(searchMode);
		historyFanweiTx.setText(searchFanWei);
		historyTimeTx.setText(searchTime);
	}


	/**
	 * Both targets just finish, returning to the search form that started this page.
	 */
	@OnClick({R.id.title_bar_return_iv,R.id.search_recent_data_ll})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.title_bar_return_iv:
			this.finish();
			break;
		case R.id.search_recent_data_ll://返回搜索页面
			this.finish();
			break;
			
		}
	}

	/**
	 * 列表控件的提示信息
	 */
	private void onLoad() {
		// Called right after loadDataFromNet starts its request, not when it ends, so the
		// indicators stop before the new rows arrive.
		xlistView.stopRefresh();
		xlistView.stopLoadMore();
		xlistView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// After 2000 ms this fetches the first page again, which replaces the rows.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				start = 0;
				loadDataFromNet(OBJ_URL, 0);
				onLoad();
			}
		}, 2000);
		
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Raised before the request. From the first page, start 0, load-more asks for
				// currentPage=1 and appends; if that fails, start drops back to 0, so the next try
				// asks for 1 again.
				start ++;
				loadDataFromNet(OBJ_URL, 0);
				onLoad();
			}
		}, 2000);
		
	}
}
