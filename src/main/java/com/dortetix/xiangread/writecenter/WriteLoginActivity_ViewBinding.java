/*
 * Butterknife binding for WriteLoginActivity. The constructor finds the seven annotated views by
 * id under a root view and stores them in the activity's fields, and unbind sets those fields back
 * to null. Every lookup is required, so a missing id fails during binding.
 */
package com.dortetix.xiangread.writecenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class WriteLoginActivity_ViewBinding implements Unbinder {
  private WriteLoginActivity target;

  public WriteLoginActivity_ViewBinding(WriteLoginActivity target) {
    // Defaults the root to the window's decor view, covering the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public WriteLoginActivity_ViewBinding(WriteLoginActivity target, View source) {
    this.target = target;

    target.title_bar = Utils.findRequiredView(source, R.id.common_title, "field 'title_bar'");
    target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.help = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'help'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.eye_iv = Utils.findRequiredViewAsType(source, R.id.eye_iv, "field 'eye_iv'", ImageView.class);
    // password is bound as a TextView, and the activity reads its text and sets its transformation
    // method through that type.
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", TextView.class);
  }

  @Override
  public void unbind() {
    WriteLoginActivity target = this.target;
    // Guards against unbinding twice, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_bar = null;
    target.back = null;
    target.title = null;
    target.help = null;
    target.name = null;
    target.eye_iv = null;
    target.password = null;
  }
}
