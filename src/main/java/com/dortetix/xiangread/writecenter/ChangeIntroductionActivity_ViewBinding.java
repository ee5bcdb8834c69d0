/*
 * Finds ChangeIntroductionActivity's five views by id and stores them in its fields, and unbind
 * clears them again. findRequiredView throws, naming the field, when the layout lacks one of these
 * ids.
 */
package com.dortetix.xiangread.writecenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class ChangeIntroductionActivity_ViewBinding implements Unbinder {
  private ChangeIntroductionActivity target;

  public ChangeIntroductionActivity_ViewBinding(ChangeIntroductionActivity target) {
    // With no explicit root view, the lookup searches from the activity window's decor view, so
    // the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeIntroductionActivity_ViewBinding(ChangeIntroductionActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
    target.titleBar = Utils.findRequiredView(source, R.id.common_title_right_text, "field 'titleBar'");
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.myEdit = Utils.findRequiredViewAsType(source, R.id.edit_tv, "field 'myEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    ChangeIntroductionActivity target = this.target;
    // A second call to unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first, so the binder stops holding the activity once unbinding starts.
    this.target = null;

    target.title = null;
    target.rightTv = null;
    target.titleBar = null;
    target.back = null;
    target.myEdit = null;
  }
}
