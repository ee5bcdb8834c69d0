/*
 * Connects the login screen's view fields to views in its layout by id and sets every one back to
 * null in unbind. It covers the title bar, a last-login-way row, an account/password group, a
 * phone quick-login group, the login button, four third-party login rows and two text links.
 * titleBar is looked up with findRequiredView and stays a plain View, while the other twenty-eight
 * fields are cast to their widget type, and each lookup fails with the field name if the id is
 * missing or has the wrong type.
 */
package com.dortetix.xiangread.usercenter.loginfolder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.view.MagnetTextView;

public class UserLoginActivity_ViewBinding implements Unbinder {
  /**
   * A null value means unbind has already run, so a second call throws IllegalStateException.
   */
  private UserLoginActivity target;

  public UserLoginActivity_ViewBinding(UserLoginActivity target) {
    // Searches the window's decor view, so it needs the activity's content view to be set first,
    // or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public UserLoginActivity_ViewBinding(UserLoginActivity target, View source) {
    this.target = target;

    // titleBar is declared as a View, so no type check is applied; the other title ids match those
    // bound by UserHobbyActivity_ViewBinding.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
    target.regist = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'regist'", TextView.class);
    target.layoutLastLoginWay = Utils.findRequiredViewAsType(source, R.id.layout_last_login_way, "field 'layoutLastLoginWay'", LinearLayout.class);
    target.lastLoginWayTxt = Utils.findRequiredViewAsType(source, R.id.last_login_way_txt, "field 'lastLoginWayTxt'", TextView.class);
    target.lastLoginWayImg = Utils.findRequiredViewAsType(source, R.id.last_login_way_img, "field 'lastLoginWayImg'", ImageView.class);
    // The normal-login group: the tab row with its text and image, the container, the user_name
    // and user_password fields, the eye image and the find-password link.
    target.nomalLogin = Utils.findRequiredViewAsType(source, R.id.nomal_login, "field 'nomalLogin'", RelativeLayout.class);
    target.nomalText = Utils.findRequiredViewAsType(source, R.id.nomal_text, "field 'nomalText'", TextView.class);
    target.nomalImg = Utils.findRequiredViewAsType(source, R.id.nomal_img, "field 'nomalImg'", ImageView.class);
    target.layoutNomalLogin = Utils.findRequiredViewAsType(source, R.id.layout_nomal_login, "field 'layoutNomalLogin'", LinearLayout.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'etUsername'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.user_password, "field 'etPwd'", EditText.class);
    target.eye = Utils.findRequiredViewAsType(source, R.id.eye, "field 'eye'", ImageView.class);
    target.findPasswordTv = Utils.findRequiredViewAsType(source, R.id.find_password_tv, "field 'findPasswordTv'", TextView.class);
    // The quick-login group: the tab row with its text and image, the container, the phone number
    // field, the send_code text and the auth_code field.
    target.quickLogin = Utils.findRequiredViewAsType(source, R.id.quick_login, "field 'quickLogin'", RelativeLayout.class);
    target.quickText = Utils.findRequiredViewAsType(source, R.id.quick_text, "field 'quickText'", TextView.class);
    target.quickImg = Utils.findRequiredViewAsType(source, R.id.quick_img, "field 'quickImg'", ImageView.class);
    target.layoutQuickLogin = Utils.findRequiredViewAsType(source, R.id.layout_quick_login, "field 'layoutQuickLogin'", LinearLayout.class);
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'etPhoneNum'", EditText.class);
    target.tvSendCode = Utils.findRequiredViewAsType(source, R.id.send_code, "field 'tvSendCode'", TextView.class);
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.auth_code, "field 'etAuthCode'", EditText.class);
    // The login button is a MagnetTextView, so the layout must use that type under login_tv or the
    // typed lookup fails.
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login_tv, "field 'loginBtn'", MagnetTextView.class);
    // Four LinearLayout rows for the qq, weixin, sina and hms login entries.
    target.qqLogin = Utils.findRequiredViewAsType(source, R.id.qq_login, "field 'qqLogin'", LinearLayout.class);
    target.weixinLogin = Utils.findRequiredViewAsType(source, R.id.weixin_login, "field 'weixinLogin'", LinearLayout.class);
    target.sinaLogin = Utils.findRequiredViewAsType(source, R.id.sina_login, "field 'sinaLogin'", LinearLayout.class);
    target.hmsLogin = Utils.findRequiredViewAsType(source, R.id.hms_login, "field 'hmsLogin'", LinearLayout.class);
    target.declare = Utils.findRequiredViewAsType(source, R.id.declare, "field 'declare'", TextView.class);
    target.service = Utils.findRequiredViewAsType(source, R.id.service, "field 'service'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field set to null first, so the guard above catches
    // any repeat call before the views are cleared.
    UserLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field bound in the constructor is cleared here, so the activity no longer holds these
    // views; a field added to one list must be added to the other.
    target.titleBar = null;
    target.title = null;
    target.back = null;
    target.regist = null;
    target.layoutLastLoginWay = null;
    target.lastLoginWayTxt = null;
    target.lastLoginWayImg = null;
    target.nomalLogin = null;
    target.nomalText = null;
    target.nomalImg = null;
    target.layoutNomalLogin = null;
    target.etUsername = null;
    target.etPwd = null;
    target.eye = null;
    target.findPasswordTv = null;
    target.quickLogin = null;
    target.quickText = null;
    target.quickImg = null;
    target.layoutQuickLogin = null;
    target.etPhoneNum = null;
    target.tvSendCode = null;
    target.etAuthCode = null;
    target.loginBtn = null;
    target.qqLogin = null;
    target.weixinLogin = null;
    target.sinaLogin = null;
    target.hmsLogin = null;
    target.declare = null;
    target.service = null;
  }
}
