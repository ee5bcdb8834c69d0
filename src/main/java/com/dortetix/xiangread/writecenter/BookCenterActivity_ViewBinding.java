/*
 * Finds the book-center screen's title bar, back icon, title, add-chapter button and reject badge
 * by resource id and assigns them to the activity's fields. unbind clears them and can succeed
 * only once.
 */
package com.dortetix.xiangread.writecenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class BookCenterActivity_ViewBinding implements Unbinder {
  private BookCenterActivity target;

  public BookCenterActivity_ViewBinding(BookCenterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BookCenterActivity_ViewBinding(BookCenterActivity target, View source) {
    this.target = target;

    target.rejectNumber = Utils.findRequiredViewAsType(source, R.id.reject_number, "field 'rejectNumber'", TextView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleTV'", TextView.class);
    target.addChapter = Utils.findRequiredViewAsType(source, R.id.add_chapter, "field 'addChapter'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
    // The title bar is looked up as a plain View with no type check, so any view type with this id
    // is accepted.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
  }

  @Override
  public void unbind() {
    // The stored target is nulled before the fields are cleared, so a second unbind call throws.
    BookCenterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rejectNumber = null;
    target.titleTV = null;
    target.addChapter = null;
    target.back = null;
    target.titleBar = null;
  }
}
