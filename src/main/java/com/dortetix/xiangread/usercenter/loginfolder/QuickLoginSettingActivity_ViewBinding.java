/*
 * Binds the four views of QuickLoginSettingActivity into the activity's fields by id: the username
 * and password fields, the title text and the title's right-hand text. unbind clears them again.
 */
package com.dortetix.xiangread.usercenter.loginfolder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class QuickLoginSettingActivity_ViewBinding implements Unbinder {
  private QuickLoginSettingActivity target;

  /**
   * The one-argument form searches from the window's decor view, so the activity's content view
   * must already be set when it runs.
   */
  public QuickLoginSettingActivity_ViewBinding(QuickLoginSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuickLoginSettingActivity_ViewBinding(QuickLoginSettingActivity target, View source) {
    this.target = target;

    target.etPwd = Utils.findRequiredViewAsType(source, R.id.password, "field 'etPwd'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.username, "field 'etName'", EditText.class);
    target.jump = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'jump'", TextView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    QuickLoginSettingActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPwd = null;
    target.etName = null;
    target.jump = null;
    target.titleText = null;
  }
}
