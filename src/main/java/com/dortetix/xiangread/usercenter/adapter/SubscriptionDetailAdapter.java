/*
 * Binds each RecordInfo of a subscription-detail list to a row that shows the chapter title, the
 * amount spent with its label, and the record's addtime as given.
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

public class SubscriptionDetailAdapter extends AppBaseAdapter<RecordInfo> {
	public SubscriptionDetailAdapter(Context context, List<RecordInfo> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_subscription_detail, null);
			holder.chapter = (TextView) view.findViewById(R.id.chapter);
			holder.count = (TextView) view.findViewById(R.id.count);
			holder.date = (TextView) view.findViewById(R.id.date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// chapterTitle, totalMoney and addtime are the only fields of the record this row reads.
		RecordInfo data = mData.get(i);
		holder.chapter.setText(data.chapterTitle);
		// For example, a totalMoney of 12 is shown as "消费12".
		holder.count.setText("消费" + data.totalMoney);
		holder.date.setText(data.addtime);
		return view;
	}

	class ViewHolder {
		public TextView chapter;
		public TextView count;
		public TextView date;
	}
}
