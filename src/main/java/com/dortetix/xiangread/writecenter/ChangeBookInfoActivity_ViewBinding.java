/*
 * Binds ChangeBookInfoActivity's views by id from a root view, by default the window's decor view,
 * and unbind clears those fields again.
 */
package com.dortetix.xiangread.writecenter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class ChangeBookInfoActivity_ViewBinding implements Unbinder {
  private ChangeBookInfoActivity target;

  @UiThread
  public ChangeBookInfoActivity_ViewBinding(ChangeBookInfoActivity target) {
    // Binds against the whole window, so every id must exist in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeBookInfoActivity_ViewBinding(ChangeBookInfoActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has the wrong type, naming the field in the message.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
    target.longTv = Utils.findRequiredViewAsType(source, R.id.long_introduction_tv, "field 'longTv'", TextView.class);
    target.shortTv = Utils.findRequiredViewAsType(source, R.id.short_introduction_tv, "field 'shortTv'", TextView.class);
    target.isfinishTv = Utils.findRequiredViewAsType(source, R.id.isfinish, "field 'isfinishTv'", TextView.class);
    target.roledescTv = Utils.findRequiredViewAsType(source, R.id.roledesc_tv, "field 'roledescTv'", TextView.class);
    target.bookBg = Utils.findRequiredViewAsType(source, R.id.book_bg, "field 'bookBg'", ImageView.class);
    target.bookName = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeBookInfoActivity target = this.target;
    // A second unbind is an error, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.title = null;
    target.back = null;
    target.longTv = null;
    target.shortTv = null;
    target.isfinishTv = null;
    target.roledescTv = null;
    target.bookBg = null;
    target.bookName = null;
  }
}
