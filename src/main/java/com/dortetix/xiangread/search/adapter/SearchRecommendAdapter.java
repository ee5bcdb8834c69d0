/*
 * Binds search books to grid cells that reuse the bookshelf grid layout, showing a cover, a title
 * and an author. The shelf layout's update icon, selection checkbox and skip view are hidden on
 * every bind, so the cells never show shelf-only state. getCount follows the caller's list, but
 * getItem returns null and getItemId returns 0 for every position. A click handler therefore has
 * to read the list by position itself.
 */
package com.dortetix.xiangread.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.search.entity.SearchBook;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchRecommendAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, so changes the caller makes to this list show up after the next
	 * notifyDataSetChanged.
	 */
	private List<SearchBook> list;
	private Context context;
	
	public SearchRecommendAdapter(List<SearchBook> list, Context context) {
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder for the new or recycled cell.
		final ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			// Inflated against the parent with attachToRoot false, so the layout params from the
			// XML are applied but the adapter view still adds the cell itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_bookshelf, parent, false);
			holder.imagecover =(ImageView) convertView.findViewById(R.id.cover);
			holder.booktitle =(TextView) convertView.findViewById(R.id.book_name);
			holder.author =(TextView) convertView.findViewById(R.id.read_info);
			holder.newtag =(ImageView) convertView.findViewById(R.id.update_icon);
			holder.checkbtn =(CheckBox) convertView.findViewById(R.id.select);
			holder.skip =convertView.findViewById(R.id.skip);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchBook book = list.get(position);
		String url = book.getPicUrl();
		// The ImageView is passed to into() so a recycled cell's earlier request is cancelled
		// and the placeholder is shown while the cover loads.
		Glide
		.with(context)
		.load(url)
		.placeholder(R.drawable.default_book_cover)
		.into(holder.imagecover);
		holder.booktitle.setText(book.getName());
		holder.author.setText(book.getAuthor());
		// These three are hidden on every bind, so whether a cell is new or recycled, it shows
		// only the cover, title and author.
		holder.newtag.setVisibility(View.GONE);
		holder.checkbtn.setVisibility(View.GONE);
		holder.skip.setVisibility(View.GONE);
		return convertView;
	}
	class ViewHolder {
		private ImageView imagecover;
		private TextView booktitle;
		private TextView author;
		private ImageView newtag;
		private CheckBox checkbtn;
		private View skip;
	}

}
