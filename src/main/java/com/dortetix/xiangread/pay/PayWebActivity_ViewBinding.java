/*
 * Butter Knife binding that fills the four @BindView fields of PayWebActivity from a view tree and
 * later clears them.
 */
package com.dortetix.xiangread.pay;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.view.MyWebView;

public class PayWebActivity_ViewBinding implements Unbinder {
  private PayWebActivity target;

  @UiThread
  public PayWebActivity_ViewBinding(PayWebActivity target) {
    // Binds against the decor view, so all four ids must exist in the activity's content. The
    // findRequired helpers throw when a view is missing or has the wrong type.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayWebActivity_ViewBinding(PayWebActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'tvTitle'", TextView.class);
    target.myWeb = Utils.findRequiredViewAsType(source, R.id.myWebView, "field 'myWeb'", MyWebView.class);
  }

  @Override
  public void unbind() {
    PayWebActivity target = this.target;
    // Unbinding is allowed once, because the first call nulls target and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.back = null;
    target.tvTitle = null;
    target.myWeb = null;
  }
}
