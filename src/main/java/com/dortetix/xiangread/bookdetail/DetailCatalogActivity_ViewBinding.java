/*
 * Looks up the catalog screen's title bar, chapter count and range labels, list, pull-down area,
 * loading image, error panel and retry button in a view tree and assigns them to the fields of a
 * DetailCatalogActivity, then clears those fields again in unbind. The one-argument constructor
 * searches the activity window's decor view, so it can only find these views after the activity's
 * content view is set. Each lookup is required and type-checked: an id missing from the layout, or
 * a view of another class, makes the constructor throw instead of leaving a field null.
 */
package com.dortetix.xiangread.bookdetail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class DetailCatalogActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value afterwards marks this binding as spent.
   */
  private DetailCatalogActivity target;

  public DetailCatalogActivity_ViewBinding(DetailCatalogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DetailCatalogActivity_ViewBinding(DetailCatalogActivity target, View source) {
    this.target = target;

    target.title_bar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'title_bar'", RelativeLayout.class);
    target.title_bar_back = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'title_bar_back'", ImageView.class);
    target.title_bar_title = Utils.findRequiredViewAsType(source, R.id.title_bar_title, "field 'title_bar_title'", TextView.class);
    target.chapterCount = Utils.findRequiredViewAsType(source, R.id.chapter_count, "field 'chapterCount'", TextView.class);
    target.chapterScope = Utils.findRequiredViewAsType(source, R.id.chapter_scope, "field 'chapterScope'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    target.downPull = Utils.findRequiredViewAsType(source, R.id.down_pull, "field 'downPull'", RelativeLayout.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ImageView.class);
    target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
    target.reLoad = Utils.findRequiredViewAsType(source, R.id.retry, "field 'reLoad'", Button.class);
  }

  @Override
  public void unbind() {
    DetailCatalogActivity target = this.target;
    // A second unbind call fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding stops referencing the activity even though it still
    // nulls its views next.
    this.target = null;

    target.title_bar = null;
    target.title_bar_back = null;
    target.title_bar_title = null;
    target.chapterCount = null;
    target.chapterScope = null;
    target.mListView = null;
    target.downPull = null;
    target.loading = null;
    target.mNetError = null;
    target.reLoad = null;
  }
}
