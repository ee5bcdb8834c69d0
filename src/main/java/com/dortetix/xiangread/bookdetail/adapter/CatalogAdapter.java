/*
 * Renders the chapter catalogue. Each row shows a chapter title styled by whether the chapter is
 * paid, plus a hot marker when its chapter id appears in the supplied list of hot ids. Rows are
 * recycled through a tag-held view holder, so every colour and visibility is set explicitly on
 * each bind.
 */
package com.dortetix.xiangread.bookdetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.db.OnlineChapterInfo;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends BaseAdapter {
    private List<OnlineChapterInfo> mData;
    private Context mContext;
    /**
     * Chapter ids to flag as hot, matched against each chapter's chapterid by list containment.
     */
    private ArrayList<String> hotData;
    public CatalogAdapter(Context context,List<OnlineChapterInfo> data,ArrayList<String> hotData){
        this.mData = data;
        this.mContext = context;
        this.hotData = hotData;
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        OnlineChapterInfo bean;
        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.item_catalog, null);

            viewHolder = new ViewHolder();

            viewHolder.chapterName = (TextView) convertView.findViewById(R.id.chapter_name);
            viewHolder.free = (ImageView) convertView.findViewById(R.id.not_free);
            viewHolder.hot = (ImageView) convertView.findViewById(R.id.hot_iv);


            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bean = mData.get(position);
        viewHolder.chapterName.setText(bean.title);
        // A vip value of 0 takes the free style; any other value, not only 1, takes the paid
        // colour and shows the paid icon.
        if (bean.isvip == 0) {
            //免费
            viewHolder.chapterName.setTextColor(mContext.getResources().getColor(R.color.color_3c352a));
            viewHolder.free.setVisibility(View.GONE);
        } else {
            //收费
            viewHolder.chapterName.setTextColor(mContext.getResources().getColor(R.color.color_565656));
            viewHolder.free.setVisibility(View.VISIBLE);
        }
        // Both branches set visibility because a recycled row may still show the marker from its
        // previous chapter; INVISIBLE rather than GONE keeps the marker's space reserved, so
        // titles line up whether or not a chapter is hot.
        if(!hotData.isEmpty() && hotData.contains(bean.chapterid)){
            viewHolder.hot.setVisibility(View.VISIBLE);
        }else{
            viewHolder.hot.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView chapterName;
        public ImageView free,hot;

    }

    /**
     * Returns the same count as getCount.
     */
    public int getItemCount() {
        return mData.size();
    }
}
