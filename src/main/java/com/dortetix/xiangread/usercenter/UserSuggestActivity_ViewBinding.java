/*
 * Binds the seven views of the feedback screen to UserSuggestActivity fields by id and later
 * clears them. The one-argument constructor uses the window's decor view as the root. Each lookup
 * throws if the id is missing or has the wrong class. unbind clears this.target first, so a second
 * call throws instead of nulling again.
 */
package com.dortetix.xiangread.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class UserSuggestActivity_ViewBinding implements Unbinder {
  private UserSuggestActivity target;

  public UserSuggestActivity_ViewBinding(UserSuggestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserSuggestActivity_ViewBinding(UserSuggestActivity target, View source) {
    this.target = target;

    target.suggest_number = Utils.findRequiredViewAsType(source, R.id.suggest_number, "field 'suggest_number'", TextView.class);
    target.suggest_phone_number = Utils.findRequiredViewAsType(source, R.id.suggest_phone_number, "field 'suggest_phone_number'", TextView.class);
    target.suggest_text = Utils.findRequiredViewAsType(source, R.id.suggest_text, "field 'suggest_text'", EditText.class);
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
    // The submit control is bound as a TextView, so any clickable TextView in the layout works for
    // register_bt.
    target.registerBt = Utils.findRequiredViewAsType(source, R.id.register_bt, "field 'registerBt'", TextView.class);
  }

  @Override
  public void unbind() {
    UserSuggestActivity target = this.target;
    // Calling unbind twice is an error, so the owner must call it exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.suggest_number = null;
    target.suggest_phone_number = null;
    target.suggest_text = null;
    target.titleBar = null;
    target.titleText = null;
    target.titleBarBack = null;
    target.registerBt = null;
  }
}
