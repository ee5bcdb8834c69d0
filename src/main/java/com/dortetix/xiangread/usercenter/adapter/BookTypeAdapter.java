/*
 * Shows book categories as circular images with names and lets the user toggle categories in a
 * shared list of selected type ids. Each text entry holds a display name and an integer id
 * separated by a space. The name is shown, and the id is what goes into the selection list. A tap
 * on the image edits that list in place and calls notifyDataSetChanged, so getView redraws every
 * selection mark from it. getBookSelsectlist returns the same list object the caller passed to the
 * constructor.
 */
package com.dortetix.xiangread.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.bumptech.glide.Glide;

import java.util.List;

public class BookTypeAdapter extends BaseAdapter {
	private List<Integer> imagelist;
	private List<String> textList;
	/**
	 * Selected type ids, changed in place by image taps and handed back by getBookSelsectlist, so
	 * the caller sees each change directly.
	 */
	private List<Integer> selsectlist;
	private Context context;
	/**
	 * Reset at the start of each getView call; it only holds the holder of the row being bound.
	 */
	private ViewHolder holder = null;

	public BookTypeAdapter(Context context, List<Integer> imagelist,
			List<String> textList, List<Integer> selsectlist) {
		super();
		this.imagelist = imagelist;
		this.textList = textList;
		this.context = context;
		this.selsectlist = selsectlist;
	}

	@Override
	public int getCount() {
		// The row count comes from imagelist, so textList needs at least as many entries or the
		// get and split calls fail.
		return imagelist.size();
	}

	@Override
	public Object getItem(int position) {
		return imagelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView imageview;
		ImageView imageSelect,book_type_select_bg;
		TextView textView;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so the row gets default layout params from the list.
			convertView = View.inflate(context, R.layout.user_select_hobby_item, null);
			holder.imageview=(ImageView) convertView.findViewById(R.id.book_type_img);
			holder.textView=(TextView) convertView.findViewById(R.id.book_type_name);
			holder.imageSelect=(ImageView) convertView.findViewById(R.id.book_type_select);
			holder.book_type_select_bg=(ImageView) convertView.findViewById(R.id.book_type_select_bg);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For an entry "Fantasy 3" this shows "Fantasy", and 3 is later parsed as the id. An entry
		// without a space fails at index 1.
		holder.textView.setText(textList.get(position).split(" ")[0]);
		// The circle crop is applied to both the category image and the placeholder load.
		Glide.with(context).load(imagelist.get(position)).placeholder(R.drawable.default_user_head).bitmapTransform(new CropCircleTransformation(context)).into(holder.imageview);
		holder.imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toggle the type id (second part of the text entry) in the selection
				int a = Integer.parseInt(textList.get(position).split(" ")[1]);
				if (!selsectlist.contains(a)) {
					selsectlist.add(Integer.parseInt(textList.get(position).split(" ")[1]));
				}else {
					for(int i=0;i<selsectlist.size();i++){
						if ((selsectlist.get(i)) == a) {
							selsectlist.remove(i);
						}
					}
				}
				notifyDataSetChanged();
			}
		});
		// Both visibility branches are needed because a recycled row keeps the marks of the item
		// it showed before.
		int indexof = Integer.parseInt(textList.get(position).split(" ")[1]);
		if (selsectlist.contains(indexof)) {
			holder.imageSelect.setVisibility(View.VISIBLE);
			holder.book_type_select_bg.setVisibility(View.VISIBLE);
			Glide.with(context).load(R.drawable.hobby_select_bg).bitmapTransform(new CropCircleTransformation(context)).into(holder.book_type_select_bg);
		}else {
			holder.book_type_select_bg.setVisibility(View.INVISIBLE);
			holder.imageSelect.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public List<Integer> getBookSelsectlist() {
		return selsectlist;
	}

}
