/*
 * Fills the ReportActivity fields with the views found by id under a source view, and later clears
 * them. Each lookup is a required one, so a missing id or a view of the wrong type fails during
 * construction. The field name passed with each lookup is used in that failure's message.
 */
package com.dortetix.xiangread.circle;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  public ReportActivity_ViewBinding(ReportActivity target) {
    // Without an explicit source view, the lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleTv'", TextView.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", TextView.class);
    target.contentNumber = Utils.findRequiredViewAsType(source, R.id.report_content_number, "field 'contentNumber'", TextView.class);
    target.reportContent = Utils.findRequiredViewAsType(source, R.id.report_content, "field 'reportContent'", EditText.class);
    target.gv = Utils.findRequiredViewAsType(source, R.id.grdview, "field 'gv'", GridView.class);
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    // A second unbind throws instead of silently doing nothing, because target is set to null on
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.back = null;
    target.titleTv = null;
    target.send = null;
    target.contentNumber = null;
    target.reportContent = null;
    target.gv = null;
  }
}
