/*
 * Binds the views of ChangeUserInfoActivity's layout into its fields and clears them again. A
 * constructor must run before the activity touches those fields. unbind then nulls them and may be
 * called only once, because it drops its own reference to the activity first.
 */
package com.dortetix.xiangread.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

/**
 * Holds the activity only between construction and unbind; a null target marks the bindings as
 * already cleared.
 */
public class ChangeUserInfoActivity_ViewBinding implements Unbinder {
  private ChangeUserInfoActivity target;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * activity layout, including the common title bar.
   */
  public ChangeUserInfoActivity_ViewBinding(ChangeUserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: ButterKnife throws if an id is missing from source or if a typed view
   * is not of the given class, and the quoted field text names the field in that error.
   */
  public ChangeUserInfoActivity_ViewBinding(ChangeUserInfoActivity target, View source) {
    this.target = target;

    // titleBar is kept as a plain View, so its layout type is not checked.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
    target.signText = Utils.findRequiredViewAsType(source, R.id.sign_text, "field 'signText'", TextView.class);
    target.userChangeParent = Utils.findRequiredViewAsType(source, R.id.user_change_parent, "field 'userChangeParent'", RelativeLayout.class);
    target.changeLogo = Utils.findRequiredViewAsType(source, R.id.change_logo, "field 'changeLogo'", LinearLayout.class);
    target.userLogo = Utils.findRequiredViewAsType(source, R.id.user_logo, "field 'userLogo'", ImageView.class);
    target.changeBg = Utils.findRequiredViewAsType(source, R.id.change_icon, "field 'changeBg'", LinearLayout.class);
    target.userBg = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userBg'", ImageView.class);
    target.changeSex = Utils.findRequiredViewAsType(source, R.id.change_sex, "field 'changeSex'", LinearLayout.class);
    target.sexTv = Utils.findRequiredViewAsType(source, R.id.sex_tv, "field 'sexTv'", TextView.class);
    target.changeSignName = Utils.findRequiredViewAsType(source, R.id.change_signName, "field 'changeSignName'", LinearLayout.class);
    target.confirm = Utils.findRequiredViewAsType(source, R.id.changeinfo_true, "field 'confirm'", TextView.class);
    target.changeNickname = Utils.findRequiredViewAsType(source, R.id.change_nickname, "field 'changeNickname'", LinearLayout.class);
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nicknameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // Takes a local copy so the fields can still be nulled after the shared reference is cleared.
    ChangeUserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleText = null;
    target.titleBarBack = null;
    target.signText = null;
    target.userChangeParent = null;
    target.changeLogo = null;
    target.userLogo = null;
    target.changeBg = null;
    target.userBg = null;
    target.changeSex = null;
    target.sexTv = null;
    target.changeSignName = null;
    target.confirm = null;
    target.changeNickname = null;
    target.nicknameTv = null;
  }
}
