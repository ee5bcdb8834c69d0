/*
 * Feeds a ListView one row per search keyword, inflating search_history_item rows and reusing
 * recycled rows through a ViewHolder kept in each row's tag, so findViewById runs only once per
 * inflated row.
 */
package com.dortetix.xiangread.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dortetix.xiangread.R;

import java.util.List;

/**
 * Adapter for the search history list: one keyword per row. The list is held by reference, so
 * changes to it appear after notifyDataSetChanged().
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;

	public SearchHistoryAdapter(List<String> list, Context context) {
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
		// The id is just the position, so it does not follow a keyword when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the layout params on the row's root element in
			// the XML are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_history_item, null);
			holder.search_history_text = (TextView) convertView
					.findViewById(R.id.search_history_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.search_history_text.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		private TextView search_history_text;
	}
}
