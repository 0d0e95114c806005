package com.valnovo.EBT_V1.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.adapters.ProjectListAdapter;
import com.valnovo.EBT_V1.domain.Project;
import com.valnovo.EBT_V1.ui.XListView;
import com.valnovo.EBT_V1.utils.GlobalParams;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 标签C：“我的收藏”
 */
@ContentView(R.layout.activity_4)
public class CActivity extends BaseIndexActivity implements XListView.IXListViewListener {

    private Handler mHandler;
    /**
     * Static, so the favourites list survives the activity and is shown on every onResume while
     * it is not empty, until the first page fetched again replaces it. The adapter keeps a
     * reference to this same list.
     */
    private static List<Project> projects = null;

    @ViewInject(R.id.notice_rl)
    private RelativeLayout noticeLayout;
    @ViewInject(R.id.datalist_rl)
    private RelativeLayout dataLayout;
    @ViewInject(R.id.tab_fragment_fail_rl)
    private RelativeLayout failureLayout;
    @ViewInject(R.id.tab_fragment_loading_rl)
    private RelativeLayout loadLayout;
    @ViewInject(R.id.default_show_tx)
    private TextView noticeTx;

    @ViewInject(R.id.act3_listview_xlv)
    private XListView xlistView;
    private ProjectListAdapter projectListAdapter;

    private final String OBJ_URL = "/myplist.htm";
    protected final boolean HAS_NET = true;

    private int start = 0;
    private int userId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
        setContentView(R.layout.activity_4);
        ViewUtils.inject(this);// 注入view和事件
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the login state and list are checked again after returning from
        // other screens.
        showViewAndData();
    }

    /**
     * 根据用户登录情况显示样式
     */
    private void showViewAndData() {
        userId = GlobalParams.sp.getInt("userId", 0);
        // Only a userId above 0 counts as logged in. Otherwise the login notice replaces the list,
        // and no request is made.
        if (userId > 0) {
            loadListViewData();
        }
        else {
            noticeTx.setText("登录后可查看收藏的招投标信息...");
            noticeTx.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.data_login), null, null);
            loadLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载数据项目
     */
    private void loadListViewData() {
        xlistView.setDividerHeight(0);
        xlistView.setPullLoadEnable(true);
        xlistView.setXListViewListener(this);
        // ListView的点击事件
        xlistView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CActivity.this, DetailActivity.class);
                // The header is list position 0, so the row at position 1 opens projects[0].
                intent.putExtra("proId", projects.get(position - 1).getProId());
                startActivity(intent);
            }
        });

        // Each call creates a new Handler and sets the list listeners again. initData then runs
        // after the current resume pass.
        mHandler = new Handler();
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
        // A non-empty cached list is displayed at once. The first page is fetched again all the
        // same, since another user may have logged in or the favourites changed.
        if (projects != null && projects.size() != 0) {
            showListViewWithData(true);
        }
        start = 0;
        loadDataFromNet(OBJ_URL, 0);
    }

    /**
     * 加载网络数据
     * 
     * @param objUrl
     *            更新 的对象地址
     * @param flag
     *            未使用
     */
    private void loadDataFromNet(String objUrl, int flag) {
        if (projects == null) {
            projects = new ArrayList<Project>();
        }
        // userId is sent as the type parameter. For example, userId 5 on page 0 gives
        // "/myplist.htm?type=5&currentPage=0".
        String path = OBJ_URL + "?type=" + userId + "&currentPage=" + start;

        HttpUtils httpUtils = new HttpUtils();
        String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS, path);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                MyWindowManager.showToast(CActivity.this, "与服务器连接失败...");
                loadLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.VISIBLE);
                // 加载更多失败时回到上一页，下次仍请求这一页
                if (start > 0) {
                    start--;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> res) {
                List<Project> tmpProjects = JsonParser.parseNoticesByType(res.result);
                // The first page replaces the shared list; a later page is appended to it before it
                // is redrawn.
                if (start == 0) {
                    projects.clear();
                }
                projects.addAll(tmpProjects);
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
        // An empty or absent list shows the "no favourites" notice instead of the list, including
        // after a successful response that returned no projects.
        if (projects != null && projects.size() > 0) {
            loadLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
            if (projectListAdapter == null) {
                projectListAdapter = new ProjectListAdapter(this, projects, has_net);
                xlistView.setAdapter(projectListAdapter);
            }
            else {
                projectListAdapter.notifyDataSetChanged();
            }
        }
        else {
            noticeTx.setText("您还没有收藏招标信息...");
            noticeTx.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.data_none), null, null);
            loadLayout.setVisibility(View.GONE);
            failureLayout.setVisibility(View.GONE);
            noticeLayout.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 页面刷新
     */
    private void onLoad() {
        xlistView.stopRefresh();
        xlistView.stopLoadMore();
        xlistView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // After 2000 ms, the first page is requested again and replaces the list. onLoad stops the
        // header without waiting for the response.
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
                // The page counter is advanced before the request, so load-more asks for the next
                // page number.
                start++;
                loadDataFromNet(OBJ_URL, 0);
                onLoad();
            }
        }, 2000);
    }
}
