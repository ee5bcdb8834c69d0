/*
 * Binds one row per TuhaoEntity, showing a rank number, a round avatar, a name, a sex icon, a
 * level badge and a formatted value. getView recycles rows through a tagged ViewHolder. Because a
 * recycled row keeps its old state, every bind sets the visibility of the sex icon and the level
 * badge again.
 */
package com.dortetix.xiangread.xiangguo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.xiangguo.entity.TuhaoEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.List;

public class TuhaoAdapter extends AppBaseAdapter<TuhaoEntity> {

    private RequestManager mGlide;
    /**
     * One circle-crop transformation shared by every avatar load.
     */
    private CropCircleTransformation crop;

    public TuhaoAdapter(Context context, List<TuhaoEntity> list) {
        super(context, list);
        mGlide = Glide.with(context);
        crop = new CropCircleTransformation(context);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHold = null;
        if (convertView == null) {
            viewHold = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tuhao, null);
            viewHold.sort = (TextView) convertView.findViewById(R.id.sort);
            viewHold.head = (ImageView) convertView.findViewById(R.id.head);
            viewHold.name = (TextView) convertView.findViewById(R.id.name);
            viewHold.sex = (ImageView) convertView.findViewById(R.id.sex);
            viewHold.userLevel = (TextView) convertView.findViewById(R.id.user_level);
            viewHold.value = (TextView) convertView.findViewById(R.id.value);
            convertView.setTag(viewHold);
        }else {
            viewHold = (ViewHolder) convertView.getTag();
        }
        TuhaoEntity entity = mData.get(position);
        // The shown rank is offset by four, e.g. position 0 shows 4 and position 3 shows 7.
        viewHold.sort.setText(String.valueOf(position + 4));
        mGlide
                .load(entity.logo)
                .placeholder(R.drawable.default_user_head)
                .bitmapTransform(crop)
                .into(viewHold.head);
        viewHold.name.setText(entity.username);
        // sex 1 loads the male icon and 2 the female one, and any other value hides the icon.
        // Every branch sets visibility because the row may be recycled from a different entry.
        switch (entity.sex) {
            case 1:
                mGlide
                        .load(R.drawable.male)
                        .into(viewHold.sex);
                viewHold.sex.setVisibility(View.VISIBLE);
                break;
            case 2:
                mGlide
                        .load(R.drawable.female)
                        .into(viewHold.sex);
                viewHold.sex.setVisibility(View.VISIBLE);
                break;
            default:
                viewHold.sex.setVisibility(View.GONE);
                break;
        }

        // Level 0 hides the badge. Any other level shows "LV" plus the number, e.g. LV5, over a
        // background that the application picks for that level.
        if(entity.level==0){
            viewHold.userLevel.setVisibility( View.GONE);
        }else{
            viewHold.userLevel.setVisibility(View.VISIBLE);
            viewHold.userLevel.setText("LV" + entity.level);
            viewHold.userLevel.setBackgroundResource(X5Read.getApplication().getUserLevelDrawable(entity.level));
        }
        viewHold.value.setText("土豪值：" + SystemUtils.transferNum(entity.money));
        return convertView;
    }

    /**
     * Caches the row's six child views so findViewById runs only on first inflation.
     */
    class ViewHolder {
        public TextView sort;
        public ImageView head;
        public TextView name;
        public TextView userLevel;
        public ImageView sex;
        public TextView value;
    }
}
