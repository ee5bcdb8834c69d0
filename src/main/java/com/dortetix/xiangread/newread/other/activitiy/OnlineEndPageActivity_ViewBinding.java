/*
 * Binds each of OnlineEndPageActivity's sixteen view fields to its layout view by id, and sets
 * them back to null on unbind. The one-argument constructor searches the activity's decor view, so
 * it must run after the layout has been set. The ButterKnife findRequired calls throw an
 * IllegalStateException naming the field when an id is missing or a view has the wrong type.
 */
package com.dortetix.xiangread.newread.other.activitiy;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class OnlineEndPageActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null marks the bindings as cleared.
   */
  private OnlineEndPageActivity target;

  public OnlineEndPageActivity_ViewBinding(OnlineEndPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OnlineEndPageActivity_ViewBinding(OnlineEndPageActivity target, View source) {
    this.target = target;

    // The description string is used only in the error message when the view cannot be bound.
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", ImageView.class);
    target.titleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'titleBarTitle'", TextView.class);
    target.mDoAward = Utils.findRequiredViewAsType(source, R.id.do_award, "field 'mDoAward'", TextView.class);
    target.mDoShare = Utils.findRequiredViewAsType(source, R.id.do_share, "field 'mDoShare'", TextView.class);
    target.mAuthorStatus = Utils.findRequiredViewAsType(source, R.id.author_status, "field 'mAuthorStatus'", TextView.class);
    target.mDoComment = Utils.findRequiredViewAsType(source, R.id.do_comment, "field 'mDoComment'", TextView.class);
    target.mRecBookLayout = Utils.findRequiredView(source, R.id.book_layout, "field 'mRecBookLayout'");
    target.mBookCover = Utils.findRequiredViewAsType(source, R.id.book_cover, "field 'mBookCover'", ImageView.class);
    target.mBookTitle = Utils.findRequiredViewAsType(source, R.id.book_title, "field 'mBookTitle'", TextView.class);
    target.mBookAuthor = Utils.findRequiredViewAsType(source, R.id.book_author, "field 'mBookAuthor'", TextView.class);
    target.mBookDescription = Utils.findRequiredViewAsType(source, R.id.book_description, "field 'mBookDescription'", TextView.class);
    target.mHotBookLayout = Utils.findRequiredView(source, R.id.hot_book_layout, "field 'mHotBookLayout'");
    target.mHotBookList = Utils.findRequiredViewAsType(source, R.id.hot_book_list, "field 'mHotBookList'", RecyclerView.class);
    target.mFreeBookLayout = Utils.findRequiredView(source, R.id.free_book_layout, "field 'mFreeBookLayout'");
    target.mFreeBookList = Utils.findRequiredViewAsType(source, R.id.free_book_list, "field 'mFreeBookList'", RecyclerView.class);
  }

  /**
   * A second call throws IllegalStateException because target is already null; target is cleared
   * first so this object no longer holds the activity.
   */
  @Override
  public void unbind() {
    OnlineEndPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field keeps the activity from holding views after unbinding.
    target.titleBar = null;
    target.titleBarBack = null;
    target.titleBarTitle = null;
    target.mDoAward = null;
    target.mDoShare = null;
    target.mAuthorStatus = null;
    target.mDoComment = null;
    target.mRecBookLayout = null;
    target.mBookCover = null;
    target.mBookTitle = null;
    target.mBookAuthor = null;
    target.mBookDescription = null;
    target.mHotBookLayout = null;
    target.mHotBookList = null;
    target.mFreeBookLayout = null;
    target.mFreeBookList = null;
  }
}
