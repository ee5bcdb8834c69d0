/*
 * Shows a friend ranking list. Each row gives a one-based rank taken from the position, the
 * nickname, the ranking count as a coloured number followed by 次, and a circular avatar. A
 * RequestManager and a circle transformation created in the constructor serve every row. The
 * ViewHolder is kept in a field that each getView call repoints at the row being bound.
 */
package com.dortetix.xiangread.xiangguo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.xiangguo.entity.RankingPeople;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class FriendRankingAdapter extends AppBaseAdapter<RankingPeople> {
    /**
     * Holds the holder of the row being bound; it is reassigned on every getView call, so it is
     * meaningful only within that call.
     */
    private ViewHolder viewHolder;
    private RequestManager mGlide;
    private CropCircleTransformation circleTransformation;

    public FriendRankingAdapter(Context context, List<RankingPeople> data) {
        super(context, data);
        mGlide = Glide.with(context);
        circleTransformation = new CropCircleTransformation(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_friend_ranking, null);
            viewHolder.ranking_index = (TextView) convertView.findViewById(R.id.ranking_index);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            viewHolder.ranking_number = (TextView) convertView.findViewById(R.id.ranking_number);
            viewHolder.user_logo = (ImageView) convertView.findViewById(R.id.user_logo);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RankingPeople item = mData.get(position);

        // The rank comes from the list order, not from the item. Position 0 shows "1" and position
        // 9 shows "10".
        viewHolder.ranking_index.setText("" + (position + 1));
        viewHolder.nickname.setText(item.nickName);
        // Html.fromHtml turns the font tag into a coloured span around the number; a rankingNum of
        // 12 shows "12次" with only "12" coloured.
        viewHolder.ranking_number.setText(Html.fromHtml("<font color=#fb7299>" + item.rankingNum + "</font>次"));
        mGlide.load(item.logo).placeholder(R.drawable.default_user_head).bitmapTransform(circleTransformation).into(viewHolder.user_logo);

        return convertView;
    }

    private class ViewHolder {
        private TextView ranking_index;
        private TextView nickname;
        private TextView ranking_number;
        private ImageView user_logo;
    }
}
