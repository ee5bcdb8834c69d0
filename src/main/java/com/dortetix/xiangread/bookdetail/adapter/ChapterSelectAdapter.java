/*
 * Lists chapter ranges in groups of fifty, taking the book's total chapter count from the first
 * element of the data list.
 */
package com.dortetix.xiangread.bookdetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;

import java.util.List;

public class ChapterSelectAdapter extends AppBaseAdapter<Integer> {

    private int chapterCount;

    public ChapterSelectAdapter(Context context, List<Integer> data) {
        super(context, data);
        // Needs a non-empty list, since get(0) throws on an empty one.
        chapterCount = data.get(0);
    }

    @Override
    public int getCount() {
        // Rounds the group count up: 120 chapters gives 120/50 = 2 with remainder 20, so 3 groups,
        // while 100 gives exactly 2.
        return chapterCount % 50 == 0 ? chapterCount/50 : chapterCount/50+1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_chapter_select, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.text);

        // Position 2 starts at 2*50+1 = 101.
        int start = position * 50 + 1;
        if (start <= chapterCount) {
            textView.setText(start + " - " + (position + 1) * 50 + "章");
        }

        return convertView;
    }
}
