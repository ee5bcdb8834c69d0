/*
 * Builds rows for pinned topics: each row shows the topic title plus a label, label colour and
 * icon chosen from topic.notice. A fresh view is inflated on every call, so no holder is kept and
 * no state from an earlier row has to be reset.
 */
package com.dortetix.xiangread.circle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.circle.entity.Topic;
import com.bumptech.glide.Glide;

import java.util.List;

public class TopPostsAdapter extends AppBaseAdapter<Topic> {

    public TopPostsAdapter(Context context, List<Topic> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every row starts from the layout's default text and icon.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_top_post, null);

        ImageView type_icon = (ImageView) convertView.findViewById(R.id.type_icon);
        TextView type = (TextView) convertView.findViewById(R.id.type);
        TextView title = (TextView) convertView.findViewById(R.id.title);

        final Topic topic = mData.get(position);
        // Values 0, 2 and 3 each set a label text, a label colour and an icon; 1 and any other
        // value set none of them, so those rows keep the layout's own type text and icon.
        switch (topic.notice) {
            case 0:
                type.setText("置顶");
                type.setTextColor(Color.parseColor("#fb7299"));
                Glide.with(mContext).load(R.drawable.top_post_icon).into(type_icon);
                break;
            case 1:
                break;
            case 2:
                type.setText("公告");
                type.setTextColor(Color.parseColor("#9ac2ff"));
                Glide.with(mContext).load(R.drawable.notice_post_icon).into(type_icon);
                break;
            case 3:
                type.setText("活动");
                type.setTextColor(Color.parseColor("#ffdb70"));
                Glide.with(mContext).load(R.drawable.activity_post_icon).into(type_icon);
                break;
            default:


                break;
        }
        title.setText(topic.title);
        return convertView;
    }
}
