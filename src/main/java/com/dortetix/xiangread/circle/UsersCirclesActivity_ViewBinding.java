/*
 * Binds the views of the user-circles screen into fields of its activity by resource id and clears
 * them again on unbind. The one-argument constructor searches the window's decor view, so any id
 * in the activity's layout can be found. Each lookup is required, so a missing id or a view of the
 * wrong type throws while binding. unbind may run only once, because it nulls the stored target
 * and a second call finds it empty.
 */
package com.dortetix.xiangread.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class UsersCirclesActivity_ViewBinding implements Unbinder {
  private UsersCirclesActivity target;

  public UsersCirclesActivity_ViewBinding(UsersCirclesActivity target) {
    // The activity's content view must already be set, or the decor view will not yet hold these
    // ids and the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public UsersCirclesActivity_ViewBinding(UsersCirclesActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", ImageView.class);
    target.netError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'netError'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    UsersCirclesActivity target = this.target;
    // The target is nulled before the fields are cleared, so a repeated unbind fails at once
    // instead of clearing an activity twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleBarBack = null;
    target.titleText = null;
    target.noDataText = null;
    target.load = null;
    target.netError = null;
    target.listView = null;
  }
}
