/*
 * Builds the rows of a ranked list of PkData entries: a cover image loaded through Glide, title,
 * category, author, serial status, total received 香币 and description. The first three positions
 * carry a rank badge and the last row drops its divider, so how a row looks depends on its
 * position as well as its data. Row views are reused through a ViewHolder stored in the tag, which
 * is why each position-dependent view is explicitly shown or hidden on every call.
 */
package com.dortetix.xiangread.bookdetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.bookdetail.entity.PkData;
import com.dortetix.xiangread.view.RoundAngleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.List;

public class PkAdapter extends AppBaseAdapter<PkData> {

	private RequestManager mGlide;
	
	public PkAdapter(Context context, List<PkData> list) {
		super(context, list);
		mGlide = Glide.with(context);
	}

	class ViewHolder {
        private RoundAngleImageView cover;
        private ImageView orderTag;
        private TextView title;
        private TextView type; // 类型
        private TextView author; // 作者
        private TextView status;
        private TextView money; // 获赠香币
        private TextView intro; // 简介
        private View divider;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_pk, null);
			holder.cover = (RoundAngleImageView) convertView.findViewById(R.id.cover);
			holder.orderTag = (ImageView) convertView.findViewById(R.id.order_tag);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.intro = (TextView) convertView.findViewById(R.id.intro);
			holder.divider = convertView.findViewById(R.id.divider);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Rank badges exist only for positions 0, 1 and 2; every other row sets the badge GONE so
		// that a recycled view that showed a badge does not keep it.
		if(0 == position) {
			holder.orderTag.setVisibility(View.VISIBLE);
			holder.orderTag.setBackgroundResource(R.drawable.sort_one);
		} else if (1 == position) {
			holder.orderTag.setVisibility(View.VISIBLE);
			holder.orderTag.setBackgroundResource(R.drawable.sort_two);
		} else if (2 == position) {
			holder.orderTag.setVisibility(View.VISIBLE);
			holder.orderTag.setBackgroundResource(R.drawable.sort_three);
		} else {
			holder.orderTag.setVisibility(View.GONE);
		}
		
		// Hides the divider under the final row only; with 5 items, position 4 has no divider and
		// positions 0 to 3 do.
		if (position == (getCount() - 1)) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		PkData data = mData.get(position);
		mGlide.load(data.cover)
			  .placeholder(R.drawable.default_book_cover)
			  .diskCacheStrategy(DiskCacheStrategy.ALL)
			  .into(holder.cover);
		
		holder.title.setText(data.title);
		holder.type.setText(data.sortName);
		holder.author.setText(data.author);
		// Follows PkData's status convention: 0 is shown as 连载中 and 1 as 已完结.
		if (data.status == 0) {
			holder.status.setText("连载中");
		} else if ( data.status == 1) {
			holder.status.setText("已完结");
		}
		// The text is the 获赠香币： label, then total as formatted by SystemUtils.transferNum, then
		// the 香币 suffix.
		String getMoney = "获赠香币：";
		getMoney = getMoney + SystemUtils.transferNum(data.total) + "香币";
		holder.money.setText(getMoney);
		holder.intro.setText(data.description);

		return convertView;
	}
}
