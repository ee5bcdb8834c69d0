/*
 * Finds ChapterListActivity's nine views by id and stores them in its fields: the list, title bar,
 * back icon, title, loading indicator, error panel, retry button, empty-record panel and its text.
 * unbind clears the same nine fields. findRequiredView throws, naming the field, when the layout
 * lacks one of these ids.
 */
package com.dortetix.xiangread.writecenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class ChapterListActivity_ViewBinding implements Unbinder {
  private ChapterListActivity target;

  public ChapterListActivity_ViewBinding(ChapterListActivity target) {
    // With no explicit root view, the lookup searches from the activity window's decor view, so
    // the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ChapterListActivity_ViewBinding(ChapterListActivity target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", PullToRefreshListView.class);
    // The title bar is found without a type check because the activity only sets its background
    // colour.
    target.titleBar = Utils.findRequiredView(source, R.id.common_title, "field 'titleBar'");
    target.back = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    target.netError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'netError'", LinearLayout.class);
    target.loadingIv = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loadingIv'", ImageView.class);
    target.reLoad = Utils.findRequiredViewAsType(source, R.id.retry, "field 'reLoad'", Button.class);
    target.noRecord = Utils.findRequiredViewAsType(source, R.id.no_record, "field 'noRecord'", LinearLayout.class);
    target.noRecordTv = Utils.findRequiredViewAsType(source, R.id.no_record_tv, "field 'noRecordTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ChapterListActivity target = this.target;
    // A second call to unbind throws, and the target reference is dropped before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.titleBar = null;
    target.back = null;
    target.title = null;
    target.netError = null;
    target.loadingIv = null;
    target.reLoad = null;
    target.noRecord = null;
    target.noRecordTv = null;
  }
}
