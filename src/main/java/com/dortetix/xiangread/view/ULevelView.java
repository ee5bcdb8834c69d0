/*
 * A small white label that shows either a user level as LV plus the number, with a background
 * picked by level band, or a fixed role label chosen by a type constant. setLevel and setTextType
 * both overwrite the same text, background and visibility, so whichever is called last decides
 * what is shown.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.dortetix.xiangread.R;

public class ULevelView extends TextView {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_AUTHOR = 1;
    public static final int TYPE_CIRCLE_MANAGER = 2;
    public static final int TYPE_CIRCLE_HOST = 3;
    public static final int TYPE_XIANG5_MANAGER = 4;
    public static final int TYPE_MONTH_VIP = 5;

    public ULevelView(Context context) {
        this(context, null);
    }

    public ULevelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ULevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTextColor(Color.WHITE);
        // setTextSize without a unit uses scaled pixels, so this is 7sp.
        setTextSize(7);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.level_20_bg);
    }

    public void setLevel(int level) {
        // Zero or negative levels hide the label entirely.
        if (level <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            setText("LV" + level);

            // Bands of twenty pick the background. Level 35 fails the 20 test and passes the 40
            // test, so it shows LV35 on level_40_bg; anything above 100 keeps the 100 background.
            if (level <= 20) {
                setBackgroundResource(R.drawable.level_20_bg);
            } else if (level <= 40) {
                setBackgroundResource(R.drawable.level_40_bg);
            } else if (level <= 60) {
                setBackgroundResource(R.drawable.level_60_bg);
            } else if (level <= 80) {
                setBackgroundResource(R.drawable.level_80_bg);
            } else if (level <= 100) {
                setBackgroundResource(R.drawable.level_100_bg);
            } else {
                setBackgroundResource(R.drawable.level_100_bg);
            }
        }
    }

    public void setTextType(int type) {
        // TYPE_NONE and any unlisted value reach default and hide the label; where default sits in
        // the switch does not change which case matches.
        switch (type) {
            default:
                setVisibility(GONE);
                break;
            case TYPE_AUTHOR:
                setText("作者");
                setVisibility(VISIBLE);
                setBackgroundResource(R.drawable.author_tag_bg);
                break;
            // The manager, host and official labels share one background; the monthly member label
            // reuses the background of the 61 to 80 level band.
            case TYPE_CIRCLE_MANAGER:
                setText("管理员");
                setVisibility(VISIBLE);
                setBackgroundResource(R.drawable.circle_host_tag_bg);
                break;
            case TYPE_CIRCLE_HOST:
                setText("圈主");
                setVisibility(VISIBLE);
                setBackgroundResource(R.drawable.circle_host_tag_bg);
                break;
            case TYPE_XIANG5_MANAGER:
                setText("官方");
                setVisibility(VISIBLE);
                setBackgroundResource(R.drawable.circle_host_tag_bg);
                break;
            case TYPE_MONTH_VIP:
                setText("会员");
                setVisibility(VISIBLE);
                setBackgroundResource(R.drawable.level_80_bg);
                break;
        }
    }
}
