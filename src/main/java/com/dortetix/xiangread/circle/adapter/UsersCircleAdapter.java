/*
 * Lists the circles a user belongs to, one row each, showing a logo loaded by Glide, the name, and
 * the update count. Rows are recycled through a ViewHolder, and the divider line under the last
 * row is hidden.
 */
package com.dortetix.xiangread.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.circle.entity.Circle;
import com.dortetix.xiangread.view.RoundAngleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class UsersCircleAdapter extends AppBaseAdapter<Circle>{

	public UsersCircleAdapter(Context context, List<Circle> data) {
		super(context, data);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
 		if(view==null){
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_users_circle, null);
			holder.logo = (RoundAngleImageView)view.findViewById(R.id.logo);
			holder.name = (TextView)view.findViewById(R.id.name);
			holder.update = (TextView)view.findViewById(R.id.update);
			holder.line = view.findViewById(R.id.line);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		// The check is redone on every bind because recycled views keep whatever visibility they
		// had before; with 5 items only position 4 hides the line.
		if(position==mData.size()-1){
			holder.line.setVisibility(View.GONE);
		}else
			holder.line.setVisibility(View.VISIBLE);
		
		Circle circle = mData.get(position);
		// The placeholder is shown until the logo finishes loading, and also when circle.logo
		// cannot be loaded.
		Glide.with(mContext).load(circle.logo).placeholder(R.drawable.default_circle_logo).into(holder.logo);        
		holder.name.setText(circle.name);
		// Converted to a string because setText(int) would treat the number as a resource id.
		holder.update.setText(String.valueOf(circle.update));

		return view;
	}
	
	private class ViewHolder {
		
		public RoundAngleImageView logo;
		public TextView name;
		public TextView update;
		public View line;
	}

}
