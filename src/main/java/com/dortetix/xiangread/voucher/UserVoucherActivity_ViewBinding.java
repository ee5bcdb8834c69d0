/*
 * Butter Knife binding for UserVoucherActivity: the constructor looks up each view by id under a
 * root view and assigns it to the matching package-private field of the activity, and unbind
 * clears those fields again.
 */
package com.dortetix.xiangread.voucher;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.view.MagnetTextView;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class UserVoucherActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null means the bindings were already cleared.
   */
  private UserVoucherActivity target;

  public UserVoucherActivity_ViewBinding(UserVoucherActivity target) {
    // Uses the window's decor view as the root, so the lookups cover the activity's whole content
    // view.
    this(target, target.getWindow().getDecorView());
  }

  public UserVoucherActivity_ViewBinding(UserVoucherActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing from
    // the layout or the view has another type, so the layout must contain every id listed here.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", TextView.class);
    target.mHelp = Utils.findRequiredViewAsType(source, R.id.voucher_help, "field 'mHelp'", TextView.class);
    target.mTotal = Utils.findRequiredViewAsType(source, R.id.voucher_total, "field 'mTotal'", TextView.class);
    target.mExchange = Utils.findRequiredViewAsType(source, R.id.voucher_exchange, "field 'mExchange'", MagnetTextView.class);
    target.mEnableList = Utils.findRequiredViewAsType(source, R.id.voucher_enable_list, "field 'mEnableList'", PullToRefreshListView.class);
    target.mNoVoucher = Utils.findRequiredViewAsType(source, R.id.no_voucher, "field 'mNoVoucher'", LinearLayout.class);
    target.doTask = Utils.findRequiredViewAsType(source, R.id.do_task, "field 'doTask'", MagnetTextView.class);
    target.checkUnable = Utils.findRequiredViewAsType(source, R.id.check_unable, "field 'checkUnable'", TextView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", ImageView.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UserVoucherActivity target = this.target;
    // Calling unbind twice throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity's views be released once the bindings are cleared.
    target.mBack = null;
    target.mTitle = null;
    target.mHelp = null;
    target.mTotal = null;
    target.mExchange = null;
    target.mEnableList = null;
    target.mNoVoucher = null;
    target.doTask = null;
    target.checkUnable = null;
    target.load = null;
    target.mNetError = null;
  }
}
