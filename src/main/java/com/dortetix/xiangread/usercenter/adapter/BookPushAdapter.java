/*
 * Renders each push setting as a row with the book's name and a checkbox, reusing recycled rows
 * through a ViewHolder kept in the row's tag. The checkbox only mirrors the setting's push flag.
 * Nothing here writes a change back to the list held by the base adapter.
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
import com.dortetix.xiangread.usercenter.BookPushSettingActivity;

import java.util.List;

public class BookPushAdapter extends AppBaseAdapter<BookPushSettingActivity.PushSetting> {

    public BookPushAdapter(Context mContext, List<BookPushSettingActivity.PushSetting> mData) {
        super(mContext, mData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder toHolder = null;
        if(convertView == null){
            toHolder = new ViewHolder();
            // Inflating against the parent with attachToRoot false applies the layout's own
            // LayoutParams and leaves attaching the row to the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_center_book_push_item, parent, false);
            toHolder.name = (TextView) convertView.findViewById(R.id.textview);
            toHolder.check = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(toHolder);
        }else{
            toHolder = (ViewHolder) convertView.getTag();
        }

        BookPushSettingActivity.PushSetting bps = mData.get(position);
        toHolder.name.setText(bps.bookName);
        // The checked state is set on every bind because a recycled row still shows the previous
        // item's state.
        toHolder.check.setChecked(bps.push);
        return convertView;
    }

    private class ViewHolder {
        public TextView name;
        private CheckBox check;
    }
}
