/*
 * Binds the views of a SignDetailActivity layout to that activity's fields through ButterKnife's
 * Utils lookups, and clears those fields again on unbind. The one-argument constructor searches
 * the window's decor view; the two-argument one accepts any root view. Each lookup is required: a
 * missing id or a view of the wrong class makes construction throw, so the layout and the fields
 * must stay in step. Each binding object can be unbound once only.
 */
package com.dortetix.xiangread.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.view.ULevelView;

public class SignDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null afterwards, which is how a repeated unbind is detected.
   */
  private SignDetailActivity target;

  public SignDetailActivity_ViewBinding(SignDetailActivity target) {
    // The decor view covers the whole window, so this only finds the views once the activity's
    // content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public SignDetailActivity_ViewBinding(SignDetailActivity target, View source) {
    this.target = target;

    // Bound as a plain View with no cast, so the field can hold any view class the layout uses for
    // this id.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'titleBarBack'", ImageView.class);
    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleBarTitle'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", ScrollView.class);
    target.mUserLogo = Utils.findRequiredViewAsType(source, R.id.user_logo, "field 'mUserLogo'", ImageView.class);
    target.mUserLevel = Utils.findRequiredViewAsType(source, R.id.user_level, "field 'mUserLevel'", ULevelView.class);
    target.mLevelGift = Utils.findRequiredViewAsType(source, R.id.level_gift, "field 'mLevelGift'", ImageView.class);
    target.mSignStatus = Utils.findRequiredViewAsType(source, R.id.sign_status, "field 'mSignStatus'", TextView.class);
    target.mContinueDays = Utils.findRequiredViewAsType(source, R.id.continue_days, "field 'mContinueDays'", TextView.class);
    // The 7, 14, 21 and 28 groups each bind a progress bar, a ring and a gift image under matching
    // continueN ids; a new group needs its ids in the layout as well as here.
    target.m7Progress = Utils.findRequiredViewAsType(source, R.id.continue7_progress, "field 'm7Progress'", ProgressBar.class);
    // The ring views are bound uncast, like titleBar, so their layout class does not matter.
    target.m7Ring = Utils.findRequiredView(source, R.id.continue7_ring, "field 'm7Ring'");
    target.m7Gift = Utils.findRequiredViewAsType(source, R.id.continue7_gift, "field 'm7Gift'", ImageView.class);
    target.m14Progress = Utils.findRequiredViewAsType(source, R.id.continue14_progress, "field 'm14Progress'", ProgressBar.class);
    target.m14Ring = Utils.findRequiredView(source, R.id.continue14_ring, "field 'm14Ring'");
    target.m14Gift = Utils.findRequiredViewAsType(source, R.id.continue14_gift, "field 'm14Gift'", ImageView.class);
    target.m21Progress = Utils.findRequiredViewAsType(source, R.id.continue21_progress, "field 'm21Progress'", ProgressBar.class);
    target.m21Ring = Utils.findRequiredView(source, R.id.continue21_ring, "field 'm21Ring'");
    target.m21Gift = Utils.findRequiredViewAsType(source, R.id.continue21_gift, "field 'm21Gift'", ImageView.class);
    target.m28Progress = Utils.findRequiredViewAsType(source, R.id.continue28_progress, "field 'm28Progress'", ProgressBar.class);
    target.m28Ring = Utils.findRequiredView(source, R.id.continue28_ring, "field 'm28Ring'");
    target.m28Gift = Utils.findRequiredViewAsType(source, R.id.continue28_gift, "field 'm28Gift'", ImageView.class);
    target.mFreeCover = Utils.findRequiredViewAsType(source, R.id.free_cover, "field 'mFreeCover'", ImageView.class);
    target.mTaskIndicator = Utils.findRequiredViewAsType(source, R.id.task_indicator, "field 'mTaskIndicator'", RadioGroup.class);
    target.mTaskList = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mTaskList'", ListView.class);
  }

  @Override
  public void unbind() {
    // The field is copied and nulled before any view fields are cleared, so a second call fails at
    // the check instead of clearing an already detached activity.
    SignDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.titleBarBack = null;
    target.titleBarTitle = null;
    target.mScrollView = null;
    target.mUserLogo = null;
    target.mUserLevel = null;
    target.mLevelGift = null;
    target.mSignStatus = null;
    target.mContinueDays = null;
    target.m7Progress = null;
    target.m7Ring = null;
    target.m7Gift = null;
    target.m14Progress = null;
    target.m14Ring = null;
    target.m14Gift = null;
    target.m21Progress = null;
    target.m21Ring = null;
    target.m21Gift = null;
    target.m28Progress = null;
    target.m28Ring = null;
    target.m28Gift = null;
    target.mFreeCover = null;
    target.mTaskIndicator = null;
    target.mTaskList = null;
  }
}
