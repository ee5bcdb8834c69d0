/*
 * Turns each string of the list into a single-line, centred grey label on a white, rounded, thinly
 * outlined background built in code, so no layout file is needed. A recycled TextView keeps its
 * styling and only has its text replaced.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Adapter of TagCloudLayout: each string becomes a small text label in a rounded grey frame.
 */
public class TagBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public TagBaseAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero items instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tag;
        // Any TextView handed back for reuse already has the styling below, so only its text is
        // reset. TagCloudLayout always passes null here, so there each tag is built new.
        if (convertView instanceof TextView) {
            tag = (TextView) convertView;
        } else {
            float density = mContext.getResources().getDisplayMetrics().density;
            tag = new TextView(mContext);
            tag.setTextSize(13);
            tag.setTextColor(0xff666666);
            tag.setGravity(Gravity.CENTER);
            tag.setSingleLine(true);
            int h = (int) (12 * density);
            int v = (int) (5 * density);
            tag.setPadding(h, v, h, v);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(15 * density);
            // The stroke is at least 1 px, because at a density of 0.75 the cast alone would give
            // 0 and no outline.
            bg.setStroke(Math.max(1, (int) density), 0xffdddddd);
            bg.setColor(0xffffffff);
            tag.setBackgroundDrawable(bg);
        }
        tag.setText(getItem(position));
        return tag;
    }
}
