/*
 * Butter Knife binding for UnableVoucherActivity: the constructor looks up each view by id in the
 * window and assigns it to the activity's package-private field, and unbind clears those fields
 * again.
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

public class UnableVoucherActivity_ViewBinding implements Unbinder {
  private UnableVoucherActivity target;

  public UnableVoucherActivity_ViewBinding(UnableVoucherActivity target) {
    // Uses the window's decor view as the root, so ids anywhere in the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public UnableVoucherActivity_ViewBinding(UnableVoucherActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is missing or the
    // view has another type.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", PullToRefreshListView.class);
    target.mNoVoucher = Utils.findRequiredViewAsType(source, R.id.no_voucher, "field 'mNoVoucher'", LinearLayout.class);
    target.doTask = Utils.findRequiredViewAsType(source, R.id.do_task, "field 'doTask'", MagnetTextView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", ImageView.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UnableVoucherActivity target = this.target;
    // A second call to unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the reference to the activity before its fields are cleared.
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.listView = null;
    target.mNoVoucher = null;
    target.doTask = null;
    target.load = null;
    target.mNetError = null;
  }
}
