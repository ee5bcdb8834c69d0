/*
 * Binds the activity's view fields to the views found by id and clears them again on unbind. The
 * one-argument constructor searches the activity window's decor view, and the two-argument form
 * searches any root view it is given. Each lookup goes through Utils.findRequiredViewAsType, which
 * fails if a view is missing or of the wrong type and puts the field's name in its message.
 */
package com.dortetix.xiangread.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.search.SearchEditText;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class BookLinkSearchActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private BookLinkSearchActivity target;

  public BookLinkSearchActivity_ViewBinding(BookLinkSearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BookLinkSearchActivity_ViewBinding(BookLinkSearchActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LinearLayout.class);
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", ImageView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", SearchEditText.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'searchBtn'", ImageView.class);
    target.searchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchList'", PullToRefreshListView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ImageView.class);
    target.netError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'netError'", LinearLayout.class);
    target.errorInfo = Utils.findRequiredViewAsType(source, R.id.error_info, "field 'errorInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    BookLinkSearchActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to the views once unbind has run.
    target.titleBar = null;
    target.titleBarBack = null;
    target.searchEdit = null;
    target.searchBtn = null;
    target.searchList = null;
    target.loading = null;
    target.netError = null;
    target.errorInfo = null;
  }
}
