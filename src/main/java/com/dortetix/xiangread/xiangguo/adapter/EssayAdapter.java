/*
 * Binds a list of ShortArticle items into rows showing the cover image, the author's circular
 * avatar, the nickname, the title and the date. Tapping the author area opens that author's user
 * detail screen. One Glide RequestManager and one CropCircleTransformation are created in the
 * constructor and reused for every row. Rows are recycled through a ViewHolder stored as the view
 * tag.
 */
package com.dortetix.xiangread.xiangguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.circle.entity.ShortArticle;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.view.RoundAngleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.List;

public class EssayAdapter extends AppBaseAdapter<ShortArticle> {

    /**
     * Built from the constructor's context and shared by both image loads in every row.
     */
    private RequestManager mGlide;
    private CropCircleTransformation circleTrans;

    public EssayAdapter(Context context, List<ShortArticle> data) {
        super(context, data);
        mGlide = Glide.with(context);
        circleTrans = new CropCircleTransformation(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_essay, null);

            holder.author_msg = (LinearLayout) convertView.findViewById(R.id.author_msg);
            holder.author_logo = (ImageView) convertView.findViewById(R.id.author_logo);

            holder.essay_icon = (RoundAngleImageView) convertView.findViewById(R.id.essay_icon);
            holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            holder.essay_title = (TextView) convertView.findViewById(R.id.essay_title);
            holder.report_time = (TextView) convertView.findViewById(R.id.report_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShortArticle item = mData.get(position);
        holder.nickname.setText(item.nickname);

        // The corner radius and rounded corners are reapplied on every bind with the same values,
        // whether the view is new or recycled.
        holder.essay_icon.roundHeight = 30;
        holder.essay_icon.roundWidth = 30;
        holder.essay_icon.setRoundCorner(false, true, false, true);
        // The placeholder shows while the image loads; the avatar load below also passes through
        // the shared circle crop.
        mGlide.load(item.cover).placeholder(R.drawable.default_book_cover).into(holder.essay_icon);
        mGlide.load(item.logo).placeholder(R.drawable.default_user_head).
                bitmapTransform(circleTrans).into(holder.author_logo);
        holder.essay_title.setText(item.title);
        // addtime is formatted by SystemUtils with the pattern "yyyy_MM_dd".
        holder.report_time.setText(SystemUtils.timeStamp2Date(item.addtime, "yyyy_MM_dd"));
        // The handler reads mData at tap time using the bound position, so it sends the userid
        // found at that index when tapped. The id is sent as a String built with "" +.
        holder.author_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserDetailActivity.class);
                intent.putExtra("userid", "" + mData.get(position).userid);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        LinearLayout author_msg;
        ImageView author_logo;
        RoundAngleImageView essay_icon;
        public TextView nickname;
        TextView essay_title;
        TextView report_time;
    }
}
