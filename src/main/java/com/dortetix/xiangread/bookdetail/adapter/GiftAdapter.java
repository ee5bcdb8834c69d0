/*
 * Fills gift list rows from a list of Gift items, drawing each gift's image in a circular view,
 * its title, and its price with a currency suffix and color chosen by moneyType. The row whose
 * position equals giftIndex gets a distinct border color so it stands out as selected, and every
 * other row gets the neutral border. Rows are recycled through a ViewHolder kept in the view's
 * tag, so each getView call resets border, image, title and price for the current position.
 */
package com.dortetix.xiangread.bookdetail.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.bookdetail.entity.Gift;
import com.dortetix.xiangread.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

public class GiftAdapter extends AppBaseAdapter<Gift> {

	/**
	 * Position of the highlighted row; a value outside 0 to count-1 leaves every row with the
	 * neutral border.
	 */
	private int giftIndex;
	private RequestManager mGlide;
	
	public GiftAdapter(Context context, List<Gift> list, int index) {
		super(context, list);
		this.giftIndex = index;
		mGlide = Glide.with(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}
	
	/**
	 * Only stores the index; rows pick up the new border the next time getView runs for them.
	 */
	public void setGiftIndex(int index) {
		giftIndex = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_gift, null);
			holder.giftImg = (CircleImageView) convertView.findViewById(R.id.gift_img);
			holder.giftName = (TextView) convertView.findViewById(R.id.gift_name);
			holder.giftPrice = (TextView) convertView.findViewById(R.id.gift_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (giftIndex == position) {
			holder.giftImg.setBorderColor(mContext.getResources().getColor(R.color.color_f97598));
		} else {
			holder.giftImg.setBorderColor(mContext.getResources().getColor(R.color.color_dedede));
		}
		
		Gift gift = mData.get(position);
		final ViewHolder temp = holder;
		mGlide.load(gift.image)
			  .asBitmap()
			  .diskCacheStrategy(DiskCacheStrategy.ALL)
			  .placeholder(R.drawable.default_user_head)
			  .into(temp.giftImg);
		
		holder.giftName.setText(gift.title);
		
		// Any moneyType other than 1 gets the 香豆 suffix; for example, price 50 with moneyType 1
		// shows 50香币.
		if(gift.moneyType == 1) {
			holder.giftPrice.setText(gift.price + "香币");
			holder.giftPrice.setTextColor(0xFFFB7299);
		} else {
			holder.giftPrice.setText(gift.price + "香豆");
			holder.giftPrice.setTextColor(0xFFF5A623);
		}
		return convertView;
	}
	
	class ViewHolder {
		public CircleImageView giftImg;
		public TextView giftName;
		public TextView giftPrice;
	}

}
