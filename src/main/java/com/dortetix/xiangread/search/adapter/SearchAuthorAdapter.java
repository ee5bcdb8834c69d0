/*
 * Binds a list of author entities to list rows, each showing a circular avatar and a name.
 * getCount and getItem read the caller's list directly, so row positions are indices into that
 * list, and getItemId returns the position itself. getView inflates a row only when no recycled
 * view is given, keeps the row's child views in a ViewHolder stored as the view's tag, then fills
 * the name and starts a Glide load for the avatar.
 */
package com.dortetix.xiangread.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.library.glide.transformations.BlurTransformation;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.search.entity.AuthorEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class SearchAuthorAdapter extends BaseAdapter {

	private List<AuthorEntity> list;
	private Context context;
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row currently being
	 * bound.
	 */
	private ViewHolder holder;
	private BlurTransformation blurTrans;
	private CropCircleTransformation cropCircleTrans;

	public SearchAuthorAdapter(List<AuthorEntity> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.blurTrans = new BlurTransformation(context,20);
		// Built once in the constructor and shared by every row's avatar request instead of being
		// created per bind.
		this.cropCircleTrans = new CropCircleTransformation(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_author_item, null);
			holder.search_author_image = (ImageView) convertView
					.findViewById(R.id.search_author_image);
			holder.search_author_name = (TextView) convertView
					.findViewById(R.id.search_author_name);
			// The tag lets later calls that receive this view as convertView skip inflation and
			// the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AuthorEntity author = list.get(position);
		String imageUrl = author.getImageUrl();
		// The default head drawable fills the slot while loading and when the load fails, and
		// passing the ImageView lets Glide replace any request still attached from the row's
		// previous position; RESULT disk caching stores the transformed image.
		Glide.with(context)
		.load(imageUrl)
		.placeholder(R.drawable.default_user_head)
		.error(R.drawable.default_user_head).centerCrop().crossFade()
		.bitmapTransform(cropCircleTrans)
		.diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.search_author_image);
		holder.search_author_name.setText(author.getName());

		return convertView;
	}

	class ViewHolder {
		private ImageView search_author_image;
		private TextView search_author_name;
	}
}
