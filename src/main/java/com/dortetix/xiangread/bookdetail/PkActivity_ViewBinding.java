/*
 * Finds the PK screen's title bar, back arrow, title text, loading image, pull-to-refresh list and
 * error panel in a view tree and writes them into a PkActivity's fields; unbind nulls them again.
 * Every lookup is required and type-checked, so a missing id makes construction throw.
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

public class PkActivity_ViewBinding implements Unbinder {
  private PkActivity target;

  public PkActivity_ViewBinding(PkActivity target) {
    // Searches the window's decor view, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public PkActivity_ViewBinding(PkActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", ImageView.class);
    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PullToRefreshListView.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PkActivity target = this.target;
    // Unbinding twice throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleBarBack = null;
    target.titleBarTitle = null;
    target.load = null;
    target.mListView = null;
    target.mNetError = null;
  }
}
