/*
 * Fills SysMsgActivity's view fields by looking up each layout id in a source view, and empties
 * them again on unbind. The one-argument constructor uses the window's decor view as the source.
 * Each lookup is required, so a missing id or a view of the wrong type makes binding fail. unbind
 * works once, and a second call throws IllegalStateException.
 */
package com.dortetix.xiangread.usercenter.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class SysMsgActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SysMsgActivity target;

  @UiThread
  public SysMsgActivity_ViewBinding(SysMsgActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the activity's layout
    // resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SysMsgActivity_ViewBinding(SysMsgActivity target, View source) {
    this.target = target;

    target.noContentView = Utils.findRequiredViewAsType(source, R.id.no_message, "field 'noContentView'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PullToRefreshListView.class);
    target.loadContent = Utils.findRequiredViewAsType(source, R.id.load, "field 'loadContent'", ImageView.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
    // titleBar is a plain View, so this lookup needs no type check.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.noMessageTv = Utils.findRequiredViewAsType(source, R.id.textview, "field 'noMessageTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SysMsgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so the next unbind hits the exception.
    this.target = null;

    target.noContentView = null;
    target.mListView = null;
    target.loadContent = null;
    target.mNetError = null;
    target.titleBar = null;
    target.back = null;
    target.title = null;
    target.noMessageTv = null;
  }
}
