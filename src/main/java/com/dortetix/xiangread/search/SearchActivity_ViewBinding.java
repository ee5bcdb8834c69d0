/*
 * Connects the search screen's view fields to the views in its layout through ButterKnife's Utils,
 * and later releases them. The constructor looks up each view id under a root view and assigns the
 * result to a field of the SearchActivity. unbind nulls those same fields so the activity no
 * longer holds the views. A binding must be built after the activity's layout is set, and unbind
 * may run only once.
 */
package com.dortetix.xiangread.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;

public class SearchActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the binding as cleared.
     */
    private SearchActivity target;

    public SearchActivity_ViewBinding(SearchActivity target) {
        // Uses the window's decor view as the root, so every id below is searched for across the
        // whole window.
        this(target, target.getWindow().getDecorView());
    }

    public SearchActivity_ViewBinding(SearchActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing from the layout, and the quoted field name
        // appears only in that error message.
        target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
        // findRequiredViewAsType also casts the found view to the given class, so search_listview,
        // for example, must be a PullToRefreshListView in the layout.
        target.backBtn = Utils.findRequiredViewAsType(source, R.id.title_bar_back, "field 'backBtn'", ImageView.class);
        target.searchBtn = Utils.findRequiredViewAsType(source, R.id.title_bar_search, "field 'searchBtn'", TextView.class);
        target.booksResultList = Utils.findRequiredViewAsType(source, R.id.search_listview, "field 'booksResultList'", PullToRefreshListView.class);
        target.authorsResultList = Utils.findRequiredViewAsType(source, R.id.search_author_listview, "field 'authorsResultList'", ListView.class);
        target.etKeyword = Utils.findRequiredViewAsType(source, R.id.search_eidt_text, "field 'etKeyword'", SearchEditText.class);
        target.checkBtn = Utils.findRequiredViewAsType(source, R.id.search_check_btn, "field 'checkBtn'", TextView.class);
        target.authorBtn = Utils.findRequiredViewAsType(source, R.id.search_author_btn, "field 'authorBtn'", TextView.class);
        target.bookBtn = Utils.findRequiredViewAsType(source, R.id.search_book_btn, "field 'bookBtn'", TextView.class);
        target.popupView = Utils.findRequiredViewAsType(source, R.id.search_popupview, "field 'popupView'", RelativeLayout.class);
        target.mNetError = Utils.findRequiredViewAsType(source, R.id.net_error, "field 'mNetError'", LinearLayout.class);
        target.hasNoResult = Utils.findRequiredViewAsType(source, R.id.search_no_result, "field 'hasNoResult'", LinearLayout.class);
        target.loadImage = Utils.findRequiredViewAsType(source, R.id.search_load_image, "field 'loadImage'", ImageView.class);
        target.load = Utils.findRequiredViewAsType(source, R.id.search_load, "field 'load'", RelativeLayout.class);
        target.searchResultLayout = Utils.findRequiredViewAsType(source, R.id.search_ll, "field 'searchResultLayout'", RelativeLayout.class);
        target.historyListView = Utils.findRequiredViewAsType(source, R.id.recomment_listview, "field 'historyListView'", ListView.class);
    }

    @Override
    public void unbind() {
        // A local copy lets the binding drop its own reference before the view fields are cleared.
        SearchActivity target = this.target;
        // A second call fails here, because the first call already set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field assigned in the constructor is cleared here, so a view added there must also
        // be added to this list.
        target.titleBar = null;
        target.backBtn = null;
        target.searchBtn = null;
        target.booksResultList = null;
        target.authorsResultList = null;
        target.etKeyword = null;
        target.checkBtn = null;
        target.authorBtn = null;
        target.bookBtn = null;
        target.popupView = null;
        target.mNetError = null;
        target.hasNoResult = null;
        target.loadImage = null;
        target.load = null;
        target.searchResultLayout = null;
        target.historyListView = null;
    }
}
