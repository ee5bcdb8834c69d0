/*
 * Binds each RecordInfo of a tip-detail list to a row with two texts: the title reads as the
 * tipped totalMoney followed by the coin label, and the view named count shows addtime.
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

public class RewardDetailAdapter extends AppBaseAdapter<RecordInfo> {
	public RewardDetailAdapter(Context context, List<RecordInfo> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_reward_detail, null);
			holder.title = (TextView) view.findViewById(R.id.title);
			holder.count = (TextView) view.findViewById(R.id.count);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The view named count receives the record's addtime, not a count.
		RecordInfo data = mData.get(i);
		// For example, a totalMoney of 50 is shown as "打赏了50香币".
		holder.title.setText("打赏了" + data.totalMoney + "香币");
		holder.count.setText(data.addtime);

		return view;
	}

	class ViewHolder {
		public TextView title;
		public TextView count;
	}
}
