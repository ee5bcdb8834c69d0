/*
 * List adapter for application messages: each row shows the applicant's avatar, nickname, level,
 * time, application text and a status button. Rows reuse a ViewHolder kept as the tag of a
 * recycled view. A tap on the deal area calls showDealPop on the hosting ApplyMessageActivity with
 * the row position, so the adapter must be built with that activity as its context. The status
 * value chooses the button's label, colours and background, and whether the deal area accepts
 * taps.
 */
package com.dortetix.xiangread.circle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.circle.ApplyMessageActivity;
import com.dortetix.xiangread.circle.entity.ApplyMessage;
import com.dortetix.xiangread.view.UHeadView;
import com.dortetix.xiangread.view.ULevelView;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.utils.SystemUtils;

import java.util.List;

public class ApplyMessageAdapter extends AppBaseAdapter<ApplyMessage> {

  public ApplyMessageAdapter(Context ctx, List<ApplyMessage> data) {
    super(ctx, data);
  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    if (convertView == null) {
      holder = new ViewHolder();
      // The layout is inflated with no parent, so the root layout parameters from the XML are not
      // applied.
      convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apply_message, null);
      holder.head = (UHeadView) convertView.findViewById(R.id.head);
      holder.name = (TextView) convertView.findViewById(R.id.name);
      holder.user_level = (ULevelView) convertView.findViewById(R.id.user_level);
      holder.funs_level = (ImageView) convertView.findViewById(R.id.funs_level);
      holder.date = (TextView) convertView.findViewById(R.id.date);
      holder.apply = (TextView) convertView.findViewById(R.id.apply);
      holder.deal = (FrameLayout) convertView.findViewById(R.id.deal);
      holder.result = (TextView) convertView.findViewById(R.id.result);

      // The holder is stored on the row so that a recycled row skips the findViewById calls in the
      // else branch.
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    ApplyMessage bean = mData.get(position);
    Glide.with(mContext).load(bean.logo).into(holder.head.head);
    holder.name.setText(bean.nickname);
    holder.user_level.setLevel(bean.level);
    // The fan-level icon is hidden on every row, whatever the data holds.
    holder.funs_level.setVisibility(View.GONE);
    holder.date.setText(SystemUtils.transferSeconds(bean.addtime));
    holder.apply.setText(bean.apply);
    // The listener is set again on each bind, so a recycled row reports its current position and
    // not the one it was first built for.
    holder.deal.setOnClickListener(new View.OnClickListener() {

      // The cast needs the context to be an ApplyMessageActivity; any other context throws
      // ClassCastException on tap.
      @Override public void onClick(View v) {
        ((ApplyMessageActivity) mContext).showDealPop(position);
      }
    });
    // Status 1 shows "处理" in pink and keeps the deal area enabled; 2 ("已拒绝") and 3 ("已通过") turn
    // gray and disable it. Any other value leaves a recycled row with its previous label, colours
    // and enabled state.
    switch (bean.status) {
      case 1:
        holder.result.setText("处理");
        holder.result.setTextColor(Color.parseColor("#fb7299"));
        holder.result.setBackgroundResource(R.drawable.shape_transparent_corner_20dp_pink_border);
        holder.deal.setEnabled(true);
        break;
      case 2:
        holder.result.setText("已拒绝");
        holder.result.setTextColor(Color.parseColor("#c3c3c3"));
        holder.result.setBackgroundResource(R.drawable.shape_transparent_corner_20dp_gray_border);
        holder.deal.setEnabled(false);
        break;
      case 3:
        holder.result.setText("已通过");
        holder.result.setTextColor(Color.parseColor("#c3c3c3"));
        holder.result.setBackgroundResource(R.drawable.shape_transparent_corner_20dp_gray_border);
        holder.deal.setEnabled(false);
        break;
    }

    return convertView;
  }

  private class ViewHolder {
    public UHeadView head;
    public TextView name;
    public ULevelView user_level;
    public ImageView funs_level;
    public TextView date;
    public TextView apply;
    public FrameLayout deal;
    public TextView result;
  }
}
