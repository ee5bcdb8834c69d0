/*
 * Assigns RewardRecordActivity's annotated view fields by looking up each view id under a root
 * view, and nulls them on unbind. The one-argument constructor searches the activity window's
 * decor view.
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

public class RewardRecordActivity_ViewBinding implements Unbinder {
  private RewardRecordActivity target;

  public RewardRecordActivity_ViewBinding(RewardRecordActivity target) {
    // This runs after the content view is set, so the views can be found in the window.
    this(target, target.getWindow().getDecorView());
  }

  public RewardRecordActivity_ViewBinding(RewardRecordActivity target, View source) {
    this.target = target;

    target.noContentView = Utils.findRequiredViewAsType(source, R.id.no_message, "field 'noContentView'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PullToRefreshListView.class);
    target.loadContent = Utils.findRequiredViewAsType(source, R.id.load, "field 'loadContent'", ImageView.class);
    target.hasReward = Utils.findRequiredViewAsType(source, R.id.has_reward, "field 'hasReward'", LinearLayout.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
    // titleBar is declared as a plain View, so it is looked up without a type check.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    RewardRecordActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference to the activity before each view field is nulled.
    this.target = null;

    target.noContentView = null;
    target.mListView = null;
    target.loadContent = null;
    target.hasReward = null;
    target.mNetError = null;
    target.titleBar = null;
    target.titleText = null;
    target.titleBarBack = null;
  }
}
