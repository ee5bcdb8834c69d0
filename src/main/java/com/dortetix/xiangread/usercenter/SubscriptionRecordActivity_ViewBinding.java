/*
 * Binds the subscription-record screen's views into fields of a SubscriptionRecordActivity and
 * releases them again. The constructor looks up each required view by id under a root view and
 * assigns it to the matching activity field. unbind() nulls the same eight fields, and it can run
 * only once per binding.
 */
package com.dortetix.xiangread.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class SubscriptionRecordActivity_ViewBinding implements Unbinder {
  private SubscriptionRecordActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set, or the required-view lookups fail.
   */
  public SubscriptionRecordActivity_ViewBinding(SubscriptionRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubscriptionRecordActivity_ViewBinding(SubscriptionRecordActivity target, View source) {
    this.target = target;

    // The title bar is kept as a plain View, with no type cast, unlike every other field here.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
    target.noContentView = Utils.findRequiredViewAsType(source, R.id.no_message, "field 'noContentView'", LinearLayout.class);
    target.hasSub = Utils.findRequiredViewAsType(source, R.id.has_sub, "field 'hasSub'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PullToRefreshListView.class);
    target.loadContent = Utils.findRequiredViewAsType(source, R.id.load, "field 'loadContent'", ImageView.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SubscriptionRecordActivity target = this.target;
    // A second unbind() throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleText = null;
    target.titleBarBack = null;
    target.noContentView = null;
    target.hasSub = null;
    target.mListView = null;
    target.loadContent = null;
    target.mNetError = null;
  }
}
