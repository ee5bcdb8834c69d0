/*
 * Connects fourteen views of the settings screen to fields of UserCenterSetActivity, and clears
 * them again, following the ButterKnife Unbinder pattern. The constructor looks up each id under a
 * root view and assigns the result straight into the activity's fields. Ten of the fields are
 * SuperItem rows, and the other four make up the title bar and the logout text. unbind nulls the
 * same fields, and it can succeed only once for each binding.
 */
package com.dortetix.xiangread.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.view.SuperItem;

public class UserCenterSetActivity_ViewBinding implements Unbinder {
  private UserCenterSetActivity target;

  /**
   * This is the entry point for activities: it uses the window's decor view as the root, so the
   * activity's content must already be set when it is called.
   */
  public UserCenterSetActivity_ViewBinding(UserCenterSetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Utils.findRequiredViewAsType throws if an id is missing under source or has the wrong class,
   * so a layout change that drops any of these ids fails here rather than later with a null field.
   */
  public UserCenterSetActivity_ViewBinding(UserCenterSetActivity target, View source) {
    this.target = target;

    target.mItemPushSet = Utils.findRequiredViewAsType(source, R.id.item_push_set, "field 'mItemPushSet'", SuperItem.class);
    target.mItemAddShelfSet = Utils.findRequiredViewAsType(source, R.id.item_add_shelf_set, "field 'mItemAddShelfSet'", SuperItem.class);
    target.mItemAutoBuySet = Utils.findRequiredViewAsType(source, R.id.item_auto_buy_manage, "field 'mItemAutoBuySet'", SuperItem.class);
    target.mItemClearCache = Utils.findRequiredViewAsType(source, R.id.item_clear_cache, "field 'mItemClearCache'", SuperItem.class);
    target.mItemChangePwd = Utils.findRequiredViewAsType(source, R.id.item_change_pwd, "field 'mItemChangePwd'", SuperItem.class);
    target.mItemSuggest = Utils.findRequiredViewAsType(source, R.id.item_suggest, "field 'mItemSuggest'", SuperItem.class);
    target.mItemRecommend = Utils.findRequiredViewAsType(source, R.id.item_recommen_friend, "field 'mItemRecommend'", SuperItem.class);
    target.mItemVersion = Utils.findRequiredViewAsType(source, R.id.item_check_version, "field 'mItemVersion'", SuperItem.class);
    target.mItemX5 = Utils.findRequiredViewAsType(source, R.id.item_about_x5, "field 'mItemX5'", SuperItem.class);
    target.mItemHelp = Utils.findRequiredViewAsType(source, R.id.item_help, "field 'mItemHelp'", SuperItem.class);
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
    target.exitLogin = Utils.findRequiredViewAsType(source, R.id.exit_login, "field 'exitLogin'", TextView.class);
    // titleBar is kept as a plain View because callers only need its background colour, so no cast
    // is done.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read and then this.target is cleared before the fields are nulled, so a second
    // unbind call reaches the null check and throws.
    UserCenterSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemPushSet = null;
    target.mItemAddShelfSet = null;
    target.mItemAutoBuySet = null;
    target.mItemClearCache = null;
    target.mItemChangePwd = null;
    target.mItemSuggest = null;
    target.mItemRecommend = null;
    target.mItemVersion = null;
    target.mItemX5 = null;
    target.mItemHelp = null;
    target.titleBarBack = null;
    target.exitLogin = null;
    target.titleBar = null;
    target.titleText = null;
  }
}
