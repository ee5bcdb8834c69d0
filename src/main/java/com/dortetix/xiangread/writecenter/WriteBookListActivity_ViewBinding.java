/*
 * Binds WriteBookListActivity's annotated view fields for Butterknife by looking each id up under
 * a root view, and clears them again in unbind. The one-argument constructor uses the activity
 * window's decor view as that root. Each lookup is required, so a layout lacking any of the nine
 * ids fails at binding time instead of leaving a null field.
 */
package com.dortetix.xiangread.writecenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class WriteBookListActivity_ViewBinding implements Unbinder {
  private WriteBookListActivity target;

  public WriteBookListActivity_ViewBinding(WriteBookListActivity target) {
    // Uses the whole window so every id in the activity layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  public WriteBookListActivity_ViewBinding(WriteBookListActivity target, View source) {
    this.target = target;

    // titleBar is a plain View, so no type check is needed here. The other lookups also check the
    // view's class.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'help'", TextView.class);
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", PullToRefreshListView.class);
    target.noBookIv = Utils.findRequiredViewAsType(source, R.id.no_book_iv, "field 'noBookIv'", ImageView.class);
    target.reLoad = Utils.findRequiredViewAsType(source, R.id.retry, "field 'reLoad'", Button.class);
    target.netError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'netError'", LinearLayout.class);
    target.loadingIv = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    WriteBookListActivity target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding holds no reference to the activity afterwards.
    this.target = null;

    target.titleBar = null;
    target.back = null;
    target.title = null;
    target.help = null;
    target.mList = null;
    target.noBookIv = null;
    target.reLoad = null;
    target.netError = null;
    target.loadingIv = null;
  }
}
