/*
 * Looks up the views of CommentDetailActivity's layout by id and stores them in the activity's
 * fields, covering the title bar, loading and error views, the pull-to-refresh scroll view, the
 * comment keyboard, the reply list and the views of the comment's header. The constructor assigns
 * everything at once, and unbind nulls the same fields in the same order. A binding is single-use:
 * its target is dropped on the first unbind.
 */
package com.dortetix.xiangread.comment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.view.CommentKeyBoard;
import com.dortetix.xiangread.view.NoScrollListView;
import com.dortetix.xiangread.view.UHeadView;
import com.dortetix.xiangread.view.ULevelView;
import com.lib.basicframwork.pulltorefresh.PullToRefreshScrollView;

public class CommentDetailActivity_ViewBinding implements Unbinder {
  private CommentDetailActivity target;

  public CommentDetailActivity_ViewBinding(CommentDetailActivity target) {
    // The decor view is searched, so this constructor only works after the activity's content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  public CommentDetailActivity_ViewBinding(CommentDetailActivity target, View source) {
    this.target = target;

    // A missing id or a view of an unexpected class throws an exception that names the quoted
    // field.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.share, "field 'mShare'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", ImageView.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollView'", PullToRefreshScrollView.class);
    target.mKeyBoard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'mKeyBoard'", CommentKeyBoard.class);
    // This is the only untyped lookup here, so headView stays a plain View and only its presence
    // is checked, not its class.
    target.headView = Utils.findRequiredView(source, R.id.head_view, "field 'headView'");
    target.mListView = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mListView'", NoScrollListView.class);
    target.no_reply = Utils.findRequiredViewAsType(source, R.id.no_reply, "field 'no_reply'", TextView.class);
    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", UHeadView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.origin = Utils.findRequiredViewAsType(source, R.id.origin, "field 'origin'", ImageView.class);
    target.funsLevel = Utils.findRequiredViewAsType(source, R.id.funs_level, "field 'funsLevel'", ImageView.class);
    target.authorLevel = Utils.findRequiredViewAsType(source, R.id.author_level, "field 'authorLevel'", ULevelView.class);
    target.userLevel = Utils.findRequiredViewAsType(source, R.id.user_level, "field 'userLevel'", ULevelView.class);
    target.reply = Utils.findRequiredViewAsType(source, R.id.reply_content, "field 'reply'", RelativeLayout.class);
    target.replyCount = Utils.findRequiredViewAsType(source, R.id.reply_count, "field 'replyCount'", TextView.class);
    target.like = Utils.findRequiredViewAsType(source, R.id.like, "field 'like'", RelativeLayout.class);
    target.likeCount = Utils.findRequiredViewAsType(source, R.id.like_count, "field 'likeCount'", TextView.class);
    target.cbLike = Utils.findRequiredViewAsType(source, R.id.cb_like, "field 'cbLike'", CheckBox.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentDetailActivity target = this.target;
    // A second unbind reaches this line with target already cleared and throws, because the first
    // call nulled it below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first means this binding no longer holds the activity once unbind
    // returns.
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the activity keeps no stale views
    // after unbind. A view added to the constructor needs a matching line in this block.
    target.mBack = null;
    target.mShare = null;
    target.titleText = null;
    target.load = null;
    target.mNetError = null;
    target.mScrollView = null;
    target.mKeyBoard = null;
    target.headView = null;
    target.mListView = null;
    target.no_reply = null;
    target.head = null;
    target.name = null;
    target.origin = null;
    target.funsLevel = null;
    target.authorLevel = null;
    target.userLevel = null;
    target.reply = null;
    target.replyCount = null;
    target.like = null;
    target.likeCount = null;
    target.cbLike = null;
    target.date = null;
    target.content = null;
  }
}
