/*
 * Connects ChangePasswordActivity's thirteen annotated view fields to views in its layout, and
 * unbind releases them. The one-argument constructor searches the window's decor view. The
 * two-argument constructor looks up each id and casts the view to its field's type, failing with
 * an exception when a view is missing, so every id must exist in the layout. unbind clears the
 * target reference first, so a second call throws, and then it nulls each field so the activity no
 * longer refers to its views.
 */
package com.dortetix.xiangread.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // getWindow().getDecorView() is the search root, so the activity's content view must already
    // be set when binding runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target, View source) {
    this.target = target;

    target.oldPasswordEt = Utils.findRequiredViewAsType(source, R.id.old_password_et, "field 'oldPasswordEt'", EditText.class);
    target.newPassword = Utils.findRequiredViewAsType(source, R.id.new_password, "field 'newPassword'", EditText.class);
    target.newPasswordAgain = Utils.findRequiredViewAsType(source, R.id.new_password_again, "field 'newPasswordAgain'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
    // titleBar is bound as a plain View, so no type cast is checked for it, unlike the other
    // fields.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleLeftIv = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleLeftIv'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.eyeLl = Utils.findRequiredViewAsType(source, R.id.eye_ll, "field 'eyeLl'", LinearLayout.class);
    target.eyeLl2 = Utils.findRequiredViewAsType(source, R.id.eye_ll_2, "field 'eyeLl2'", LinearLayout.class);
    target.eyeLl3 = Utils.findRequiredViewAsType(source, R.id.eye_ll_3, "field 'eyeLl3'", LinearLayout.class);
    // The eye icons are bound apart from their containers eyeLl, eyeLl2 and eyeLl3; the activity
    // registers its click listener on the containers.
    target.eyeIv = Utils.findRequiredViewAsType(source, R.id.eye_iv, "field 'eyeIv'", ImageView.class);
    target.eyeIv2 = Utils.findRequiredViewAsType(source, R.id.eye_iv_2, "field 'eyeIv2'", ImageView.class);
    target.eyeIv3 = Utils.findRequiredViewAsType(source, R.id.eye_iv_3, "field 'eyeIv3'", ImageView.class);
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPasswordEt = null;
    target.newPassword = null;
    target.newPasswordAgain = null;
    target.submit = null;
    target.titleBar = null;
    target.titleLeftIv = null;
    target.titleText = null;
    target.eyeLl = null;
    target.eyeLl2 = null;
    target.eyeLl3 = null;
    target.eyeIv = null;
    target.eyeIv2 = null;
    target.eyeIv3 = null;
  }
}
