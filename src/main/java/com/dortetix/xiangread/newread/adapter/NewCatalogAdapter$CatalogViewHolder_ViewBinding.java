/*
 * Wires a CatalogViewHolder to its row layout. It looks up the chapter_name, not_free and hot_iv
 * views and stores them as title, isVipChapter and isHotChapter. unbind() clears those fields and
 * may run only once.
 */
package com.dortetix.xiangread.newread.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;

public class NewCatalogAdapter$CatalogViewHolder_ViewBinding implements Unbinder {
  private NewCatalogAdapter.CatalogViewHolder target;

  public NewCatalogAdapter$CatalogViewHolder_ViewBinding(
      NewCatalogAdapter.CatalogViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.chapter_name, "field 'title'", TextView.class);
    target.isVipChapter = Utils.findRequiredViewAsType(source, R.id.not_free, "field 'isVipChapter'", ImageView.class);
    target.isHotChapter = Utils.findRequiredViewAsType(source, R.id.hot_iv, "field 'isHotChapter'", ImageView.class);
  }

  @Override
  public void unbind() {
    NewCatalogAdapter.CatalogViewHolder target = this.target;
    // A second unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.isVipChapter = null;
    target.isHotChapter = null;
  }
}
