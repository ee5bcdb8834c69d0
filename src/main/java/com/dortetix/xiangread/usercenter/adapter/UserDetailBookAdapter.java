/*
 * RecyclerView adapter for a user's book shelf: each BookEntity is bound to a row with its cover,
 * title and author. An optional OnItemClickListener, set through its setter, is told the tapped
 * item view and its position. A listener is attached only when a row is bound while one is set, so
 * rows bound before setOnItemClickListener get no click handling until they are bound again.
 */
package com.dortetix.xiangread.usercenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.entity.BookEntity;
import com.dortetix.xiangread.view.RoundAngleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class UserDetailBookAdapter extends RecyclerView.Adapter<UserDetailBookAdapter.BookViewHolder> {
    /**
     * The list is held by reference and getItemCount reads its current size, so the owner must
     * call the adapter's notify methods after changing it for the RecyclerView to catch up.
     */
    private List<BookEntity> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public UserDetailBookAdapter(Context context, List<BookEntity> datas) {
        this.mContext = context;
        this.mData = datas;
    }

    /**
     * Looks up the three child views once per created row, so binding only assigns content to
     * them.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {
        private RoundAngleImageView cover;
        private TextView title;
        private TextView author;

        public BookViewHolder(View itemView) {
            super(itemView);
            cover = (RoundAngleImageView) itemView.findViewById(R.id.cover);
            title = (TextView) itemView.findViewById(R.id.title);
            author = (TextView) itemView.findViewById(R.id.author);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(final BookViewHolder viewHolder, final int position) {
        BookEntity entity = mData.get(position);
        // The default cover shows both while the image loads and when loading fails;
        // DiskCacheStrategy.ALL keeps both the source and the resized image in Glide's disk cache.
        Glide.with(mContext).
                load(entity.image).
                placeholder(R.drawable.default_book_cover).
                error(R.drawable.default_book_cover).
                diskCacheStrategy(DiskCacheStrategy.ALL).
                into(viewHolder.cover);
        viewHolder.title.setText(entity.title);
        viewHolder.author.setText(entity.author);
        // The listener is checked at bind time; when none is set, this bind attaches no click
        // handler.
        if (mOnItemClickListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position reported is the one passed to this bind, so it matches the data
                    // only while items are not inserted or moved without being bound again.
                    mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        }
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the size attributes on the layout's root are
        // not applied against the RecyclerView.
        View view = View.inflate(mContext, R.layout.item_usercenter_book, null);
        return new BookViewHolder(view);
    }

    /**
     * Callback for taps on a book row; it receives the row's item view and its position in the
     * list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Replacing or setting the listener affects only rows bound after this call.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
