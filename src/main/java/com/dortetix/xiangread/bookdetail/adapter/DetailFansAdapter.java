/*
 * Shows fans as a strip of circular avatars built in code rather than from a layout, each 30dp
 * square with 10dp spacing. Tapping an avatar opens that user's detail screen. onCreateViewHolder
 * fixes the size and top margin shared by all avatars. onBindViewHolder sets the left margin,
 * image and click target for each position.
 */
package com.dortetix.xiangread.bookdetail.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.bookdetail.entity.FunsData;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.List;

public class DetailFansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    List<FunsData> datas;

    /**
     * Pixel sizes converted from dp once in the constructor, so binding does no conversions.
     */
    int ITEM_SIZE;
    int ITEM_MARGIN;


    public DetailFansAdapter(Context ctx,List<FunsData> datas){
        this.ctx = ctx;
        this.datas = datas;

        ITEM_SIZE = SystemUtils.dp2px(ctx,30.0f);
        ITEM_MARGIN = SystemUtils.dp2px(ctx,10.0f);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DetailFansViewHolder vh = (DetailFansViewHolder) holder;
        ImageView imageView = (ImageView) vh.itemView;

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) imageView.getLayoutParams();
        // Reset on every bind because a recycled view may have held another position: the first
        // avatar sits flush at 0, and each later one gets the 10dp gap.
        if (position == 0){
            layoutParams.leftMargin = 0;
        }else {
            layoutParams.leftMargin = ITEM_MARGIN;
        }
        imageView.setLayoutParams(layoutParams);

        // Crops the loaded logo into a circle; the placeholder shows until the logo arrives.
        Glide.with(ctx).load(datas.get(position).logo)
                .placeholder(R.drawable.default_circle_logo)
                .bitmapTransform(new CropCircleTransformation(ctx))
                .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, UserDetailActivity.class);
                // Uses the position captured at bind time to pick the user id sent as the "userid"
                // extra.
                intent.putExtra("userid",datas.get(position).userId);
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(ctx);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ITEM_SIZE,ITEM_SIZE);
        // The top margin is set once here because it is the same for every avatar.
        layoutParams.topMargin = ITEM_MARGIN;

        image.setLayoutParams(layoutParams);
        return new DetailFansViewHolder(image);
    }

    class DetailFansViewHolder extends RecyclerView.ViewHolder{

        public DetailFansViewHolder(View view) {
            super(view);
        }
    }
}
