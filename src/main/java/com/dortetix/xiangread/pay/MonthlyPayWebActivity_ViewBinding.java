/*
 * Binds the activity's title bar, back icon, title text, refreshable WebView, loading image and
 * error layout by view id, and clears them again when unbound. Each lookup is required, so a
 * missing id fails at bind time. The views must be bound before initData runs.
 */
package com.dortetix.xiangread.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.pulltorefresh.PullToRefreshWebView;

public class MonthlyPayWebActivity_ViewBinding implements Unbinder {
  private MonthlyPayWebActivity target;

  public MonthlyPayWebActivity_ViewBinding(MonthlyPayWebActivity target) {
    // With no source view given, binds against the window's decor view, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MonthlyPayWebActivity_ViewBinding(MonthlyPayWebActivity target, View source) {
    this.target = target;

    // findRequiredView reports the field named in the message when the id is absent.
    target.title_bar = Utils.findRequiredView(source, R.id.common_title, "field 'title_bar'");
    target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'tvTitle'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", PullToRefreshWebView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mProgress'", ImageView.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mErrorLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MonthlyPayWebActivity target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.back = null;
    target.tvTitle = null;
    target.mWebView = null;
    target.mProgress = null;
    target.mErrorLayout = null;
  }
}
