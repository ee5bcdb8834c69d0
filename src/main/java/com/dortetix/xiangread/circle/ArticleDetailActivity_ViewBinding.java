/*
 * Butter Knife view binding for ArticleDetailActivity. It assigns the title bar, back icon, title
 * text, load icon, error view and content area from the layout, and nulls them again in unbind().
 */
package com.dortetix.xiangread.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class ArticleDetailActivity_ViewBinding implements Unbinder
{
  private ArticleDetailActivity target;

  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity activity)
  {
    // Without an explicit root, the activity's decor view is searched, covering its whole window.
    this(activity, activity.getWindow().getDecorView());
  }

  public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View view)
  {
    this.target = target;
    // titleBar is bound as a plain View, so any view type with the title_bar id fits. The other
    // fields are cast to the stated class, and the lookup fails if the view has a different type.
    target.titleBar = Utils.findRequiredView(view, R.id.title_bar, "field 'titleBar'");
    target.titleBarBack = Utils.findRequiredViewAsType(view, R.id.back, "field 'titleBarBack'", ImageView.class);
    target.topTitle = Utils.findRequiredViewAsType(view, R.id.top_title, "field 'topTitle'", TextView.class);
    target.load = Utils.findRequiredViewAsType(view, R.id.load, "field 'load'", ImageView.class);
    target.netError = Utils.findRequiredViewAsType(view, R.id.net_error, "field 'netError'", LinearLayout.class);
    target.contentArea = Utils.findRequiredViewAsType(view, R.id.detail_content_area, "field 'contentArea'", LinearLayout.class);
  }

  @Override
  public void unbind()
  {
    ArticleDetailActivity target = this.target;
    // Unbinding twice throws, because the first call clears the target reference.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.titleBar = null;
    target.titleBarBack = null;
    target.topTitle = null;
    target.load = null;
    target.netError = null;
    target.contentArea = null;
  }
}
