/*
 * Connects FriendRankingActivity's view fields to views looked up by id. Those fields are
 * package-private, so this same-package class assigns them directly. The one-argument constructor
 * searches the window's decor view, and unbind clears every field it set.
 */
package com.dortetix.xiangread.xiangguo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class FriendRankingActivity_ViewBinding implements Unbinder {
  private FriendRankingActivity target;

  public FriendRankingActivity_ViewBinding(FriendRankingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FriendRankingActivity_ViewBinding(FriendRankingActivity target, View source) {
    this.target = target;

    // Each lookup is required: findRequiredViewAsType fails with the quoted field name when the id
    // is missing or the view is not of the expected type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", PullToRefreshListView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ImageView.class);
    target.tipsLl = Utils.findRequiredViewAsType(source, R.id.tips_ll, "field 'tipsLl'", LinearLayout.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'tipsTv'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
  }

  @Override
  public void unbind() {
    FriendRankingActivity target = this.target;
    // A second unbind throws IllegalStateException, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.loading = null;
    target.tipsLl = null;
    target.tipsTv = null;
    target.back = null;
  }
}
