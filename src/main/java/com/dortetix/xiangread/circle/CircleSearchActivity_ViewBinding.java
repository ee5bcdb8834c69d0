/*
 * Finds the nine views that CircleSearchActivity declares with BindView and stores them in its
 * fields: the title bar, the search box and button, the result list, the loading spinner and the
 * error panel with its text and button. Each lookup checks that the view exists and has the
 * expected type. unbind releases all of them and can only run once.
 */
package com.dortetix.xiangread.circle;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.search.SearchEditText;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class CircleSearchActivity_ViewBinding implements Unbinder {
  private CircleSearchActivity target;

  public CircleSearchActivity_ViewBinding(CircleSearchActivity target) {
    // The one-argument form searches the whole window, starting from the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CircleSearchActivity_ViewBinding(CircleSearchActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the expected
    // class, naming the field in the message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", LinearLayout.class);
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'titleBarBack'", ImageView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", SearchEditText.class);
    target.searchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'searchBtn'", ImageView.class);
    target.searchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchList'", PullToRefreshListView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ImageView.class);
    target.netError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'netError'", LinearLayout.class);
    target.errorInfo = Utils.findRequiredViewAsType(source, R.id.error_info, "field 'errorInfo'", TextView.class);
    target.retry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry'", Button.class);
  }

  @Override
  public void unbind() {
    CircleSearchActivity target = this.target;
    // The target is cleared before the fields are nulled, so a repeated unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity from holding on to its views after unbinding.
    target.titleBar = null;
    target.titleBarBack = null;
    target.searchEdit = null;
    target.searchBtn = null;
    target.searchList = null;
    target.loading = null;
    target.netError = null;
    target.errorInfo = null;
    target.retry = null;
  }
}
