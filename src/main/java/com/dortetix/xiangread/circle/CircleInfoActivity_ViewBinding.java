/*
 * Looks up each view of CircleInfoActivity by resource id with ButterKnife's helper methods and
 * assigns it to the matching field. unbind later clears all of them. The constructors do the
 * lookups. The id and field name pairs here must match the layout, because each lookup is a
 * required one.
 */
package com.dortetix.xiangread.circle;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.view.NoScrollListView;
import com.dortetix.xiangread.view.RoundAngleImageView;

public class CircleInfoActivity_ViewBinding implements Unbinder {
  private CircleInfoActivity target;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this runs.
   */
  public CircleInfoActivity_ViewBinding(CircleInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. Each one after titleBar also casts to the stated view type, so a
   * missing or differently typed view stops binding at that field. The quoted field name labels
   * the failure.
   */
  public CircleInfoActivity_ViewBinding(CircleInfoActivity target, View source) {
    this.target = target;

    // titleBar is looked up without a type, because the field is declared as a plain View.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topLayout'", LinearLayout.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", ImageView.class);
    target.net_error = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'net_error'", LinearLayout.class);
    target.content_area = Utils.findRequiredViewAsType(source, R.id.content_area, "field 'content_area'", ScrollView.class);
    target.circle_logo = Utils.findRequiredViewAsType(source, R.id.circle_logo, "field 'circle_logo'", RoundAngleImageView.class);
    target.circle_name = Utils.findRequiredViewAsType(source, R.id.circle_name, "field 'circle_name'", TextView.class);
    target.focus_num = Utils.findRequiredViewAsType(source, R.id.focus_num, "field 'focus_num'", TextView.class);
    target.posts_num = Utils.findRequiredViewAsType(source, R.id.posts_num, "field 'posts_num'", TextView.class);
    target.focusOrApplyMsg = Utils.findRequiredViewAsType(source, R.id.focus_or_apply_msg, "field 'focusOrApplyMsg'", FrameLayout.class);
    target.focus_str = Utils.findRequiredViewAsType(source, R.id.focus_str, "field 'focus_str'", TextView.class);
    target.circle_desc = Utils.findRequiredViewAsType(source, R.id.circle_desc, "field 'circle_desc'", EditText.class);
    target.circle_desc_edit = Utils.findRequiredViewAsType(source, R.id.circle_desc_edit, "field 'circle_desc_edit'", TextView.class);
    target.circle_host_head = Utils.findRequiredViewAsType(source, R.id.circle_host_head, "field 'circle_host_head'", ImageView.class);
    target.circle_host_name = Utils.findRequiredViewAsType(source, R.id.circle_host_name, "field 'circle_host_name'", TextView.class);
    target.apply_manager = Utils.findRequiredViewAsType(source, R.id.apply_manager, "field 'apply_manager'", TextView.class);
    target.no_manager = Utils.findRequiredViewAsType(source, R.id.no_manager, "field 'no_manager'", TextView.class);
    target.manager_list = Utils.findRequiredViewAsType(source, R.id.manager_list, "field 'manager_list'", NoScrollListView.class);
    target.circleHostInfo = Utils.findRequiredViewAsType(source, R.id.circle_host_info, "field 'circleHostInfo'", LinearLayout.class);
  }

  /**
   * Clears the target reference and then every bound field, so the views can be released along
   * with the screen.
   */
  @Override
  public void unbind() {
    CircleInfoActivity target = this.target;
    // A second unbind is rejected instead of silently doing nothing, because target is nulled on
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleBarBack = null;
    target.titleText = null;
    target.topLayout = null;
    target.load = null;
    target.net_error = null;
    target.content_area = null;
    target.circle_logo = null;
    target.circle_name = null;
    target.focus_num = null;
    target.posts_num = null;
    target.focusOrApplyMsg = null;
    target.focus_str = null;
    target.circle_desc = null;
    target.circle_desc_edit = null;
    target.circle_host_head = null;
    target.circle_host_name = null;
    target.apply_manager = null;
    target.no_manager = null;
    target.manager_list = null;
    target.circleHostInfo = null;
  }
}
