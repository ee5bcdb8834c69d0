/*
 * Binds the voucher exchange screen's back icon, title, input box, exchange button and record
 * entry into the activity's fields, and releases them in unbind.
 */
package com.dortetix.xiangread.voucher;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class VoucherExchangeActivity_ViewBinding implements Unbinder {
  private VoucherExchangeActivity target;

  /**
   * Looks the views up under the activity window's decor view, so call this only after the
   * activity has set its content view.
   */
  public VoucherExchangeActivity_ViewBinding(VoucherExchangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoucherExchangeActivity_ViewBinding(VoucherExchangeActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing from the layout or
    // has another view type.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", TextView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.edittext, "field 'mEditText'", EditText.class);
    target.mExchange = Utils.findRequiredViewAsType(source, R.id.exchange, "field 'mExchange'", TextView.class);
    target.mRecordEnter = Utils.findRequiredViewAsType(source, R.id.record_enter, "field 'mRecordEnter'", TextView.class);
  }

  @Override
  public void unbind() {
    VoucherExchangeActivity target = this.target;
    // A second unbind call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.mEditText = null;
    target.mExchange = null;
    target.mRecordEnter = null;
  }
}
