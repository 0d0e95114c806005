/*
 * Shows the details of one project, whose id comes in the launching Intent's "proId" extra.
 * onCreate injects the annotated views, shows the loading view and sends a POST request for that
 * id. On success the response is parsed into a Project: a null result shows the failure view,
 * otherwise showViewWithData fills the fields and reveals the scroll view. On a network failure a
 * toast is shown and the failure view replaces the loading view. The return icon finishes the
 * activity.
 */
package com.valnovo.EBT_V1.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.domain.Project;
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

/**
 * 公告公示详情
 */
@ContentView(R.layout.activity_detail)
public class DetailActivity extends Activity implements View.OnClickListener {
	//返回按钮
	@ViewInject(R.id.title_bar_return_iv)
	private ImageView returnIV;
	//文章标题
	@ViewInject(R.id.detail_title_tx)
	private TextView titleTv;
	//分类名称
	@ViewInject(R.id.detail_catename_tx)
	private TextView cateNameTx;
	//地区名称
	@ViewInject(R.id.detail_areaname_tx)
	private TextView areaNameTx;
	//发布时间
	@ViewInject(R.id.detail_ctime_tx)
	private TextView ctimeTx;
	//浏览次数
	@ViewInject(R.id.detail_viewed_tx)
	private TextView viewedTx;
	//基本信息
	@ViewInject(R.id.detail_basic1_tx)
	private TextView basic1Tv;
	/**
	 * basic1Tv to basic6Tv are filled in showViewWithData, each from its own Project getter.
	 */
	@ViewInject(R.id.detail_basic2_tx)
	private TextView basic2Tv;
	@ViewInject(R.id.detail_basic3_tx)
	private TextView basic3Tv;
	@ViewInject(R.id.detail_basic4_tx)
	private TextView basic4Tv;
	@ViewInject(R.id.detail_basic5_tx)
	private TextView basic5Tv;
	@ViewInject(R.id.detail_basic6_tx)
	private TextView basic6Tv;
	//文章的描述
	@ViewInject(R.id.detail_description_tv)
	private TextView descriptionTv;
	//评论列表
	@ViewInject(R.id.detail_comment_lv)
	private ListView commentLv;
	//滚动控件
	@ViewInject(R.id.detail_scroll)
	private ScrollView scrollView;
	//载入失败视图
	@ViewInject(R.id.detail_fail_rl)
	private RelativeLayout loadFailRl;
	//文字加载中...
	@ViewInject(R.id.detail_loading_rl)
	private RelativeLayout loadingRl;
	//要展示项目信息的详情页面ID
	private Integer proId;
	//要展示的文章信息
	private Project project = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detail);
		//注解方式实例化布局中的控件
		ViewUtils.inject(this);
		//初始化数据和视图属性
		scrollView.setVisibility(View.INVISIBLE);
		loadFailRl.setVisibility(View.INVISIBLE);
		loadingRl.setVisibility(View.VISIBLE);
		returnIV.setOnClickListener(this);
		// Without the extra, the id defaults to 1.
		proId = getIntent().getIntExtra("proId", 1);
		//加载网络数据
		loadDataFromNet();
	}

	/**
	 * 从网络加载数据
	 */
	private void loadDataFromNet() {
		HttpUtils httpUtils = new HttpUtils();
		// The id is sent as a query parameter even though the request is a POST; urlBuilder
		// combines it with the server address.
		String objUrl = URLManager.URL_PROJECT_DETAIL + "?proId=" + proId;
		String url = URLManager.urlBuilder(URLManager.SERVER_ADDRESS, objUrl);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				// The scroll view stays invisible, so only the failure view is left on screen.
				MyWindowManager.showToast(DetailActivity.this, "与服务器连接失败...");
				loadingRl.setVisibility(View.GONE);
				loadFailRl.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> res) {
				//通过JSON解析成实体类Project
				project = JsonParser.parseNotice(res.result);
				loadingRl.setVisibility(View.GONE);
				// 无法解析的回答按失败处理
				if (project == null) {
					// The scroll view stays hidden, so an unparsable reply looks the same as a
					// connection failure.
					loadFailRl.setVisibility(View.VISIBLE);
					return;
				}
				showViewWithData();
			}
			
		});
	}

	/**
	 * 用实体类中获取的数据填充布局，展示视图
	 */
	private void showViewWithData() {
		// Fills each field from project; the scroll view is made visible even if project is null.
		// The description is HTML passed to fromHtml with a null image getter and tag handler, so
		// img tags get no image loaded.
		if (project != null) {
			titleTv.setText(project.getProTitle());
			//填充分类标签
			if (project.getCateId() == 1) {
				cateNameTx.setText("清洁招标");
			}else if (project.getCateId() == 2) {
				cateNameTx.setText("物业招标");
			}else {
				cateNameTx.setText("其他招标");
			}
			areaNameTx.setText(project.getAreaName());
			ctimeTx.setText(project.getCtime());
			// Appending "" turns the int into a String, so setText treats it as text and not as a
			// string resource id.
			viewedTx.setText(project.getViewed()+"");
			//设置基本信息
			basic1Tv.setText(project.getCoursePic());
			basic2Tv.setText(project.getCateName());
			basic3Tv.setText(project.getStartTime());
			basic4Tv.setText(project.getEncFrom());
			basic5Tv.setText(project.getUserName());
			basic6Tv.setText(project.getAgent());
			//先设置正文的MovementMethod属性，使其能够相应链接
			descriptionTv.setMovementMethod(LinkMovementMethod.getInstance()); 
			//再设置正文文本
			descriptionTv.setText(Html.fromHtml(project.getDescription(), null, null));
		}
		scrollView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only the return icon is handled here, since it is the only view given this listener.
		switch (v.getId()) {
		case R.id.title_bar_return_iv:
			finish();
			break;
		default:
			break;
		}
	}
}
