/*
 * Supplies list rows for related books, each showing a Glide-loaded cover with author, title and
 * description, and never more than two rows whatever the data size. The view holder is kept as the
 * row tag, so recycled rows skip the layout lookups.
 */
package com.dortetix.xiangread.bookdetail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.entity.BookEntity;
import com.dortetix.xiangread.view.RoundAngleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class BookAboutAdapter extends AppBaseAdapter<BookEntity>{

    /**
     * Created once from the constructor's context, so every row reuses the same Glide request
     * manager and image loads follow that context's lifecycle.
     */
    private RequestManager mGlide;

    public BookAboutAdapter(Context context, List<BookEntity> data) {
        super(context, data);
        mGlide = Glide.with(context);
    }

    @Override
    public int getCount() {
        // Caps the row count at two: a list of five books shows only its first two, and an empty
        // list shows none.
        return mData.size() < 2 ? mData.size() : 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        BookEntity bean;

        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.item_detail_about,null);

            viewHolder = new ViewHolder();

            viewHolder.cover = (RoundAngleImageView) convertView.findViewById(R.id.cover);
            viewHolder.author = (TextView) convertView.findViewById(R.id.author);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.intro = (TextView) convertView.findViewById(R.id.intro);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bean = mData.get(position);

        // Caches both source and resized images on disk; the placeholder fills the cover view
        // while loading, so the recycled row's previous cover does not linger.
        mGlide.load(bean.image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.default_book_cover)
                .into(viewHolder.cover);

        viewHolder.author.setText(bean.author);
        viewHolder.title.setText(bean.title);
        viewHolder.intro.setText(bean.description);

        return convertView;
    }

    private class ViewHolder{
        public RoundAngleImageView cover;
        public TextView author,title,intro;
    }
}
