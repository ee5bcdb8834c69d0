/*
 * Binds one row per RankingPeople entry of a single ranking list, whose type is fixed at
 * construction by from. Each row shows a rank marker, a round avatar, the nickname, how many times
 * the person made the list, a formatted value and a label for that value. getView recycles rows
 * through a tagged ViewHolder. The first two positions get medal backgrounds and icons, and later
 * positions get a plain background and a rank number.
 */
package com.dortetix.xiangread.xiangguo.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.xiangguo.entity.RankingPeople;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.List;

/**
 * 排行榜适配器
 */
public class TuhaoAdapter2 extends AppBaseAdapter<RankingPeople> {

    private RequestManager mGlide;
    /**
     * 来自于哪个排行类型  1：土豪 2：活跃 3：人气 4：圈子活跃
     */
    private int from;

    /**
     * One circle-crop transformation shared by every avatar load.
     */
    private CropCircleTransformation circleTransfer;

    /**
     * Holder of the row being bound, reassigned on every getView call, so it is never per-row
     * state.
     */
    private ViewHolder viewHolder;

    /**
     * Caches the row's eight child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        private ImageView user_logo;
        private TextView nickname;
        private TextView ranking_number;
        private TextView on_ranking_list_number;
        private TextView value;
        private ImageView ranking_icon;
        private FrameLayout ranking_bg;
        private TextView value_type;
    }

    /**
     *
     * @param context 上下文
     * @param data 数据
     * @param from 来自于哪个排行榜类型
     */
    public TuhaoAdapter2(Context context, List<RankingPeople> data,int from) {
        super(context, data);
        mGlide = Glide.with(context);
        circleTransfer = new CropCircleTransformation(context);
        this.from = from;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_tuhao_list, null);
            viewHolder = new ViewHolder();
            viewHolder.ranking_bg = (FrameLayout) convertView.findViewById(R.id.ranking_bg);
            viewHolder.ranking_icon = (ImageView) convertView.findViewById(R.id.ranking_icon);
            viewHolder.ranking_number = (TextView) convertView.findViewById(R.id.ranking_number);
            viewHolder.user_logo = (ImageView) convertView.findViewById(R.id.user_logo);
            viewHolder.nickname = (TextView) convertView.findViewById(R.id.nickname);
            viewHolder.on_ranking_list_number = (TextView) convertView.findViewById(R.id.on_ranking_list_number);
            viewHolder.value = (TextView) convertView.findViewById(R.id.value);
            viewHolder.value_type = (TextView) convertView.findViewById(R.id.value_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RankingPeople people = mData.get(position);

        // Ranks are offset by two. Position 0 gets the silver medal (rank 2) and position 1 the
        // bronze (rank 3). From position 2 on, the number position + 2 is shown, e.g. position 2
        // shows 4. Each case sets the visibility of both the number and the icon because recycled
        // rows carry the last binding's state.
        switch (position) {
            case 0:
                viewHolder.ranking_bg.setBackgroundResource(R.drawable.tuhao_silver_medal_bg);
                viewHolder.ranking_number.setVisibility(View.GONE);
                viewHolder.ranking_icon.setVisibility(View.VISIBLE);
                viewHolder.ranking_icon.setImageResource(R.drawable.silver_medal);
                break;
            case 1:
                viewHolder.ranking_bg.setBackgroundResource(R.drawable.tuhao_bronze_medal_bg);
                viewHolder.ranking_number.setVisibility(View.GONE);
                viewHolder.ranking_icon.setVisibility(View.VISIBLE);
                viewHolder.ranking_icon.setImageResource(R.drawable.bronze_medal);
                break;
            default:
                viewHolder.ranking_bg.setBackgroundResource(R.drawable.tuhao_default_bg);
                viewHolder.ranking_number.setVisibility(View.VISIBLE);
                viewHolder.ranking_icon.setVisibility(View.GONE);
                viewHolder.ranking_number.setText("" + (position + 2));
                break;
        }

        viewHolder.nickname.setText(people.nickName);

        mGlide
                .load(people.logo)
                .placeholder(R.drawable.default_user_head)
                .bitmapTransform(circleTransfer)
                .into(viewHolder.user_logo);

        // Html.fromHtml renders only the count in colour #fb7299, e.g. rankingNum 5 gives 上榜5次
        // with the 5 coloured.
        viewHolder.on_ranking_list_number.setText(Html.fromHtml("上榜<font color=#fb7299>" + people.rankingNum + "</font>次"));
        viewHolder.value.setText(SystemUtils.transferNum(people.num));

        // from 2 and 4 both label the value 活跃值. Any other from value matches no case and leaves
        // value_type with the text it already had.
        switch (from) {
            case 1: // 土豪
                viewHolder.value_type.setText("土豪值:");
                break;
            case 2: // 活跃
                viewHolder.value_type.setText("活跃值:");
                break;
            case 3: // 人气
                viewHolder.value_type.setText("人气值:");
                break;
            case 4: // 圈子活跃
                viewHolder.value_type.setText("活跃值:");
                break;
        }
        return convertView;
    }
}
