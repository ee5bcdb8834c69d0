/*
 * Supplies a RecyclerView with one banner tile for each BookEntity in the list it was given. Each
 * tile shows the book's image in a rounded image view and passes taps to an optional listener.
 * onCreateViewHolder inflates a tile, and BannerViewHolder looks up its image view once.
 * onBindViewHolder then starts the image load and installs a click handler for that position. The
 * list is kept by reference, so the item count follows any changes the caller makes to it.
 */
package com.dortetix.xiangread.xiangguo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.entity.BookEntity;
import com.dortetix.xiangread.view.RoundAngleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemCount reports this list's size, and each bind reads its image by position.
     */
    private List<BookEntity> datas;

    private Context mContext;

    /**
     * Set through setOnItemClickListener and may stay null, in which case taps on tiles do
     * nothing.
     */
    private BannerAdapter.OnItemClickListener mOnItemClickListener;

    public BannerAdapter(List<BookEntity> datas, Context mContext) {
        this.datas = datas;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BannerViewHolder bannerHolder = (BannerViewHolder) holder;
        // The image goes into a target tied to the holder's image view, so a rebind replaces the
        // earlier load, and the bitmap is set by hand. The placeholder stays until onResourceReady runs.
        Glide.with(mContext).load(datas.get(position).image).asBitmap().placeholder(R.drawable.default_roll_image).into(new BitmapImageViewTarget(bannerHolder.imageView) {
            @Override
            public void onResourceReady(Bitmap resource,
                                        GlideAnimation<? super Bitmap> glideAnimation) {
                bannerHolder.imageView.setImageBitmap(resource);
            }
        });
        // The anonymous click handler needs a final reference, so the holder is copied here; it
        // reports the position this tile was bound at.
        final RecyclerView.ViewHolder finalHolder = holder;
        finalHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the adapter run without a listener ever being set.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(finalHolder.itemView, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout's root layout parameters are not resolved
        // against the RecyclerView.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_xiangguo_banner, null);
        return new BannerViewHolder(itemView);
    }

    public void setOnItemClickListener(BannerAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Caches the rounded image view so binds do not repeat findViewById.
     */
    private class BannerViewHolder extends RecyclerView.ViewHolder {
        public RoundAngleImageView imageView;
        public BannerViewHolder(View itemView) {
            super(itemView);
            imageView = (RoundAngleImageView) itemView.findViewById(R.id.imageview);
        }
    }
}
