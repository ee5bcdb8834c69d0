/*
 * List adapter for a circle's managers: each row shows an avatar, a nickname and a delete control.
 * The delete control is visible only when the role last passed to notifyDataSetChanged(int) is 3
 * or 4. A tap on delete calls deleteManager on the hosting CircleInfoActivity. A tap on the name
 * or avatar opens UserDetailActivity for that manager.
 */
package com.dortetix.xiangread.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.circle.CircleInfoActivity;
import com.dortetix.xiangread.circle.entity.CircleManager;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.view.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.List;

public class CircleManagerAdapter extends AppBaseAdapter<CircleManager> {
  /**
   * Defaults to 0 until notifyDataSetChanged(int) is called, which keeps the delete control
   * hidden.
   */
  private int role;

  public CircleManagerAdapter(Context ctx, List<CircleManager> data) {
    super(ctx, data);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;

    // convertView is replaced, so every call inflates a fresh row and the stored tag is never read
    // back.
    holder = new ViewHolder();
    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_manager, null);
    holder.head = (CircleImageView) convertView.findViewById(R.id.head);
    holder.name = (TextView) convertView.findViewById(R.id.name);
    holder.delete = (TextView) convertView.findViewById(R.id.delete);

    convertView.setTag(holder);

    CircleManager bean = mData.get(position);
    // The image is loaded into a SimpleTarget that sets the drawable by hand, with the default
    // user head shown while loading.
    Glide.with(mContext).load(bean.logo).placeholder(R.drawable.default_user_head).into(new SimpleTarget<GlideDrawable>() {

      @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        holder.head.setImageDrawable(resource);
      }
    });

    holder.name.setText(bean.nickname);

    // One listener serves all three views; onClick tells them apart by view id.
    ClickEvent click = new ClickEvent(position);
    holder.name.setOnClickListener(click);
    holder.head.setOnClickListener(click);
    holder.delete.setOnClickListener(click);

    if (role == 3 || role == 4) {
      holder.delete.setVisibility(View.VISIBLE);
    } else {
      holder.delete.setVisibility(View.GONE);
    }

    return convertView;
  }

  /**
   * The role is stored before the refresh so that the getView calls it triggers use the new value.
   */
  public void notifyDataSetChanged(int role) {
    this.role = role;
    notifyDataSetChanged();
  }

  private class ClickEvent implements View.OnClickListener {
    private int position;

    public ClickEvent(int position) {
      this.position = position;
    }

    @Override public void onClick(View v) {
      // Only the delete view acts as delete; the name and avatar both open the user detail screen.
      if (v.getId() == R.id.delete) {
        ((CircleInfoActivity) mContext).deleteManager(position);
      } else {
        Intent intent = new Intent(mContext, UserDetailActivity.class);
        // The uid is sent as a String extra under "userid".
        intent.putExtra("userid", String.valueOf(mData.get(position).uid));
        mContext.startActivity(intent);
      }
    }
  }

  private class ViewHolder {
    public CircleImageView head;
    public TextView name;
    public TextView delete;
  }
}
