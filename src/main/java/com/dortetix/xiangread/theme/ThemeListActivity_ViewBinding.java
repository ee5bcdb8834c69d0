/*
 * Binds the four view fields of ThemeListActivity by id and clears them in unbind. When no source
 * view is given, it searches the activity window's decor view. Each required lookup fails with an
 * exception if the id is missing from the layout or has the wrong type.
 */
package com.dortetix.xiangread.theme;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class ThemeListActivity_ViewBinding implements Unbinder {
  private ThemeListActivity target;

  public ThemeListActivity_ViewBinding(ThemeListActivity target) {
    // The decor view is used as the search root, so the activity's layout must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ThemeListActivity_ViewBinding(ThemeListActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleBarTitle'", TextView.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.gridview, "field 'gridView'", GridView.class);
  }

  @Override
  public void unbind() {
    ThemeListActivity target = this.target;
    // unbind works only once; after the target is cleared, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleBarBack = null;
    target.titleBarTitle = null;
    target.gridView = null;
  }
}
