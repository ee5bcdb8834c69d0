/*
 * Binds the five views of PictureParentListActivity by id and clears them again. The one-argument
 * constructor uses the activity window's decor view as the root. The two-argument constructor does
 * the lookups, and each required lookup fails if its view is missing or has the wrong type. unbind
 * nulls every field and may run only once.
 */
package com.dortetix.xiangread.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class PictureParentListActivity_ViewBinding implements Unbinder {
  private PictureParentListActivity target;

  public PictureParentListActivity_ViewBinding(PictureParentListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PictureParentListActivity_ViewBinding(PictureParentListActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", ImageView.class);
    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.noPicture = Utils.findRequiredViewAsType(source, R.id.no_picture, "field 'noPicture'", TextView.class);
  }

  @Override
  public void unbind() {
    PictureParentListActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleBarBack = null;
    target.titleBarTitle = null;
    target.listview = null;
    target.noPicture = null;
  }
}
