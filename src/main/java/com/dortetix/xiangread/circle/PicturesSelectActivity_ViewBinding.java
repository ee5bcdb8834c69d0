/*
 * Binds the five views of PicturesSelectActivity by id and clears them again. The one-argument
 * constructor uses the activity window's decor view as the root. The two-argument constructor does
 * the lookups, and each required lookup fails if its view is missing or has the wrong type. unbind
 * nulls every field and may run only once.
 */
package com.dortetix.xiangread.circle;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class PicturesSelectActivity_ViewBinding implements Unbinder {
  private PicturesSelectActivity target;

  public PicturesSelectActivity_ViewBinding(PicturesSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PicturesSelectActivity_ViewBinding(PicturesSelectActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.complete = Utils.findRequiredViewAsType(source, R.id.complete, "field 'complete'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'mGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    PicturesSelectActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.back = null;
    target.title = null;
    target.complete = null;
    target.mGridView = null;
  }
}
