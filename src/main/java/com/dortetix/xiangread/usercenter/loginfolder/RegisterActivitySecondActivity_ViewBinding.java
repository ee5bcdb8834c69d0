/*
 * Binds into the activity's fields, by id, the eleven views that RegisterActivitySecondActivity's
 * listeners use: the name and password fields, the eye and agree images, the title parts, the
 * register button and the two link texts. unbind nulls them all.
 */
package com.dortetix.xiangread.usercenter.loginfolder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.view.MagnetTextView;

public class RegisterActivitySecondActivity_ViewBinding implements Unbinder {
  private RegisterActivitySecondActivity target;

  /**
   * The one-argument form searches the window's decor view, so it must run after the layout has
   * been set.
   */
  public RegisterActivitySecondActivity_ViewBinding(RegisterActivitySecondActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivitySecondActivity_ViewBinding(RegisterActivitySecondActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // class, and names the field in its message.
    target.eyeIv = Utils.findRequiredViewAsType(source, R.id.eye_iv, "field 'eyeIv'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", EditText.class);
    target.userPassword = Utils.findRequiredViewAsType(source, R.id.user_password, "field 'userPassword'", EditText.class);
    target.agreeService = Utils.findRequiredViewAsType(source, R.id.agree_service, "field 'agreeService'", ImageView.class);
    // titleBar is only needed as a plain View, so it is looked up without a type check.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBack'", ImageView.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.registerBt = Utils.findRequiredViewAsType(source, R.id.register_bt, "field 'registerBt'", MagnetTextView.class);
    target.eyeLl = Utils.findRequiredViewAsType(source, R.id.eye_ll, "field 'eyeLl'", LinearLayout.class);
    target.service = Utils.findRequiredViewAsType(source, R.id.service, "field 'service'", TextView.class);
    target.declare = Utils.findRequiredViewAsType(source, R.id.declare, "field 'declare'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterActivitySecondActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eyeIv = null;
    target.userName = null;
    target.userPassword = null;
    target.agreeService = null;
    target.titleBar = null;
    target.titleBack = null;
    target.titleRight = null;
    target.registerBt = null;
    target.eyeLl = null;
    target.service = null;
    target.declare = null;
  }
}
