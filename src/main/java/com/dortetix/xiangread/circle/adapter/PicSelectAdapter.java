/*
 * Shows picture paths in a picker: each item loads its path with Glide and shows a checkbox that
 * is checked and numbered when the path appears in the selection list. The selection list is held
 * by reference and read on every bind, so the caller changes it and then asks the adapter to
 * redraw.
 */
package com.dortetix.xiangread.circle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dortetix.xiangread.R;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.SizeImage;
import com.lib.basicframwork.utils.CommonUtil;

import java.util.List;

/**
 * 图片选择界面
 *
 */
public class PicSelectAdapter extends BaseAdapter {

    /**
     * Paths to show, one per item; position indexes straight into this list.
     */
    private List<String> datas;

    /**
     * Picked images in pick order; an item's checkbox number comes from its place in this list.
     */
    private List<SizeImage> selects;

    private Context mCtx;

    private class ViewHolder {
        public ImageView imageview;

        public CheckBox checkbox;
    }

    public PicSelectAdapter(List<String> datas, List<SizeImage> selects, Context mCtx) {
        this.datas = datas;
        this.selects = selects;
        this.mCtx = mCtx;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view keeps its ViewHolder in the tag, so the child views are looked up only
        // once per inflated view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mCtx, R.layout.item_pic_select, null);
            holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.check);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String path = datas.get(position);
        Glide.with(mCtx).load(path).into(holder.imageview);
        // A result of -1 is treated as not picked; any other value is a 0-based place in selects,
        // shown 1-based, e.g. the third pick shows "3".
        int index = CommonUtil.contains(selects, path);
        if (index == -1) {
            holder.checkbox.setChecked(false);
            holder.checkbox.setText("");
        } else {
            holder.checkbox.setChecked(true);
            holder.checkbox.setText("" + (index + 1));
        }
        return convertView;
    }
}
