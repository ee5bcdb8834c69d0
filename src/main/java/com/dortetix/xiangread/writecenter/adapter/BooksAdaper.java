/*
 * Fills each row of the author's book list from a BookInfo. The cover loads through Glide with a
 * placeholder, and the status label is chosen from status and isfinish. Rows are recycled through
 * a ViewHolder kept in the view's tag.
 */
package com.dortetix.xiangread.writecenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.writecenter.entity.BookInfo;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 我的作品列表：封面、书名、状态和字数。
 */
public class BooksAdaper extends AppBaseAdapter<BookInfo> {

	public BooksAdaper(Context context, List<BookInfo> list) {
		super(context, list);
	}

	class ViewHolder {
		private ImageView cover;
		private TextView title;
		private TextView status; // 连载中/已完结/退稿
		private TextView wordCount; // 字数
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The child views are looked up only when a row is first inflated. A recycled row gets
		// them back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.write_item_book, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.cover);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.wordCount = (TextView) convertView.findViewById(R.id.word_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BookInfo book = mData.get(position);
		// Glide ties the request to the ImageView, so a recycled row's earlier cover load is
		// replaced instead of landing in the wrong row.
		Glide.with(mContext).load(book.image)
				.placeholder(R.drawable.default_book_cover)
				.into(holder.cover);
		holder.title.setText(book.title);
		// status 5 is a rejected book, which the other screens lock the same way as a finished one.
		if (book.status == 5) {
			// The rejected check runs first, so a rejected book shows 退稿 even when isfinish is 1.
			holder.status.setText("退稿");
		} else if (book.isfinish == 1) {
			holder.status.setText("已完结");
		} else {
			holder.status.setText("连载中");
		}
		holder.wordCount.setText("字数：" + book.wordtotal);

		return convertView;
	}
}
