/*
 * Fills the TopicDetailActivity fields with the views found by id under a source view, and
 * releases them in unbind. Each lookup is a required one, so a missing id or a view of the wrong
 * type fails while the binding is built. The quoted field name only labels that failure. After
 * unbind, the instance holds no activity and can't be unbound again.
 */
package com.dortetix.xiangread.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.circle.view.AppCustomizedKeyboard;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class TopicDetailActivity_ViewBinding implements Unbinder {
  private TopicDetailActivity target;

  public TopicDetailActivity_ViewBinding(TopicDetailActivity target) {
    // Without a given root, lookups run over the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TopicDetailActivity_ViewBinding(TopicDetailActivity target, View source) {
    this.target = target;

    target.moreDeal = Utils.findRequiredViewAsType(source, R.id.more_deal, "field 'moreDeal'", ImageView.class);
    // This field has no type check, so any view with the title_bar id is accepted.
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBarBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'titleBarBack'", ImageView.class);
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.load = Utils.findRequiredViewAsType(source, R.id.load, "field 'load'", ImageView.class);
    target.netError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'netError'", LinearLayout.class);
    target.contentArea = Utils.findRequiredViewAsType(source, R.id.detail_content_area, "field 'contentArea'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", PullToRefreshListView.class);
    target.keyboard = Utils.findRequiredViewAsType(source, R.id.comment_board, "field 'keyboard'", AppCustomizedKeyboard.class);
  }

  @Override
  public void unbind() {
    TopicDetailActivity target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moreDeal = null;
    target.titleBar = null;
    target.titleBarBack = null;
    target.topTitle = null;
    target.load = null;
    target.netError = null;
    target.contentArea = null;
    target.listView = null;
    target.keyboard = null;
  }
}
