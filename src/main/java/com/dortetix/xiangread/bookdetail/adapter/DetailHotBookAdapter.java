/*
 * Shows BookEntity items as recommendation rows in a RecyclerView. Each row loads the cover with
 * Glide and shows the title and author, and tapping it opens BookDetailActivity for that book. The
 * list is kept by reference, so the caller changes it and then notifies the adapter.
 */
package com.dortetix.xiangread.bookdetail.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.entity.BookEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 简要说明：横向的推荐书列表（封面、书名、作者），点击打开该书详情。
 * Used by the detail page's hot books and the end-of-book hot/free recommendations.
 */
public class DetailHotBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    List<BookEntity> datas;

    public DetailHotBookAdapter(Context ctx, List<BookEntity> datas) {
        this.ctx = ctx;
        this.datas = datas;
    }

    @Override
    public int getItemCount() {
        // datas must not be null; an empty list shows no rows.
        return datas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.item_detail_recommend, parent, false);
        return new HotBookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only makes HotBookViewHolder.
        HotBookViewHolder vh = (HotBookViewHolder) holder;
        final BookEntity book = datas.get(position);

        // RESULT keeps the resized image in Glide's disk cache, and the default cover shows until
        // the image arrives.
        Glide.with(ctx)
                .load(book.image)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .placeholder(R.drawable.default_book_cover)
                .into(vh.cover);
        vh.title.setText(book.title);
        // The detail page's recommendations carry no author, so the row stays empty there.
        vh.author.setText(book.author);

        // Each bind sets a new listener that captures this row's book, so a recycled row opens the
        // book it now shows.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, BookDetailActivity.class);
                // The book id travels under the key "articleid".
                intent.putExtra("articleid", book.articleid);
                ctx.startActivity(intent);
            }
        });
    }

    class HotBookViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView author;

        public HotBookViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.cover);
            title = (TextView) view.findViewById(R.id.title);
            author = (TextView) view.findViewById(R.id.author);
        }
    }
}
