/*
 * Binds each SystemMessage to a notice row: the sender name is a fixed label, the date is addtime
 * formatted by SystemUtils.transferSeconds, and the body is the message content. Rows are reused
 * through a ViewHolder kept in the view's tag.
 */
package com.dortetix.xiangread.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.usercenter.entity.SystemMessage;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.List;

public class SystemMsgAdapter extends AppBaseAdapter<SystemMessage> {
	public SystemMsgAdapter(Context context, List<SystemMessage> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_usercenter_sys_msg, null);
			holder.head = (ImageView) view.findViewById(R.id.head);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.comment = (TextView) view.findViewById(R.id.sysmsg);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Only addtime and content are read from the message.
		SystemMessage data = mData.get(i);
		// Every row carries the same sender label, because all entries in this list are system
		// notices.
		holder.name.setText("系统通知");
		// addtime is passed to SystemUtils.transferSeconds, and its result is what the date view
		// shows.
		holder.date.setText(SystemUtils.transferSeconds(data.addtime));
		holder.comment.setText(data.content);

		return view;
	}

	class ViewHolder {
		public ImageView head;
		public TextView name;
		public TextView date;
		public TextView comment;
	}
}
