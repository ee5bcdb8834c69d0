/*
 * Binds AutoBuyManageActivity's four package-private view fields from a source view by id,
 * requiring each view to exist with the given type, and clears them again in unbind. Keeping the
 * target lets unbind run only once.
 */
package com.dortetix.xiangread.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class AutoBuyManageActivity_ViewBinding implements Unbinder {
  private AutoBuyManageActivity target;

  public AutoBuyManageActivity_ViewBinding(AutoBuyManageActivity target) {
    // With no source view given, the activity's window decor view is searched, so the content
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AutoBuyManageActivity_ViewBinding(AutoBuyManageActivity target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.tvNone = Utils.findRequiredViewAsType(source, R.id.user_center_push_none, "field 'tvNone'", TextView.class);
  }

  @Override
  public void unbind() {
    AutoBuyManageActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.mListView = null;
    target.tvNone = null;
  }
}
