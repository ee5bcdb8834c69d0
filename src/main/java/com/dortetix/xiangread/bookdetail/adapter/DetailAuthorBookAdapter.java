/*
 * Pages through the author's other books, one page per book with cover, title and description, and
 * opens that book's detail screen when a page is tapped. Pages are built and attached in
 * instantiateItem and removed in destroyItem. The page view itself serves as the key object the
 * pager tracks.
 */
package com.dortetix.xiangread.bookdetail.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.entity.BookEntity;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 简要说明：作者其他作品
 */
public class DetailAuthorBookAdapter extends PagerAdapter{

    Context ctx;
    List<BookEntity> datas;

    public DetailAuthorBookAdapter(Context ctx, List<BookEntity > datas){
        this.ctx = ctx;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflates against the container so layout params apply, but without attaching, because
        // the view is added by hand below.
        View view = LayoutInflater.from(ctx).inflate(R.layout.item_detail_author_other_book,container,false);
        ImageView cover = (ImageView) view.findViewById(R.id.cover);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView description = (TextView) view.findViewById(R.id.description);

        final BookEntity book = datas.get(position);

        Glide.with(ctx)
                .load(book.image)
                .placeholder(R.drawable.default_circle_logo)
                .into(cover);
        title.setText(book.title);
        description.setText(book.description);

        // The listener captures this page's book, so a tap always sends that book's articleid as
        // the "articleid" extra, whichever page is current later.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, BookDetailActivity.class);
                intent.putExtra("articleid",book.articleid);
                ctx.startActivity(intent);
            }
        });

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // its key.
        return view == object;
    }
}
