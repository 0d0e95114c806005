/*
 * Binds Project objects to ListView rows, using either the default index item layout or one passed
 * to the second constructor. getView reuses a recycled row's ViewHolder or inflates the layout and
 * caches its views; the area view is optional because some layouts lack it. Numeric category and
 * type codes are mapped to Chinese labels, then the publish time and view count are written.
 */
package com.valnovo.EBT_V1.adapters;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.domain.Project;

import java.util.List;

/**
 * 最新项目列表adapter
 */
public class ProjectListAdapter extends MyBaseAdapter {
	/* 数据 */
	private List<Project> projects;

	/**
	 * Layout inflated for each new row; it must contain index_item_title, index_item_cate_tx,
	 * index_item_type_tx, index_item_bottom and item_viewed, because these are used without null
	 * checks.
	 */
	private int layoutRes;

	public ProjectListAdapter(Context context, List<Project> projects, boolean currentNetState) {
		this.context = context;
		this.projects = projects;
		this.currentNetState = currentNetState;
		sdcardPath = Environment.getExternalStorageDirectory().getPath();
		layoutRes = R.layout.activity_index_list_item;
	}

	/**
	 * Same as the first constructor, except that the caller chooses the row layout.
	 */
	public ProjectListAdapter(Context context, List<Project> projects, boolean currentNetState, int layoutRes) {
		this.context = context;
		this.projects = projects;
		this.currentNetState = currentNetState;
		sdcardPath = Environment.getExternalStorageDirectory().getPath();
		this.layoutRes = layoutRes;
	}

	@Override
	public int getCount() {
		return projects.size();
	}

	@Override
	public Object getItem(int position) {
		return projects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 声明一个holder
		ViewHolder holder = null;
		// 缓存的view
		View view = convertView;

		// 如果缓存的view存在
		if (view != null) {
			// 复用当前view;
			holder = (ViewHolder) view.getTag();
		}

		else {
			// 1.加载布局
			view = View.inflate(context, layoutRes, null);
			// 2.创建ViewHolder

			holder = new ViewHolder();

			// 3.查找控件存到ViewHodler中

			holder.projectTitleTX = (TextView) view.findViewById(R.id.index_item_title);
			holder.projectCateTX = (TextView) view.findViewById(R.id.index_item_cate_tx);
			holder.projectTypeTX = (TextView) view.findViewById(R.id.index_item_type_tx);
			holder.projectOtherTX = (TextView) view.findViewById(R.id.index_item_bottom);
			holder.viewedTx = (TextView) view.findViewById(R.id.item_viewed);

			// 地区控件只在部分布局中存在
			View area = view.findViewById(R.id.index_item_area);
			// When the layout has no area view, areaTx stays null and binding skips it; one
			// adapter uses one layout, so every row behaves the same.
			if (area != null) {
				holder.areaTx = (TextView) area;
			}

			// 4.綁定ViewHolder對象
			view.setTag(holder);
		}

		Project project = projects.get(position);

		holder.projectTitleTX.setText(project.getProTitle());

		if (holder.areaTx != null) {
			holder.areaTx.setText(project.getAreaName());
		}

		// 设置项目分类 ：1为清洁项目，2为物业项目，其他为其他项目
		if (project.getCateId() == 1) {
			// For example, cateId 1 gives "清洁", 2 gives "物业", and any other value, such as 0 or 7,
			// gives "其他".
			holder.projectCateTX.setText("清洁");
		} else if (project.getCateId() == 2) {
			holder.projectCateTX.setText("物业");
		} else {
			holder.projectCateTX.setText("其他");
		}
		// 项目类别 ： 0：招标，1：预告，2：其他，3：中标，4：变更
		switch (project.getType()) {
		case 0:
			holder.projectTypeTX.setText("招标公告");
			break;
		case 1:
			holder.projectTypeTX.setText("招标预告");
			break;
		case 2:
			holder.projectTypeTX.setText("其他公示");
			break;
		case 3:
			holder.projectTypeTX.setText("中标公示");
			break;
		case 4:
			holder.projectTypeTX.setText("招标变更");
			break;
		default:
			// Unknown codes clear the text, so a recycled row does not keep the previous project's
			// label.
			holder.projectTypeTX.setText("");
			break;
		}

		holder.projectOtherTX.setText("发布时间：" + project.getCtime());
		// Concatenating "" passes a String rather than a possible resource id.
		holder.viewedTx.setText(project.getViewed()+"");
		return view;
	}

	class ViewHolder {
		/** 项目名称 */
		TextView projectTitleTX;
		/** 项目分类：1为清洁项目，2为物业项目，其他为其他项目 */
		TextView projectCateTX;
		/** 项目类别 ： 0：招标，1：预告，2：其他，3：中标，4：变更 */
		TextView projectTypeTX;
		/** 项目发布时间 */
		TextView projectOtherTX;
		TextView areaTx;
		TextView viewedTx;
	}
}
