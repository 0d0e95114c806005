/*
 * Shows a pull-to-refresh list of articles fetched page by page from the server, plus the chosen
 * city in the title bar. onCreate sets up the list and posts initData, which either shows the
 * cached static article list or requests page 0. loadDataFromNet sends a POST for the current page
 * and, on success, merges the parsed articles into the shared list before showListViewWithData
 * redraws the adapter. Refresh and load-more adjust the page counter start and call
 * loadDataFromNet again. The city text is reread from the "ADDRESS" preferences on every onResume,
 * so a choice made in CityChoiceActivity shows on return.
 */
package com.valnovo.EBT_V1.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.adapters.ArticleListAdapter;
import com.valnovo.EBT_V1.domain.Article;
import com.valnovo.EBT_V1.ui.XListView;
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
 * 标签B：文章列表
 */
@ContentView(R.layout.activity_3)
public class BActivity extends BaseIndexActivity implements
        XListView.IXListViewListener {

    private Handler mHandler;
    /**
     * Static, so it outlives the activity: a later onCreate shows it without a request if it still
     * holds articles. The adapter is given this same list object, so clearing or appending to it
     * changes what the list shows after notifyDataSetChanged.
     */
    private static List<Article> articles = null;

    @ViewInject(R.id.notice_rl)
    private RelativeLayout noticeLayout;
    @ViewInject(R.id.datalist_rl)
    private RelativeLayout dataLayout;
    @ViewInject(R.id.tab_fragment_fail_rl) // 网络异常或连接服务器失败的布局
    private RelativeLayout failureLayout;
    @ViewInject(R.id.tab_fragment_loading_rl)
    // 加载中的布局
    private RelativeLayout loadLayout;
    @ViewInject(R.id.title_bar_location_tx)
    private TextView locationTv;
    @ViewInject(R.id.a2_top_search_imv)
    private ImageView searchImv;
    @ViewInject(R.id.default_show_tx)
    private TextView noticeTx;

    @ViewInject(R.id.act2_listview_xlv)
    private XListView xlistView;
    private ArticleListAdapter articleListAdapter;

    private final String OBJ_URL = "/artList.htm";
    protected final boolean HAS_NET = true;

    /**
     * Page number sent as currentPage. Load-more raises it, refresh sets it to 0, and a failed
     * request lowers it again when it is above 0.
     */
    private int start = 0;
    private int userId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        setContentView(R.layout.activity_3);
        ViewUtils.inject(this);// 注入view和事件

        loadListViewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume rather than once in onCreate, so a city saved by CityChoiceActivity
        // appears as soon as that screen finishes.
        SharedPreferences sp = getApplicationContext().getSharedPreferences(
                "ADDRESS", Context.MODE_PRIVATE);
        final String selectCity = sp.getString("CITY", "未知");
        // A missing key shows the default "未知"; only a stored empty string shows the failure text.
        if (!"".equals(selectCity))
            locationTv.setText(selectCity);
        else
            locationTv.setText("定位失败");
    }

    /**
     * 加载数据项目
     */
    private void loadListViewData() {
        // These reassign, by the same ids, three of the views that ViewUtils.inject has already
        // filled.
        xlistView = (XListView) (this.findViewById(R.id.act2_listview_xlv));
        loadLayout = (RelativeLayout) (this.findViewById(R.id.tab_fragment_loading_rl));
        failureLayout = (RelativeLayout) (this.findViewById(R.id.tab_fragment_fail_rl));

        xlistView.setDividerHeight(0);
        xlistView.setPullLoadEnable(true);
        // Pull-down calls onRefresh and pull-up calls onLoadMore on this activity.
        xlistView.setXListViewListener(this);
        // ListView的点击事件
        xlistView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        Intent intent = new Intent(BActivity.this,
                                ArticleDetailActivity.class);
                        // Subtracting 1 maps list positions to indexes of articles: the row at
                        // position 1 opens articles[0].
                        intent.putExtra("artId", articles.get(position - 1).getArtId());
                        startActivity(intent);
                    }
                });

        mHandler = new Handler();
        // Posted rather than called directly, so initData runs on the main thread after onCreate
        // has returned.
        mHandler.post(new Runnable() {
            public void run() {
                initData();
            }
        });
    }

    /**
     * 获取数据
     */
    private void initData() {
        if (articles != null && articles.size() != 0) {
            showListViewWithData(true);
        } else {
            loadDataFromNet(OBJ_URL, 0);
        }
    }

    /**
     * 加载网络数据
     * 
     * @param objUrl
     *            更新 的对象地址
     * @param type
     *            请求的文章类型
     */
    private void loadDataFromNet(String objUrl, int type) {
        if (articles == null) {
            articles = new ArrayList<Article>();
        }
        // The page number comes from start, not from objUrl. With start 2 the path is
        // "/artList.htm?currentPage=2".
        String path = OBJ_URL + "?currentPage=" + start;
        if (type > 0) {
            path += ("&type=" + type);
            articles.clear();
        }

        HttpUtils httpUtils = new HttpUtils();
        // The server address and the path are joined by URLManager, and the request is sent as a
        // POST whose callbacks update the views below.
        String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS, path);
        httpUtils.send(HttpRequest.HttpMethod.POST, url,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        MyWindowManager
                                .showToast(BActivity.this, "与服务器连接失败...");
                        // The failure layout is shown and the loading layout hidden, but the list
                        // keeps whatever articles it already had.
                        failureLayout.setVisibility(View.VISIBLE);
                        loadLayout.setVisibility(View.GONE);
                        // 加载更多失败时回到上一页，下次仍请求这一页
                        if (start > 0) {
                            start--;
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> res) {
                        List<Article> tmpArticles = JsonParser
                                .parseArticles(res.result);
                        // The first page replaces the list. Of a later page only the articles not
                        // already in the list, compared by equals, are appended.
                        if (start == 0) {
                            articles.clear();
                        }
                        tmpArticles.removeAll(articles);
                        articles.addAll(tmpArticles);
                        showListViewWithData(true);
                    }
                });

    }

    /**
     * 显示数据列表
     * 
     * @param has_net
     *            是否有网络
     */
    private void showListViewWithData(boolean has_net) {
        xlistView.setVisibility(View.VISIBLE);
        loadLayout.setVisibility(View.GONE);
        // The adapter is built on the first successful show and reused afterwards, so later pages
        // only need a notify.
        if (articleListAdapter == null) {
            articleListAdapter = new ArticleListAdapter(BActivity.this,
                    articles, has_net);
            xlistView.setAdapter(articleListAdapter);
        } else {
            articleListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 页面刷新
     */
    private void onLoad() {
        // Ends both the pull-down and pull-up animations, whichever is running, and labels the
        // last refresh as "刚刚".
        xlistView.stopRefresh();
        xlistView.stopLoadMore();
        xlistView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // After the 2000 ms delay, the first page is requested again. onLoad stops the refresh
        // header right after the request is sent, without waiting for the response.
        mHandler.postDelayed(new Runnable() {
            @Override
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
            @Override
            public void run() {
                // The page counter is advanced before the request, so each load-more asks for the
                // next page number. A refresh resets it.
                start++;
                loadDataFromNet(OBJ_URL, 0);
                onLoad();
            }
        }, 2000);
    }

    @OnClick({ R.id.title_bar_location_tx, R.id.a2_top_search_imv })
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_bar_location_tx:
            // Coming back from this screen runs onResume, which shows the newly saved city.
            Intent intent = new Intent(this, CityChoiceActivity.class);
            startActivity(intent);
            break;
        case R.id.a2_top_search_imv:
            Intent intent1 = new Intent(this, SearchActivity.class);
            startActivity(intent1);
            break;
        }
    }
}
