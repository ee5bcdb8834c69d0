/*
 * Finds the fan screen's title bar, back arrow, title and rule texts, loading image,
 * pull-to-refresh list, error panel and no-fans panel in a view tree and writes them into a
 * FunsActivity's fields; unbind nulls them again. Every lookup is required and type-checked, so a
 * layout lacking one of these ids, or holding a view of another class under it, makes construction
 * throw.
 */
package com.dortetix.xiangread.bookdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class FunsActivity_ViewBinding implements Unbinder {
  private FunsActivity target;

  public FunsActivity_ViewBinding(FunsActivity target) {
    // Searches the window's decor view, which holds the views only after the activity's content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  public FunsActivity_ViewBinding(FunsActivity target, View source) {
    this.target = target;

    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
    target.title_bar_back = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'title_bar_back'", ImageView.class);
    target.title_bar_title = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'title_bar_title'", TextView.class);
    target.title_bar_rule = Utils.findRequiredViewAsType(source, R.id.title_bar_rule, "field 'title_bar_rule'", TextView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", ImageView.class);
    // Bound as the pull-to-refresh wrapper; FunsActivity reaches the inner ListView through
    // getRefreshableView.
    target.mListView = Utils
        .findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PullToRefreshListView.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
    target.hasNoFuns = Utils.findRequiredViewAsType(source, R.id.has_no_funs, "field 'hasNoFuns'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FunsActivity target = this.target;
    // Unbinding twice throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.title_bar_back = null;
    target.title_bar_title = null;
    target.title_bar_rule = null;
    target.load = null;
    target.mListView = null;
    target.mNetError = null;
    target.hasNoFuns = null;
  }
}
