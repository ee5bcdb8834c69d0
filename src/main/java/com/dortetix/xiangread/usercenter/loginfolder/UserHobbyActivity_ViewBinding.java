/*
 * Connects UserHobbyActivity's package-private view fields to views in its layout by id, and sets
 * them back to null in unbind. The one-argument constructor searches the activity's window decor
 * view, while the two-argument one searches any given root view. Each lookup fails if the id is
 * missing or has the wrong type, and the error message names the field.
 */
package com.dortetix.xiangread.usercenter.loginfolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.view.NoScrollGridView;

public class UserHobbyActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can clear it; null marks bindings that were already released, so a second
   * unbind throws.
   */
  private UserHobbyActivity target;

  public UserHobbyActivity_ViewBinding(UserHobbyActivity target) {
    // The decor view only contains the layout after the content view is set, so this must run
    // after that point.
    this(target, target.getWindow().getDecorView());
  }

  public UserHobbyActivity_ViewBinding(UserHobbyActivity target, View source) {
    this.target = target;

    // The ids common_title, title_left_iv and title_text are the shared title bar ids that
    // UserLoginActivity_ViewBinding also binds.
    target.hobbyTitle = Utils.findRequiredViewAsType(source, R.id.common_title, "field 'hobbyTitle'", LinearLayout.class);
    target.titleLeftIv = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleLeftIv'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    target.bookTypeGv = Utils.findRequiredViewAsType(source, R.id.book_type_gv, "field 'bookTypeGv'", NoScrollGridView.class);
    target.authorGv = Utils.findRequiredViewAsType(source, R.id.author_gv, "field 'authorGv'", NoScrollGridView.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", TextView.class);
    target.authorTitleTv = Utils.findRequiredViewAsType(source, R.id.author_title_tv, "field 'authorTitleTv'", TextView.class);
    target.goBookstore = Utils.findRequiredViewAsType(source, R.id.go_bookstore, "field 'goBookstore'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    UserHobbyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hobbyTitle = null;
    target.titleLeftIv = null;
    target.titleText = null;
    target.mScrollView = null;
    target.bookTypeGv = null;
    target.authorGv = null;
    target.submit = null;
    target.authorTitleTv = null;
    target.goBookstore = null;
  }
}
