/*
 * Finds the add-chapter screen's views by resource id and stores them in the activity's fields,
 * then clears those fields again on unbind. The constructor must run before the activity reads any
 * of these fields. Unbinding works once per binding, because the stored target is set to null.
 */
package com.dortetix.xiangread.writecenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.view.CheckEmojiEditText;

public class AddChapterActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind. A null value marks the binding as already cleared, which is
   * why a second unbind call throws.
   */
  private AddChapterActivity target;

  /**
   * Searches the window's decor view, so the activity's content view must be set before this
   * constructor runs, or every lookup fails.
   */
  public AddChapterActivity_ViewBinding(AddChapterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddChapterActivity_ViewBinding(AddChapterActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception that names the quoted field if the id is not found under
    // source or the view has another type. A layout missing any one of these views therefore stops
    // binding at that line.
    target.myEdit = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'myEdit'", CheckEmojiEditText.class);
    target.chapterName = Utils.findRequiredViewAsType(source, R.id.chapter_name, "field 'chapterName'", CheckEmojiEditText.class);
    target.countTv = Utils.findRequiredViewAsType(source, R.id.count, "field 'countTv'", TextView.class);
    target.timingSendLl = Utils.findRequiredViewAsType(source, R.id.timing_send_ll, "field 'timingSendLl'", LinearLayout.class);
    target.checkVip = Utils.findRequiredViewAsType(source, R.id.check_vip, "field 'checkVip'", LinearLayout.class);
    target.checkIv = Utils.findRequiredViewAsType(source, R.id.check_iv, "field 'checkIv'", ImageView.class);
    target.bottomRl = Utils.findRequiredViewAsType(source, R.id.bottom_rl, "field 'bottomRl'", RelativeLayout.class);
    target.volumTv = Utils.findRequiredViewAsType(source, R.id.volum_tv, "field 'volumTv'", TextView.class);
    target.volumLl = Utils.findRequiredViewAsType(source, R.id.volum_ll, "field 'volumLl'", LinearLayout.class);
    target.loadingIv = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingIv'", ImageView.class);
    target.netError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'netError'", LinearLayout.class);
    target.reLoad = Utils.findRequiredViewAsType(source, R.id.retry, "field 'reLoad'", Button.class);
    target.errorInfo = Utils.findRequiredViewAsType(source, R.id.error_info, "field 'errorInfo'", TextView.class);
    target.draftLl = Utils.findRequiredViewAsType(source, R.id.draft_ll, "field 'draftLl'", LinearLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.deleteLl = Utils.findRequiredViewAsType(source, R.id.delete_ll, "field 'deleteLl'", LinearLayout.class);
    target.notNetOrLodingLl = Utils.findRequiredViewAsType(source, R.id.not_net_or_loding_ll, "field 'notNetOrLodingLl'", LinearLayout.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is read, checked and nulled before the fields are cleared, so a repeated call
    // fails fast instead of clearing twice.
    AddChapterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to these views once the binding is
    // released.
    target.myEdit = null;
    target.chapterName = null;
    target.countTv = null;
    target.timingSendLl = null;
    target.checkVip = null;
    target.checkIv = null;
    target.bottomRl = null;
    target.volumTv = null;
    target.volumLl = null;
    target.loadingIv = null;
    target.netError = null;
    target.reLoad = null;
    target.errorInfo = null;
    target.draftLl = null;
    target.back = null;
    target.deleteLl = null;
    target.notNetOrLodingLl = null;
    target.titleTv = null;
  }
}
