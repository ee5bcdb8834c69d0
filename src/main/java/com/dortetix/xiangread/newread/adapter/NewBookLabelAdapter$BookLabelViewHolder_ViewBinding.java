/*
 * Wires a BookLabelViewHolder to its row layout. The constructor looks up the title, time, content
 * and delete views by id in the inflated row and casts each one to its declared type.
 * ButterKnife's findRequiredViewAsType throws if a view is absent. unbind() then clears those four
 * fields.
 */
package com.dortetix.xiangread.newread.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class NewBookLabelAdapter$BookLabelViewHolder_ViewBinding implements Unbinder {
  private NewBookLabelAdapter.BookLabelViewHolder target;

  public NewBookLabelAdapter$BookLabelViewHolder_ViewBinding(
      NewBookLabelAdapter.BookLabelViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewBookLabelAdapter.BookLabelViewHolder target = this.target;
    // unbind() may run only once. The first call nulls target, so a second call throws here
    // instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.time = null;
    target.content = null;
    target.delete = null;
  }
}
