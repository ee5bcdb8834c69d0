/*
 * Looks up the views of AllCommentActivity's layout by id and stores them in the activity's
 * fields, then clears them again through ButterKnife's Unbinder contract. The constructor fills
 * every field in one pass, so the activity can use them only once this object exists. unbind nulls
 * the same fields and may run only once per binding.
 */
package com.dortetix.xiangread.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.view.CommentKeyBoard;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class AllCommentActivity_ViewBinding implements Unbinder {
  private AllCommentActivity target;

  public AllCommentActivity_ViewBinding(AllCommentActivity target) {
    // This searches the window's decor view, so the activity's content view must already be set;
    // before that the lookups below find nothing and fail.
    this(target, target.getWindow().getDecorView());
  }

  public AllCommentActivity_ViewBinding(AllCommentActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is absent from source or
    // the view has another type.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.commentType = Utils.findRequiredViewAsType(source, R.id.comment_type, "field 'commentType'", TextView.class);
    target.commentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'commentCount'", TextView.class);
    target.selectLayout = Utils.findRequiredViewAsType(source, R.id.select_comment, "field 'selectLayout'", LinearLayout.class);
    target.funsSort = Utils.findRequiredViewAsType(source, R.id.funs_sort, "field 'funsSort'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PullToRefreshListView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", ImageView.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
    target.mKeyBoard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'mKeyBoard'", CommentKeyBoard.class);
  }

  @Override
  public void unbind() {
    AllCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.commentType = null;
    target.commentCount = null;
    target.selectLayout = null;
    target.funsSort = null;
    target.mListView = null;
    target.load = null;
    target.mNetError = null;
    target.mKeyBoard = null;
  }
}
