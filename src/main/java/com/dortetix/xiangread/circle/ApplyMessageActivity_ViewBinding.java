/*
 * Butter Knife view binding for ApplyMessageActivity. The constructor looks up the title bar,
 * list, empty text, load icon and error view by id and assigns them to the activity's fields, and
 * unbind() clears them again. Binding must run before any code that uses those fields, such as
 * initData().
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

public class ApplyMessageActivity_ViewBinding implements Unbinder
{
  private ApplyMessageActivity target;

  public ApplyMessageActivity_ViewBinding(ApplyMessageActivity activity)
  {
    // Binding against the decor view lets the lookups search the whole window.
    this(activity, activity.getWindow().getDecorView());
  }

  public ApplyMessageActivity_ViewBinding(ApplyMessageActivity target, View view)
  {
    this.target = target;
    // Each required lookup throws an exception naming the field if its id is missing from the
    // layout, rather than leaving the field null.
    target.listView = Utils.findRequiredViewAsType(view, R.id.listview, "field 'listView'", PullToRefreshListView.class);
    target.noDataText = Utils.findRequiredViewAsType(view, R.id.no_data_text, "field 'noDataText'", TextView.class);
    target.load = Utils.findRequiredViewAsType(view, R.id.load, "field 'load'", ImageView.class);
    target.netError = Utils.findRequiredViewAsType(view, R.id.net_error, "field 'netError'", LinearLayout.class);
    target.titleBar = Utils.findRequiredView(view, R.id.common_title, "field 'titleBar'");
    target.titleBarBack = Utils.findRequiredViewAsType(view, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(view, R.id.title_text, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind()
  {
    ApplyMessageActivity target = this.target;
    // A second unbind() is rejected, because target is cleared on the first call and later calls
    // hit this check.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.listView = null;
    target.noDataText = null;
    target.load = null;
    target.netError = null;
    target.titleBar = null;
    target.titleBarBack = null;
    target.titleText = null;
  }
}
