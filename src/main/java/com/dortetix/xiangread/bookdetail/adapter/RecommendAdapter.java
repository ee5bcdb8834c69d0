/*
 * Shows at most six recommended books, each with its cover, author and title, in a detail-page
 * recommendation list.
 */
package com.dortetix.xiangread.bookdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.entity.BookEntity;
import com.dortetix.xiangread.view.RoundAngleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class RecommendAdapter extends AppBaseAdapter<BookEntity> {

	private RequestManager mGlide;
	
	public RecommendAdapter(Context context, List<BookEntity> list) {
		super(context, list);
		mGlide = Glide.with(context);
	}

	@Override
	public int getCount() {
		// Caps the row count at six: ten books give 6 rows, four books give 4, and an empty list
		// gives 0.
		return mData.size() > 6 ? 6 : mData.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so no ViewHolder or tag is
		// used.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_detail_recommend, null);

		RoundAngleImageView cover = (RoundAngleImageView) convertView
				.findViewById(R.id.cover);
		TextView author = (TextView) convertView.findViewById(R.id.author);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		BookEntity book = mData.get(position);
		// RESULT caches only the decoded, transformed image on disk rather than the source data as
		// well.
		mGlide.load(book.image)
			  .diskCacheStrategy(DiskCacheStrategy.RESULT)
			  .placeholder(R.drawable.default_book_cover)
			  .into(cover);
		author.setText(book.author);
		title.setText(book.title);
		
		return convertView;
	}
}
