/*
 * Binds a list of Message objects to ListView rows, one per element. getView reuses the ViewHolder
 * from a recycled row's tag or inflates the message item layout and caches its four text views. It
 * then writes the title, the content and the creation time, which goes into both time fields.
 */
package com.valnovo.EBT_V1.adapters;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnovo.EBT_V1.R;
import com.valnovo.EBT_V1.domain.Message;

import java.util.List;

/**
 * 消息adapter
 * 
 */
public class MessageListAdapter extends MyBaseAdapter {
	/* 数据 */
	private List<Message> messages;

	/**
	 * currentNetState and sdcardPath fill the shared base fields; this adapter's getView reads
	 * neither.
	 */
	public MessageListAdapter(Context context, List<Message> messages, boolean currentNetState) {
		this.context = context;
		this.messages = messages;
		this.currentNetState = currentNetState;
		sdcardPath = Environment.getExternalStorageDirectory().getPath();

	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when items are inserted or removed.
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
			// The tag was set when this row was first inflated in the else branch.
			holder = (ViewHolder) view.getTag();
		}

		else {
			// 1.加载布局
			view = View.inflate(context, R.layout.activity_index_msg_item, null);
			// 2.创建ViewHolder

			holder = new ViewHolder();

			// 3.查找控件存到ViewHodler中

			holder.time1Tx = (TextView) view.findViewById(R.id.msg_item_time1_tx);
			holder.titleTx = (TextView) view.findViewById(R.id.msg_item_title_tx);
			holder.time2Tx = (TextView) view.findViewById(R.id.msg_item_time2_tx);
			holder.contentTx = (TextView) view.findViewById(R.id.msg_item_content_tx);

			// 4.綁定ViewHolder對象
			view.setTag(holder);
		}

		// ListView asks only for positions below getCount, so List.get stays in range.
		Message message = messages.get(position);

		holder.time1Tx.setText(message.getCtime());
		holder.titleTx.setText(message.getTitle());
		// Both time views receive the same getCtime value.
		holder.time2Tx.setText(message.getCtime());
		holder.contentTx.setText(message.getContent());

		return view;
	}

	class ViewHolder {
		/** 时间1 */
		TextView time1Tx;
		/** 消息标题 */
		TextView titleTx;
		/** 时间2 */
		TextView time2Tx;
		/** 消息内容 */
		TextView contentTx;
	}
}
