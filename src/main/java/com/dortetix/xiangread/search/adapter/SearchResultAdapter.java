/*
 * Binds search books to result rows that show a rounded cover, title, category, author, serial
 * status, label and a long description. It uses the same holder pattern as the other search
 * adapters: the row's views are looked up once, stored in the view's tag and reused when the view
 * is recycled. Positions are indices into the caller's list and also serve as item ids. The only
 * derived value is the status label, picked from the book's integer status.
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
import com.dortetix.xiangread.library.glide.transformations.RoundedCornersTransformation;
import com.dortetix.xiangread.search.entity.SearchBook;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	
	private List<SearchBook> list;
	private Context context;
	/**
	 * Shared field that is overwritten on each getView call, so it only refers to the holder of
	 * the row being bound right now.
	 */
	private ViewHolder holder;
	
	public SearchResultAdapter(List<SearchBook> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_result_cell, null);
			holder.search_result_cover = (ImageView) convertView.findViewById(R.id.search_book_cover);
			holder.search_result_title = (TextView) convertView.findViewById(R.id.search_result_title);
			holder.search_result_class = (TextView) convertView.findViewById(R.id.search_result_class);
			holder.search_result_author = (TextView) convertView.findViewById(R.id.search_result_author);
			holder.search_result_status = (TextView) convertView.findViewById(R.id.search_result_status);
			holder.search_result_tag = (TextView) convertView.findViewById(R.id.search_result_tag);
			holder.search_result_desc = (TextView) convertView.findViewById(R.id.search_result_desc);
			// Storing the holder here is what allows the else branch to reuse the row's views
			// without repeating the seven lookups.
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchBook book = list.get(position);
		String imageurl = book.getPicUrl();
		// A new RoundedCornersTransformation with arguments 10 and 0 and CornerType.ALL is created
		// for every bind, which rounds all four corners of the cover. The default cover is shown
		// while loading and on failure. RESULT disk caching keeps the transformed image, so
		// scrolling back to a row does not repeat the transform.
		Glide.with(context).load(imageurl).placeholder(R.drawable.default_book_cover).error(R.drawable.default_book_cover).centerCrop().crossFade().bitmapTransform(new RoundedCornersTransformation(context, 10, 0, RoundedCornersTransformation.CornerType.ALL)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.search_result_cover);
		holder.search_result_title.setText(book.getName());
		holder.search_result_class.setText(book.getClassType());
		holder.search_result_author.setText(book.getAuthor());
		// Only status 0 maps to the ongoing label; any other value, for example 1 or 2, maps to
		// the finished label.
		String status = book.getStatus() == 0 ? "连载中" : "已完结";
		holder.search_result_status.setText(status);
		// A label or description left null in the entity displays as empty text, because TextView
		// treats a null CharSequence as empty.
		holder.search_result_tag.setText(book.getLabelTag());
		holder.search_result_desc.setText(book.getDetailDesc());
		return convertView;
	}
	class ViewHolder {
		private ImageView search_result_cover;
		private TextView search_result_title;
		private TextView search_result_class;
		private TextView search_result_status;
		private TextView search_result_tag;
		private TextView search_result_author;
		private TextView search_result_desc;
	}
}
