/*
 * Binds one summary row per ranking list, each showing a type icon, a title and the top three
 * people with nickname, formatted value and round avatar. getView recycles rows through a tagged
 * holder. setValue then fills the row from the entry at that position, and setUserLogoClick
 * attaches the click handlers. The title bar opens a full ranking screen and each avatar opens a
 * person's or a circle's detail page, with the target chosen by row position rather than by
 * rankingType. The fields info, viewHolder and intent are shared across these calls and hold only
 * whatever the latest bind or click stored in them.
 */
package com.dortetix.xiangread.xiangguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.xiangguo.CommonRankingActivity;
import com.dortetix.xiangread.xiangguo.TuhaoActivity;
import com.dortetix.xiangread.xiangguo.entity.RankingListEntity;
import com.dortetix.xiangread.xiangguo.entity.RankingPeople;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.List;

/**
 * 排行榜标题适配器
 */
public class RankingListAdapter extends AppBaseAdapter<RankingListEntity> {

    /**
     * Glide requests follow the lifecycle of the context passed in, and one circle-crop
     * transformation is reused for every avatar.
     */
    private RequestManager mGlide;

    private CropCircleTransformation circleTransfer;

    /**
     * Overwritten on every getView and every avatar click, so it holds whichever entry was touched
     * last, not a per-row value.
     */
    private RankingListEntity info;

    /**
     * Holder of the row being bound. setUserLogoClick reads this field instead of taking a
     * parameter, so it must run right after getView assigns it.
     */
    private ContentViewHolder viewHolder;

    /**
     * Set and read only inside startActivity, and reused for each avatar click.
     */
    private Intent intent;

    /**
     * Caches the row's fifteen child views so findViewById runs only when a row is first inflated;
     * suffixes 1 to 3 mean the first, second and third person in the entry's list.
     */
    private class ContentViewHolder {
        public TextView type_value1;
        public TextView type_value2;
        public TextView type_value3;
        public TextView nickname1;
        public TextView nickname2;
        public TextView nickname3;
        public ImageView user_logo1;
        public ImageView user_logo2;
        public ImageView user_logo3;
        public ImageView type_icon;
        public TextView ranking_type_name;
        public TextView value1;
        public TextView value2;
        public TextView value3;
        public LinearLayout to_ranking_act;
    }

    public RankingListAdapter(Context context, List<RankingListEntity> data) {
        super(context, data);
        mGlide = Glide.with(context);
        circleTransfer = new CropCircleTransformation(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        info = mData.get(position);

        // A new row is inflated and its holder stored as the tag, while a recycled row gets its
        // holder back from the tag, so every view must be reset on each bind.
        if (convertView == null) {
            viewHolder = new ContentViewHolder();
            convertView = View.inflate(mContext, R.layout.item_ranking_list, null);
            viewHolder.ranking_type_name = (TextView) convertView
                    .findViewById(R.id.ranking_type_name);
            viewHolder.type_icon = (ImageView) convertView.findViewById(R.id.type_icon);
            viewHolder.to_ranking_act = (LinearLayout) convertView
                    .findViewById(R.id.to_ranking_act);
            viewHolder.nickname1 = (TextView) convertView.findViewById(R.id.nickname1);
            viewHolder.nickname2 = (TextView) convertView.findViewById(R.id.nickname2);
            viewHolder.nickname3 = (TextView) convertView.findViewById(R.id.nickname3);
            viewHolder.type_value1 = (TextView) convertView.findViewById(R.id.type_value1);
            viewHolder.type_value2 = (TextView) convertView.findViewById(R.id.type_value2);
            viewHolder.type_value3 = (TextView) convertView.findViewById(R.id.type_value3);
            viewHolder.value1 = (TextView) convertView.findViewById(R.id.value1);
            viewHolder.value2 = (TextView) convertView.findViewById(R.id.value2);
            viewHolder.value3 = (TextView) convertView.findViewById(R.id.value3);
            viewHolder.user_logo1 = (ImageView) convertView.findViewById(R.id.user_logo1);
            viewHolder.user_logo2 = (ImageView) convertView.findViewById(R.id.user_logo2);
            viewHolder.user_logo3 = (ImageView) convertView.findViewById(R.id.user_logo3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContentViewHolder) convertView.getTag();
        }
        setValue(info, viewHolder);
        // Listeners are replaced on every bind so a recycled row never keeps the handlers of the
        // position it showed before.
        setUserLogoClick(position);
        return convertView;
    }

    private void setUserLogoClick(final int position) {
        viewHolder.to_ranking_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Row 0 opens TuhaoActivity and every other row opens CommonRankingActivity; the
                // extra is one-based, e.g. row 2 sends from = 3.
                if (position == 0) {
                    intent = new Intent(mContext, TuhaoActivity.class);
                } else {
                    intent = new Intent(mContext, CommonRankingActivity.class);
                }
                intent.putExtra("from", position + 1);
                mContext.startActivity(intent);
            }
        });
        viewHolder.user_logo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(position, 0);
            }
        });
        viewHolder.user_logo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(position, 1);
            }
        });
        viewHolder.user_logo3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(position, 2);
            }
        });
    }

    /**
     * index is 0 to 2 for the three avatars. The entry is read again at click time, and a list too
     * short for the index does nothing, e.g. a click on the third avatar of a two-person list.
     */
    private void startActivity(int position, int index) {
        info = mData.get(position);
        if (info == null || info.list.size() <= index) {
            return;
        }
        RankingPeople item = info.list.get(index);
        // Row 3 links to a circle by gid; every other row links to a user, with userid sent as a
        // string.
        if (position == 3) {
            intent = new Intent(mContext, CircleDetailActivity.class);
            intent.putExtra("gid", item.gid);
        } else {
            intent = new Intent(mContext, UserDetailActivity.class);
            intent.putExtra("userid", item.userid+"");
        }
        mContext.startActivity(intent);
    }

    private void setValue(RankingListEntity header, ContentViewHolder viewHolder) {
        // Each slot is filled only when the list reaches that index, e.g. two people fill slots 1
        // and 2 only; the others are cleared.
        if (header != null && header.list.size() > 0) {
            RankingPeople people = header.list.get(0);
            viewHolder.nickname1.setText(people.nickName);
            viewHolder.value1.setText(SystemUtils.transferNum(people.num));
            mGlide
                    .load(people.logo)
                    .placeholder(R.drawable.default_user_head)
                    .bitmapTransform(circleTransfer)
                    .into(viewHolder.user_logo1);
        } else {
            viewHolder.nickname1.setText("");
            viewHolder.value1.setText("");
            // Clearing cancels any load still pending on this recycled ImageView, so a late result
            // cannot replace the default head set next.
            Glide.clear(viewHolder.user_logo1);
            viewHolder.user_logo1.setImageResource(R.drawable.default_user_head);
        }

        if (header != null && header.list.size() > 1) {
            RankingPeople people = header.list.get(1);
            viewHolder.nickname2.setText(people.nickName);
            viewHolder.value2.setText(SystemUtils.transferNum(people.num));
            mGlide
                    .load(people.logo)
                    .placeholder(R.drawable.default_user_head)
                    .bitmapTransform(circleTransfer)
                    .into(viewHolder.user_logo2);
        } else {
            viewHolder.nickname2.setText("");
            viewHolder.value2.setText("");
            Glide.clear(viewHolder.user_logo2);
            viewHolder.user_logo2.setImageResource(R.drawable.default_user_head);
        }

        if (header != null && header.list.size() > 2) {
            RankingPeople people = header.list.get(2);
            viewHolder.nickname3.setText(people.nickName);
            viewHolder.value3.setText(SystemUtils.transferNum(people.num));
            mGlide
                    .load(people.logo)
                    .placeholder(R.drawable.default_user_head)
                    .bitmapTransform(circleTransfer)
                    .into(viewHolder.user_logo3);
        } else {
            viewHolder.nickname3.setText("");
            viewHolder.value3.setText("");
            Glide.clear(viewHolder.user_logo3);
            viewHolder.user_logo3.setImageResource(R.drawable.default_user_head);
        }
        String name = "";
        // rankingType 0 to 3 picks the icon and the label word. For any other value name stays
        // empty, the labels read just "值:" and "榜", and type_icon keeps its previous image.
        switch (header.rankingType) {
            case 0: // 土豪
                viewHolder.type_icon.setImageResource(R.drawable.tuhao_icon);
                name = "土豪";
                break;
            case 1: // 活跃
                viewHolder.type_icon.setImageResource(R.drawable.huoyue_icon);
                name = "活跃";
                break;
            case 2: // 人气
                viewHolder.type_icon.setImageResource(R.drawable.renqi_icon);
                name = "人气";
                break;
            case 3: // 圈子活跃
                viewHolder.type_icon.setImageResource(R.drawable.circle_huoyue_icon);
                name = "活跃";
                break;
        }
        viewHolder.type_value1.setText(name + "值:");
        viewHolder.type_value2.setText(name + "值:");
        viewHolder.type_value3.setText(name + "值:");
        viewHolder.ranking_type_name.setText(name + "榜");
        // Type 3 shares the word 活跃 with type 1, so its title is overwritten here to tell the two
        // lists apart.
        if (header.rankingType == 3) {
            viewHolder.ranking_type_name.setText("圈子活跃榜");
        }
    }
}
