/*
 * Extends ListView with a pull-down refresh header and a load-more footer, both driven from
 * onTouchEvent. The header is collapsed by shrinking its content's layout height, while the footer
 * is added or removed by setPullLoadEnable. A gesture that starts a refresh or load sets
 * mPullRefreshing or mPullLoading and calls the registered listener; the caller must later call
 * stopRefresh or stopLoadMore, or further refreshes and loads stay blocked.
 */
package com.valnovo.EBT_V1.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部（xlistview_header）是列表的第0项：下拉超过头部高度后松开即刷新；
 * 底部（xlistview_footer）点击或在列表末尾上拉后松开即加载更多。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 手指移动距离与头部展开高度之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 在列表末尾上拉超过此距离（px）松开即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener mListViewListener;
	private View mHeaderContent;
	private TextView mHeaderHint, mHeaderTime;
	private View mHeaderArrow, mHeaderProgress;
	private int mHeaderHeight;
	private View mFooterView;
	private TextView mFooterHint;
	private View mFooterProgress;

	/**
	 * -1 means no touch is being tracked; onTouchEvent resets it to -1 after each gesture ends.
	 */
	private float mLastY = -1;
	private float mFooterPull = 0;
	private boolean mEnablePullLoad, mPullRefreshing, mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout header = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// Reads the full height from the layout before collapsing it, so this value is both the
		// refresh threshold and the height shown while refreshing.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		setHeaderHeight(0);
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * 开启或关闭加载更多（显示或移除底部）
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Checks the footer count so enabling twice does not add the footer twice.
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(mFooterView);
		} else if (!enable) {
			removeFooterView(mFooterView);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			setHeaderHint(R.string.xlistview_header_hint_normal);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterHint(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is positive when the finger moves down; for example 180 px down grows the
			// header by 180 / 1.8 = 100 px.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderContent.getLayoutParams().height;
			// An open header also takes upward moves, so pushing up shrinks it again.
			if (getFirstVisiblePosition() == 0 && (visible > 0 || deltaY > 0)) {
				setHeaderHeight(visible + (int) (deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					setHeaderHint(mHeaderContent.getLayoutParams().height > mHeaderHeight
							? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
				}
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& deltaY < 0) {
				// Subtracting the negative deltaY adds the upward distance; this branch runs only
				// when the last row, the footer when shown, is visible.
				mFooterPull -= deltaY;
				setFooterHint(mFooterPull > PULL_LOAD_MORE_DELTA
						? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			// Any action other than down or move ends the gesture: a release past the header's
			// full height starts one refresh, then the header snaps to full height while
			// refreshing or to 0 otherwise.
			mLastY = -1;
			if (!mPullRefreshing && mHeaderContent.getLayoutParams().height > mHeaderHeight) {
				mPullRefreshing = true;
				setHeaderHint(R.string.xlistview_header_hint_loading);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			setHeaderHeight(mPullRefreshing ? mHeaderHeight : 0);
			// For example three upward moves of 20 px give 60, which is over 50 and starts a load.
			if (mFooterPull > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			mFooterPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Guards against a second onLoadMore from a footer tap while a load is running.
		if (!mPullLoading) {
			mPullLoading = true;
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	private void setHeaderHeight(int height) {
		// Clamped at 0, so a strong upward move cannot give a negative height.
		mHeaderContent.getLayoutParams().height = Math.max(height, 0);
		mHeaderContent.requestLayout();
	}

	private void setHeaderHint(int resId) {
		mHeaderHint.setText(resId);
		boolean loading = resId == R.string.xlistview_header_hint_loading;
		mHeaderArrow.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
		mHeaderProgress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
	}

	private void setFooterHint(int resId) {
		mFooterHint.setText(resId);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterProgress.setVisibility(View.INVISIBLE);
	}
}
