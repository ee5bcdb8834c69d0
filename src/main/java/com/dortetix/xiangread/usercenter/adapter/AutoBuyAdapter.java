/*
 * Shows each AutoBuyData entry as a row holding the book name and a checkbox. Data and context
 * come from AppBaseAdapter through mData and mContext, and rows are recycled through a tag-held
 * ViewHolder.
 */
package com.dortetix.xiangread.usercenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.usercenter.entity.AutoBuyData;

import java.util.List;

public class AutoBuyAdapter extends AppBaseAdapter<AutoBuyData> {

    public AutoBuyAdapter(Context context, List<AutoBuyData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching keeps the parent's layout parameters;
            // the list attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_center_book_push_item, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.textview);
            holder.check = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AutoBuyData data = mData.get(position);
        holder.name.setText(data.bookName);
        // The box is checked when auto is 0 and unchecked for any other value. It is set on every
        // bind, so a recycled row never keeps its earlier state.
        holder.check.setChecked(data.auto == 0);

        return convertView;
    }

    private class ViewHolder {
        public TextView name;
        private CheckBox check;
    }
}
