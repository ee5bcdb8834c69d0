/*
 * Binds ChangeBookStateActivity's views by id from a root view, by default the window's decor
 * view, and unbind clears those fields again.
 */
package com.dortetix.xiangread.writecenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class ChangeBookStateActivity_ViewBinding implements Unbinder {
  private ChangeBookStateActivity target;

  @UiThread
  public ChangeBookStateActivity_ViewBinding(ChangeBookStateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeBookStateActivity_ViewBinding(ChangeBookStateActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type.
    target.serial_iv = Utils.findRequiredViewAsType(source, R.id.serial_iv, "field 'serial_iv'", ImageView.class);
    target.end_iv = Utils.findRequiredViewAsType(source, R.id.end_iv, "field 'end_iv'", ImageView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.titleBar = Utils.findRequiredView(source, R.id.common_title_right_text, "field 'titleBar'");
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeBookStateActivity target = this.target;
    // unbind may run only once, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.serial_iv = null;
    target.end_iv = null;
    target.rightTv = null;
    target.titleBar = null;
    target.back = null;
    target.title = null;
  }
}
