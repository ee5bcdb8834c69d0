/*
 * Shows each recommended book's cover as a rounded, bordered image in a horizontal strip. Item
 * size and margins are converted from dp to pixels once in the constructor and applied on every
 * bind. Glide loads each cover with a placeholder. Tapping a cover opens BookDetailActivity with
 * the book's id and recommend type as extras. The book list is held by reference, so the caller
 * owns its contents.
 */
package com.dortetix.xiangread.bookshelf.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.widget.RadiusImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.List;

public class ShelfWeekRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context ctx;
    private List<BookItem> books;
    /**
     * Pixel sizes for a 75 x 100 dp cover and a 15 dp gap, computed once per adapter.
     */
    private int ITEM_WIDTH;
    private int ITEM_HEIGHT;
    private int ITEM_MARGIN;

    public ShelfWeekRecommendAdapter(Context ctx, List<BookItem> books) {
        this.ctx = ctx;
        this.books = books;
        ITEM_WIDTH = SystemUtils.dp2px(ctx, 75);
        ITEM_HEIGHT = SystemUtils.dp2px(ctx, 100);
        ITEM_MARGIN = SystemUtils.dp2px(ctx, 15);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each item is a single image view built in code, with no layout to inflate. viewType is
        // ignored because there is only one kind of item.
        RadiusImageView imageView = new RadiusImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(SystemUtils.dp2px(ctx, 3));
        imageView.setBorderWidth(SystemUtils.dp2px(ctx, 1));
        imageView.setBorderColor(0xffeeeeee);

        return new WeekViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BookItem book = books.get(position);
        final ImageView imageView = (ImageView) holder.itemView;
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
        params.leftMargin = ITEM_MARGIN;
        // Every item gets a left margin, but only the last one also gets a right margin, so the
        // strip ends with the same gap it starts with. With 3 books, positions 0 and 1 get only
        // the left margin and position 2 gets both. The params are reset on each bind because a
        // recycled view may have been the last item before.
        params.rightMargin = position == books.size() - 1 ? ITEM_MARGIN : 0;
        imageView.setLayoutParams(params);

        Glide.with(ctx).load(book.cover).placeholder(R.drawable.default_book_cover).into(imageView);

        // A new listener is attached on each bind and captures this position's book, so a recycled
        // view opens the book it currently shows.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, BookDetailActivity.class);
                intent.putExtra("articleid", book.id);
                intent.putExtra("type", book.recommendtype);
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Holds nothing beyond itemView; onBindViewHolder reaches the image by casting itemView.
     */
    class WeekViewHolder extends RecyclerView.ViewHolder {

        public WeekViewHolder(View itemView) {
            super(itemView);
        }

    }

}
