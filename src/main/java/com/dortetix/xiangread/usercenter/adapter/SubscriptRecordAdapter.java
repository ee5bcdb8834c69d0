/*
 * Binds each RecordInfo of a subscription-record list to a row with its title and count, reusing
 * the inflated row through a ViewHolder kept in the view's tag.
 */
package com.dortetix.xiangread.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.usercenter.entity.RecordInfo;

import java.util.List;

public class SubscriptRecordAdapter extends AppBaseAdapter<RecordInfo> {
	public SubscriptRecordAdapter(Context context, List<RecordInfo> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_subscription_record, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.count = (TextView) view.findViewById(R.id.count);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The record at position i supplies both texts; no other fields are read.
		RecordInfo data = mData.get(i);
		holder.title.setText(data.title);
		// The empty-string concatenation makes count a String, so setText does not take an int as
		// a resource id.
		holder.count.setText(data.count + "");
		return view;
	}

	class ViewHolder {
		public TextView title;
		public TextView count;
	}
}
