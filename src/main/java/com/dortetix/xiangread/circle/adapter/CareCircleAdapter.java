/*
 * RecyclerView adapter that shows the circles in the list followed by one extra trailing "add"
 * tile. Positions below the list size bind a circle's name and logo, and the last position shows a
 * fixed add image with an empty name. Clicks reach the listener only if it was set through
 * setOnItemClickListener before the row was bound, because binding is when click handlers are
 * attached.
 */
package com.dortetix.xiangread.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.circle.entity.Circle;
import com.dortetix.xiangread.view.RoundAngleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class CareCircleAdapter extends RecyclerView.Adapter<CareCircleAdapter.CareViewHolder> {
  private Context mContext;
  private List<Circle> mData;
  private OnItemClickListener mOnItemClickListener;

  public CareCircleAdapter(Context mContext, List<Circle> mData) {
    this.mContext = mContext;
    this.mData = mData;
  }

  @Override public int getItemCount() {
    // One extra item for the trailing add tile; an empty list still gives a count of 1, showing
    // only that tile.
    return mData.size() + 1;
  }

  @Override public void onBindViewHolder(CareViewHolder holder, final int position) {

    if (position < mData.size()) {
      Circle bean = mData.get(position);
      holder.name.setText(bean.name);
      Glide.with(mContext).load(bean.logo).placeholder(R.drawable.default_circle_logo).into(holder.logo);
    } else {
      // The name is cleared because a recycled holder may still show a circle's name.
      holder.name.setText("");
      Glide.with(mContext).load(R.drawable.fragment_attent_header_add_circle).into(holder.logo);
    }

    // If no listener exists when a row is bound, that row gets no new handler; a listener set
    // later takes effect only after the row is bound again.
    if (mOnItemClickListener != null) {
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          mOnItemClickListener.onItemClick(holder.itemView, position);
        }
      });
    }
  }

  @Override public CareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // Inflated with no parent, so the item root's layout parameters from the XML are not applied.
    View view = View.inflate(mContext, R.layout.item_care_circle, null);
    CareViewHolder holder = new CareViewHolder(view);
    return holder;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    mOnItemClickListener = listener;
  }

  class CareViewHolder extends RecyclerView.ViewHolder {
    private RoundAngleImageView logo;
    private TextView name;

    public CareViewHolder(View itemView) {
      super(itemView);
      logo = (RoundAngleImageView) itemView.findViewById(R.id.logo);
      name = (TextView) itemView.findViewById(R.id.name);
    }
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
  }
}
