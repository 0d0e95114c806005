/*
 * Binds a list of Article objects to ListView rows, one row per element in list order. getView
 * either reuses the ViewHolder kept in a recycled row's tag or inflates the item layout and caches
 * its four views. It then fills in the picture, title, source and view count for the article at
 * that position. Pictures are loaded through the ImageLoader singleton, which must already be
 * initialised when the first row is drawn.
 */
package com.valnovo.EBT_V1.adapters;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.domain.Article;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 资讯列表adapter
 */
public class ArticleListAdapter extends MyBaseAdapter {
	/* 数据 */
	private List<Article> articles;
	private Handler mHandler;

	/**
	 * The list is kept by reference; currentNetState and sdcardPath only fill the base-class
	 * fields and are not read in getView.
	 */
	public ArticleListAdapter(Context context, List<Article> articles, boolean currentNetState) {
		this.context = context;
		this.articles = articles;
		this.currentNetState = currentNetState;
		sdcardPath = Environment.getExternalStorageDirectory().getPath();
		mHandler = new Handler();
	}

	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		/** 缓存的view */
		View view = convertView;

		/**
		 * 如果缓存的view存在则复用
		 */
		if (view != null) {
			// A recycled row was built by the else branch below, so its tag holds the ViewHolder
			// set there.
			holder = (ViewHolder) view.getTag();
		}

		else {
			// 1.加载布局
			view = View.inflate(context, R.layout.activity_article_list_item, null);
			// 2.创建ViewHolder

			holder = new ViewHolder();

			// 3.查找控件存到ViewHodler中
			holder.pictureIv = (ImageView) view.findViewById(R.id.article_item_img);

			holder.titleTx = (TextView) view.findViewById(R.id.article_item_title);

			holder.fromTx = (TextView) view.findViewById(R.id.article_item_from);

			holder.viewedTx = (TextView) view.findViewById(R.id.article_item_viewed);

			// 4.綁定ViewHolder對象
			view.setTag(holder);
		}

		Article article = articles.get(position);

		// A null name and an empty name both lead to the placeholder: "".equals(null) is false, so
		// the null check that follows is what catches null.
		if(!"".equals(article.getPicture()) && article.getPicture() != null){
			// The picture name is appended to the base path, e.g. "a.jpg" becomes
			// .../res/pic/a.jpg. Both branches set an image, and the second cancels a load still
			// pending for the row, so a recycled row never keeps or gets the previous picture.
			ImageLoader.getInstance().displayImage("http://cms.tender-app.example/CMS/res/pic/"+ article.getPicture(), holder.pictureIv);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(holder.pictureIv);
			holder.pictureIv.setImageDrawable(context.getResources().getDrawable(R.drawable.umeng_xp_large_gallery_failed));
		}
		holder.titleTx.setText(article.getTitle());
		holder.fromTx.setText("来源："+article.getFromw());
		// Appending "" passes a String, so setText never treats the count as a resource id.
		holder.viewedTx.setText(article.getViewed()+"");
		return view;
	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row instead of on every bind.
	 */
	class ViewHolder {
		ImageView pictureIv;
		TextView titleTx,fromTx,viewedTx;
	}
}
