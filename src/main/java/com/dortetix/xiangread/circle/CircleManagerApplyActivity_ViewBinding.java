/*
 * Finds the three title-bar views of CircleManagerApplyActivity by id and stores them in its
 * fields, then clears them again on unbind. Each lookup fails at once if the view is missing or
 * has the wrong type.
 */
package com.dortetix.xiangread.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class CircleManagerApplyActivity_ViewBinding implements Unbinder {
  private CircleManagerApplyActivity target;

  public CircleManagerApplyActivity_ViewBinding(CircleManagerApplyActivity target) {
    // With no root view given, lookups search the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CircleManagerApplyActivity_ViewBinding(CircleManagerApplyActivity target, View source) {
    this.target = target;

    // The description string names the target field, so a failed lookup reports which field could
    // not be bound.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    CircleManagerApplyActivity target = this.target;
    // The first unbind nulls the target, so a second call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleBarBack = null;
    target.titleText = null;
  }
}
