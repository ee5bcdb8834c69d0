/*
 * Binds BookListActivity's eight view fields from a source view by id and clears them in unbind.
 * titleBar is taken as a plain View, and the others are checked against their declared types.
 * Every view is required, so a layout missing any of these ids fails at bind time. The activity's
 * initData and setListener use these fields directly, so binding must happen before they run.
 */
package com.dortetix.xiangread.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class BookListActivity_ViewBinding implements Unbinder {
  private BookListActivity target;

  public BookListActivity_ViewBinding(BookListActivity target) {
    // Without an explicit source, the window's decor view is searched, which covers the content
    // layout once it is set.
    this(target, target.getWindow().getDecorView());
  }

  public BookListActivity_ViewBinding(BookListActivity target, View source) {
    this.target = target;

    // The activity only sets a background color on titleBar, so a plain View without a type check
    // is enough.
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.mTitleBarFunction = Utils.findRequiredViewAsType(source, R.id.title_bar_function, "field 'mTitleBarFunction'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'mTitle'", TextView.class);
    target.mNoRecord = Utils.findRequiredViewAsType(source, R.id.no_record, "field 'mNoRecord'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", PullToRefreshListView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", ImageView.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BookListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mTitleBarFunction = null;
    target.mBack = null;
    target.mTitle = null;
    target.mNoRecord = null;
    target.mListView = null;
    target.load = null;
    target.mNetError = null;
  }
}
