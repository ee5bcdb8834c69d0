/*
 * Shows a horizontal strip of book cover images, one per BookEntity, inside an inflated container.
 * Tapping a cover opens the book detail screen for that book's article ID and type.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.entity.BookEntity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 滚动bannner
 */

public class ScrollBannerView extends FrameLayout {
    /**
     * Stored once by the constructor and used for inflation, image loading and starting
     * activities.
     */
    private Context ctx;
    private View content;
    private LinearLayout container;
    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<BookEntity> data;

    public ScrollBannerView(Context context) {
        this(context, null);
    }

    public ScrollBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.ctx = context;
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout root's own layout attributes are not applied;
        // addView then gives it the FrameLayout defaults.
        content = layoutInflater.inflate(R.layout.layout_scroll_banner, null);
        container = (LinearLayout) content.findViewById(R.id.container);
        addView(content);
    }

    /**
     * The list must be non-null, because fillView reads its size at once.
     */
    public void setData(List<BookEntity> datas) {
        this.data = datas;
        fillView();
    }

    private void fillView() {
        // Every call rebuilds the strip from scratch, so repeated setData calls never stack
        // covers.
        container.removeAllViews();
        System.gc();

        for (int i = 0; i < data.size(); i++) {
            View ret = LayoutInflater.from(ctx).inflate(R.layout.item_xiangguo_banner, null);
            RoundAngleImageView imageView = (RoundAngleImageView) ret.findViewById(R.id.imageview);
            // Final so each click listener captures its own book.
            final BookEntity book = data.get(i);
            Glide.with(ctx).load(book.image).placeholder(R.drawable.default_roll_image).into(imageView);
            ret.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ctx, BookDetailActivity.class);
                    intent.putExtra("articleid", book.articleid);
                    intent.putExtra("type", book.type);
                    ctx.startActivity(intent);
                }
            });
            container.addView(ret);
        }
    }
}
