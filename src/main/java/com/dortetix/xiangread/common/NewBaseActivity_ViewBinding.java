/*
 * Fills NewBaseActivity's shared view fields from the inflated view tree and routes clicks on the
 * retry view to target.retry. ButterKnife.bind(this) in onCreate creates this binding for the
 * activity. unbind reverses it by clearing the fields and the click listener.
 */
package com.dortetix.xiangread.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class NewBaseActivity_ViewBinding implements Unbinder {
  private NewBaseActivity target;

  private View view2131166014;

  /**
   * Uses the window's decor view as the root, so the lookups search the whole activity layout.
   */
  public NewBaseActivity_ViewBinding(NewBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequired call throws if its id is absent or has the wrong type; the quoted text names
   * the field in that error.
   */
  public NewBaseActivity_ViewBinding(final NewBaseActivity target, View source) {
    this.target = target;

    View view;
    target.mNightMask = Utils.findRequiredView(source, R.id.nightMask, "field 'mNightMask'");
    target.mLoadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'mLoadView'", FrameLayout.class);
    target.mLoadPic = Utils.findRequiredViewAsType(source, R.id.loadImage, "field 'mLoadPic'", ImageView.class);
    target.mErrorView = Utils.findRequiredViewAsType(source, R.id.errorView, "field 'mErrorView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.retry, "method 'retry'");
    view2131166014 = view;
    // DebouncingOnClickListener drops repeated taps that arrive almost at once, so a fast double
    // tap triggers retry only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retry();
      }
    });
  }

  @Override
  public void unbind() {
    NewBaseActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNightMask = null;
    target.mLoadView = null;
    target.mLoadPic = null;
    target.mErrorView = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    view2131166014.setOnClickListener(null);
    view2131166014 = null;
  }
}
