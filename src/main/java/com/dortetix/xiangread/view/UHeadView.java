/*
 * Shows a circular avatar with a small overlay badge, inflated from view_uheadview and added as
 * this frame's only child. Callers load images straight into the public head field and show or
 * hide the badge with setTagEnable.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dortetix.xiangread.R;

public class UHeadView extends FrameLayout {
    public CircleImageView head;
    private ImageView tag;

    public UHeadView(Context context) {
        this(context, null);
    }

    public UHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View contentView = LayoutInflater.from(context).inflate(R.layout.view_uheadview, null);

        head = (CircleImageView) contentView.findViewById(R.id.head);
        tag = (ImageView) contentView.findViewById(R.id.tag);
        setTagEnable(false);

        addView(contentView);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes no layout space; the constructor starts
     * it hidden.
     */
    public void setTagEnable(boolean tagEnable) {
        if (tagEnable) {
            tag.setVisibility(View.VISIBLE);
        } else {
            tag.setVisibility(View.GONE);
        }
    }
}
