/*
 * Connects BookPushSettingActivity's annotated view fields to views in its layout, and unbind
 * releases them again. The constructor looks up each id and casts the view to the field type, and
 * it fails with an exception if a required view is missing.
 */
package com.dortetix.xiangread.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class BookPushSettingActivity_ViewBinding implements Unbinder {
  private BookPushSettingActivity target;

  public BookPushSettingActivity_ViewBinding(BookPushSettingActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BookPushSettingActivity_ViewBinding(BookPushSettingActivity target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.mOpenAllPush = Utils.findRequiredViewAsType(source, R.id.open_all, "field 'mOpenAllPush'", TextView.class);
    target.mCloseAllPush = Utils.findRequiredViewAsType(source, R.id.close_all, "field 'mCloseAllPush'", TextView.class);
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
  }

  @Override
  public void unbind() {
    BookPushSettingActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.mListView = null;
    target.mOpenAllPush = null;
    target.mCloseAllPush = null;
    target.titleBar = null;
  }
}
