/*
 * Shows each VolumeInfo's title in a row inflated from write_item_volume. The title TextView
 * itself is stored as the view's tag in place of a holder object, so a recycled row only needs its
 * text replaced.
 */
package com.dortetix.xiangread.writecenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.writecenter.entity.VolumeInfo;

import java.util.List;

/**
 * 分卷列表（章节列表页），每行一个卷名。
 */
public class VolumeListActAdapter extends AppBaseAdapter<VolumeInfo> {

	public VolumeListActAdapter(Context context, List<VolumeInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.write_item_volume, null);
			title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		title.setText(mData.get(position).title);
		return convertView;
	}
}
