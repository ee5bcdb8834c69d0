/*
 * Uses ButterKnife to fill the activity's view fields by id, and clears them again on unbind. The
 * one-argument constructor searches the activity's window decor view. Each lookup is required, so
 * a layout missing any of these ids fails with an exception that names the field.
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

public class CommonRankingActivity_ViewBinding implements Unbinder {
  private CommonRankingActivity target;

  public CommonRankingActivity_ViewBinding(CommonRankingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CommonRankingActivity_ViewBinding(CommonRankingActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PullToRefreshListView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ImageView.class);
    target.tipsLl = Utils.findRequiredViewAsType(source, R.id.tips_ll, "field 'tipsLl'", LinearLayout.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'tipsTv'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    // titleBar is only used as a plain View, so no type is checked for it.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    CommonRankingActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.loading = null;
    target.tipsLl = null;
    target.tipsTv = null;
    target.title = null;
    target.titleBar = null;
    target.titleBarBack = null;
  }
}
