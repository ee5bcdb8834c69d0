/*
 * Binds the title bar, the pull-to-refresh list and the network error view of
 * SubscriptionDetailActivity to its fields with ButterKnife required lookups, and clears them on
 * unbind. Lookups fail at construction if an id is missing from the layout or the view has a
 * different class. A binding can be unbound once; a second call throws.
 */
package com.dortetix.xiangread.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class SubscriptionDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which marks the binding as cleared.
   */
  private SubscriptionDetailActivity target;

  public SubscriptionDetailActivity_ViewBinding(SubscriptionDetailActivity target) {
    // Searching from the decor view requires the activity's content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public SubscriptionDetailActivity_ViewBinding(SubscriptionDetailActivity target, View source) {
    this.target = target;

    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", ImageView.class);
    target.titleBarRule = Utils.findRequiredViewAsType(source, R.id.title_bar_rule, "field 'titleBarRule'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PullToRefreshListView.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubscriptionDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields so a repeated unbind hits the check and throws.
    this.target = null;

    target.titleBarTitle = null;
    target.titleBar = null;
    target.titleBarBack = null;
    target.titleBarRule = null;
    target.mListView = null;
    target.mNetError = null;
  }
}
