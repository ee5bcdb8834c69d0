/*
 * Sizes and loads the pictures attached to a topic or comment: each row gets an ImageView whose
 * layout size is the image's own pixel size, scaled down to fit a width limit derived from the
 * screen width. The small flag picks the tighter limit, which TopicCommentAdapter passes for
 * pictures inside comment rows.
 */
package com.dortetix.xiangread.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.SizeImage;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.List;

/**
 * 话题图片适配器
 */
public class TopicPictureAdapter extends AppBaseAdapter<SizeImage> {

    private boolean small;

    public TopicPictureAdapter(Context context, List<SizeImage> data, boolean small) {
        super(context, data);
        this.small = small;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated fresh on every call, so each row gets its own new layout params.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_pic, null);
        ImageView click_pic = (ImageView) convertView.findViewById(R.id.imageview);
        final SizeImage p = mData.get(position);
        int width = p.getWidth();
        int height = p.getHeight();
        LogUtils.i("TopicPictureAdapter", "yuan width : " + width);
        LogUtils.i("TopicPictureAdapter", "yuan height : " + height);
        int maxWidth = 0;
        // The limit is the screen width minus 73dp when small is set, otherwise minus 20dp.
        if (small) {
            maxWidth = SystemUtils.getScreenWidth(mContext) - SystemUtils.dp2px(mContext, 73);
            LogUtils.i("TopicPictureAdapter", "maxWidth small : " + maxWidth);
        } else {
            maxWidth = SystemUtils.getScreenWidth(mContext) - SystemUtils.dp2px(mContext, 20);
            LogUtils.i("TopicPictureAdapter", "maxWidth : " + maxWidth);
        }
        // Only images wider than the limit are scaled, keeping the aspect ratio with integer math,
        // e.g. 1200x800 under a 1000px limit becomes 1000x666; narrower images keep their original
        // size.
        if (width > maxWidth) {
            height = height * maxWidth / p.getWidth();
            width = maxWidth;
        }
        LogUtils.i("TopicPictureAdapter", "hou width : " + width);
        LogUtils.i("TopicPictureAdapter", "hou height : " + height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        lp.topMargin = SystemUtils.dp2px(mContext, 5);
        click_pic.setLayoutParams(lp);
        // The placeholder drawable shows until Glide finishes loading the URL.
        Glide.with(mContext).load(p.getUrl()).placeholder(R.drawable.default_circle_logo).into(click_pic);
        return convertView;
    }
}
