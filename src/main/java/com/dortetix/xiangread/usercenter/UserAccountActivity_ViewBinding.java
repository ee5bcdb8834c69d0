/*
 * Wires six views of the account screen so that clicks on them reach
 * UserAccountActivity.onViewClicked, and later detaches them. The constructor finds each required
 * view by id under a root, keeps it in a field and gives it a debouncing click listener that
 * forwards the clicked view. unbind() clears the target, then removes each listener and drops each
 * stored view.
 */
package com.dortetix.xiangread.usercenter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class UserAccountActivity_ViewBinding implements Unbinder {
  private UserAccountActivity target;

  /**
   * Each view is kept in its own field only so that unbind() can remove its listener later.
   */
  private View titleLeftIvView;

  private View chargeView;

  private View itemVoucherView;

  private View itemSubscriptionRecordView;

  private View itemChargeRecordView;

  private View itemRewardRecordView;

  /**
   * The decor view is the search root, so the layout must already be inflated into the window.
   */
  public UserAccountActivity_ViewBinding(UserAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserAccountActivity_ViewBinding(final UserAccountActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_left_iv, "method 'onViewClicked'");
    titleLeftIvView = view;
    // Every listener forwards the clicked view itself, so onViewClicked tells the six sources
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.charge, "method 'onViewClicked'");
    chargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_voucher, "method 'onViewClicked'");
    itemVoucherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_subscription_record, "method 'onViewClicked'");
    itemSubscriptionRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_charge_record, "method 'onViewClicked'");
    itemChargeRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_reward_record, "method 'onViewClicked'");
    itemRewardRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Calling unbind() twice throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener removes the anonymous class's reference to the activity held by that
    // view.
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    chargeView.setOnClickListener(null);
    chargeView = null;
    itemVoucherView.setOnClickListener(null);
    itemVoucherView = null;
    itemSubscriptionRecordView.setOnClickListener(null);
    itemSubscriptionRecordView = null;
    itemChargeRecordView.setOnClickListener(null);
    itemChargeRecordView = null;
    itemRewardRecordView.setOnClickListener(null);
    itemRewardRecordView = null;
  }
}
