/*
 * Binds the view fields of a BookDetailActivity to the views of its layout and clears them again.
 * A constructor looks up each id under a root view and assigns the result straight into the
 * activity's fields, which therefore must be visible to this package. unbind then nulls the same
 * fields and drops the activity reference. Lookups go through Butterknife's Utils, so a missing id
 * or a view of the wrong class fails during construction with a message naming the field, rather
 * than later as a null or cast error.
 */
package com.dortetix.xiangread.bookdetail;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class BookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
   */
  private BookDetailActivity target;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set or
   * the required lookups fail.
   */
  public BookDetailActivity_ViewBinding(BookDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Looks up every field under source in one pass. findRequiredView keeps the plain View type,
   * while findRequiredViewAsType also casts to the given class; for example, title_bar_back must
   * be an ImageView.
   */
  public BookDetailActivity_ViewBinding(BookDetailActivity target, View source) {
    this.target = target;

    // Title bar group: the container, its back, title, share and home controls, then the loading
    // image and the content container.
    target.mTitleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'mTitleBar'");
    target.mTitleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'mTitleBarBack'", ImageView.class);
    target.mTitleBarTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTitleBarTitle'", TextView.class);
    target.mTitleBarShare = Utils.findRequiredViewAsType(source, R.id.title_bar_share, "field 'mTitleBarShare'", ImageView.class);
    target.mTitleBarHome = Utils.findRequiredViewAsType(source, R.id.title_bar_home, "field 'mTitleBarHome'", ImageView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoading'", ImageView.class);
    target.mContentView = Utils.findRequiredView(source, R.id.content_layout, "field 'mContentView'");
    // Book summary block; every entry must exist in the layout, because this class uses only the
    // required form of lookup.
    target.mBookCover = Utils.findRequiredViewAsType(source, R.id.book_cover, "field 'mBookCover'", ImageView.class);
    target.mBookDiscount = Utils.findRequiredViewAsType(source, R.id.book_discount, "field 'mBookDiscount'", TextView.class);
    target.mBookName = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'mBookName'", TextView.class);
    target.mBookPlatform = Utils.findRequiredViewAsType(source, R.id.book_platform, "field 'mBookPlatform'", TextView.class);
    target.mBookAuthor = Utils.findRequiredViewAsType(source, R.id.book_author, "field 'mBookAuthor'", TextView.class);
    target.mBookWordCount = Utils.findRequiredViewAsType(source, R.id.book_word_count, "field 'mBookWordCount'", TextView.class);
    target.mBookPrice = Utils.findRequiredViewAsType(source, R.id.book_price, "field 'mBookPrice'", TextView.class);
    target.mBookSort = Utils.findRequiredViewAsType(source, R.id.book_sort, "field 'mBookSort'", TextView.class);
    target.mBookClickCount = Utils.findRequiredViewAsType(source, R.id.book_click_count, "field 'mBookClickCount'", TextView.class);
    target.mBookDiscountTime = Utils.findRequiredViewAsType(source, R.id.book_discount_time, "field 'mBookDiscountTime'", TextView.class);
    target.mBookViewCount = Utils.findRequiredViewAsType(source, R.id.book_view_count, "field 'mBookViewCount'", TextView.class);
    target.mBookFansCount = Utils.findRequiredViewAsType(source, R.id.book_fans_count, "field 'mBookFansCount'", TextView.class);
    target.mBookShareCount = Utils.findRequiredViewAsType(source, R.id.book_share_count, "field 'mBookShareCount'", TextView.class);
    target.mBookDescription = Utils.findRequiredViewAsType(source, R.id.book_description, "field 'mBookDescription'", TextView.class);
    // mBookDescriptionFlex is an ImageView separate from the description TextView; both must be
    // present.
    target.mBookDescriptionFlex = Utils.findRequiredViewAsType(source, R.id.book_description_flex, "field 'mBookDescriptionFlex'", ImageView.class);
    target.mBookLastChapterName = Utils.findRequiredViewAsType(source, R.id.book_last_chapter_name, "field 'mBookLastChapterName'", TextView.class);
    target.mBookUpdatetime = Utils.findRequiredViewAsType(source, R.id.update_time, "field 'mBookUpdatetime'", TextView.class);
    // Lists are bound as their concrete types (RecyclerView for fans and hot books, ListView for
    // comments, ViewPager for other books), so the activity can attach the matching adapter kind
    // without casting.
    target.mFansList = Utils.findRequiredViewAsType(source, R.id.book_fans_list, "field 'mFansList'", RecyclerView.class);
    target.mCommentCount = Utils.findRequiredViewAsType(source, R.id.comment_count, "field 'mCommentCount'", TextView.class);
    // has_comment and no_comment both exist in the layout at the same time, each bound as a plain
    // View.
    target.mCommentExist = Utils.findRequiredView(source, R.id.has_comment, "field 'mCommentExist'");
    target.mCommentList = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'mCommentList'", ListView.class);
    target.mCommentNo = Utils.findRequiredView(source, R.id.no_comment, "field 'mCommentNo'");
    target.mAuthorInfo = Utils.findRequiredView(source, R.id.author_info, "field 'mAuthorInfo'");
    target.mAuthorLogo = Utils.findRequiredViewAsType(source, R.id.author_logo, "field 'mAuthorLogo'", ImageView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'mAuthorName'", TextView.class);
    target.mAuthorDescription = Utils.findRequiredViewAsType(source, R.id.author_description, "field 'mAuthorDescription'", TextView.class);
    // pk_info, other_books_info and circle_info are bound only as plain View containers; the
    // widgets inside them are bound one by one below.
    target.mPkInfo = Utils.findRequiredView(source, R.id.pk_info, "field 'mPkInfo'");
    target.mOtherBooks = Utils.findRequiredView(source, R.id.other_books_info, "field 'mOtherBooks'");
    target.mOtherBookList = Utils.findRequiredViewAsType(source, R.id.other_book_list, "field 'mOtherBookList'", ViewPager.class);
    target.mOtherBookIndicator = Utils.findRequiredViewAsType(source, R.id.other_book_indicator, "field 'mOtherBookIndicator'", LinearLayout.class);
    target.mHotBookList = Utils.findRequiredViewAsType(source, R.id.hot_book_list, "field 'mHotBookList'", RecyclerView.class);
    target.mCircleInfo = Utils.findRequiredView(source, R.id.circle_info, "field 'mCircleInfo'");
    target.mCircleLogo = Utils.findRequiredViewAsType(source, R.id.circle_logo, "field 'mCircleLogo'", ImageView.class);
    target.mCircleName = Utils.findRequiredViewAsType(source, R.id.circle_name, "field 'mCircleName'", TextView.class);
    target.mCircleFocusCount = Utils.findRequiredViewAsType(source, R.id.circle_focus_count, "field 'mCircleFocusCount'", TextView.class);
    target.mCircleTopicCount = Utils.findRequiredViewAsType(source, R.id.circle_topic_count, "field 'mCircleTopicCount'", TextView.class);
    target.mCircleDescription = Utils.findRequiredViewAsType(source, R.id.circle_description, "field 'mCircleDescription'", TextView.class);
    // The left and right book groups mirror each other: a cover, name, money and order for each
    // side, all required.
    target.mLeftBookCover = Utils.findRequiredViewAsType(source, R.id.left_book_cover, "field 'mLeftBookCover'", ImageView.class);
    target.mLeftBookName = Utils.findRequiredViewAsType(source, R.id.left_book_name, "field 'mLeftBookName'", TextView.class);
    target.mLeftBookMoney = Utils.findRequiredViewAsType(source, R.id.left_book_money, "field 'mLeftBookMoney'", TextView.class);
    target.mLeftBookOrder = Utils.findRequiredViewAsType(source, R.id.left_book_order, "field 'mLeftBookOrder'", TextView.class);
    target.mRightBookCover = Utils.findRequiredViewAsType(source, R.id.right_book_cover, "field 'mRightBookCover'", ImageView.class);
    target.mRightBookName = Utils.findRequiredViewAsType(source, R.id.right_book_name, "field 'mRightBookName'", TextView.class);
    target.mRightBookMoney = Utils.findRequiredViewAsType(source, R.id.right_book_money, "field 'mRightBookMoney'", TextView.class);
    target.mRightBookOrder = Utils.findRequiredViewAsType(source, R.id.right_book_order, "field 'mRightBookOrder'", TextView.class);
    // Bottom action texts bound from do_shelf and do_read.
    target.mDoShelf = Utils.findRequiredViewAsType(source, R.id.do_shelf, "field 'mDoShelf'", TextView.class);
    target.tvDoRead = Utils.findRequiredViewAsType(source, R.id.do_read, "field 'tvDoRead'", TextView.class);
  }

  /**
   * Releases every binding; a second call throws because target is already null.
   */
  @Override
  public void unbind() {
    BookDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so the guard above trips on any repeated call.
    this.target = null;

    // Nulls the same fields in the same order the constructor set them, so the activity keeps no
    // view references after unbind; any later use of these fields in the activity meets null.
    target.mTitleBar = null;
    target.mTitleBarBack = null;
    target.mTitleBarTitle = null;
    target.mTitleBarShare = null;
    target.mTitleBarHome = null;
    target.mLoading = null;
    target.mContentView = null;
    target.mBookCover = null;
    target.mBookDiscount = null;
    target.mBookName = null;
    target.mBookPlatform = null;
    target.mBookAuthor = null;
    target.mBookWordCount = null;
    target.mBookPrice = null;
    target.mBookSort = null;
    target.mBookClickCount = null;
    target.mBookDiscountTime = null;
    target.mBookViewCount = null;
    target.mBookFansCount = null;
    target.mBookShareCount = null;
    target.mBookDescription = null;
    target.mBookDescriptionFlex = null;
    target.mBookLastChapterName = null;
    target.mBookUpdatetime = null;
    target.mFansList = null;
    target.mCommentCount = null;
    target.mCommentExist = null;
    target.mCommentList = null;
    target.mCommentNo = null;
    target.mAuthorInfo = null;
    target.mAuthorLogo = null;
    target.mAuthorName = null;
    target.mAuthorDescription = null;
    target.mPkInfo = null;
    target.mOtherBooks = null;
    target.mOtherBookList = null;
    target.mOtherBookIndicator = null;
    target.mHotBookList = null;
    target.mCircleInfo = null;
    target.mCircleLogo = null;
    target.mCircleName = null;
    target.mCircleFocusCount = null;
    target.mCircleTopicCount = null;
    target.mCircleDescription = null;
    target.mLeftBookCover = null;
    target.mLeftBookName = null;
    target.mLeftBookMoney = null;
    target.mLeftBookOrder = null;
    target.mRightBookCover = null;
    target.mRightBookName = null;
    target.mRightBookMoney = null;
    target.mRightBookOrder = null;
    target.mDoShelf = null;
    // Last reset. A field added to the constructor needs a matching line here, or the activity
    // keeps referencing that view after unbind.
    target.tvDoRead = null;
  }
}
