/*
 * Binds the views of ChargeRecordActivity's layout into its package-private fields and nulls them
 * again on unbind, which may run only once.
 */
package com.dortetix.xiangread.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.view.MagnetTextView;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class ChargeRecordActivity_ViewBinding implements Unbinder {
  private ChargeRecordActivity target;

  /**
   * Searches the window's decor view, so ids are resolved across the whole activity layout.
   */
  public ChargeRecordActivity_ViewBinding(ChargeRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup throws if the id is missing or the view is not of the requested type, so the
   * layout must contain all eight views, including the pull-to-refresh list and the network error
   * layout.
   */
  public ChargeRecordActivity_ViewBinding(ChargeRecordActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.noRecord = Utils.findRequiredViewAsType(source, R.id.no_record, "field 'noRecord'", LinearLayout.class);
    target.doCharge = Utils.findRequiredViewAsType(source, R.id.do_charge, "field 'doCharge'", MagnetTextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PullToRefreshListView.class);
    target.loadContent = Utils.findRequiredViewAsType(source, R.id.load, "field 'loadContent'", ImageView.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The local copy lets the fields be nulled after the shared reference is cleared; a second
    // call finds null and throws.
    ChargeRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleBarBack = null;
    target.titleText = null;
    target.noRecord = null;
    target.doCharge = null;
    target.mListView = null;
    target.loadContent = null;
    target.mNetError = null;
  }
}
