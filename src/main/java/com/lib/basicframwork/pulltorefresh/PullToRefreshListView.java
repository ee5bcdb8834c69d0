/*
 * Wraps a ListView for PullToRefreshBase and reports whether the list sits at its very first or
 * very last row, so a pull at either end may begin. The inner list gets an empty, unselectable
 * header row at position 0. The adapter, item-click and scroll setters only pass their argument on
 * to the inner list.
 */
package com.lib.basicframwork.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that can be pulled from its first row (refresh) and from its last row (load more).
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The attributes given to this view are passed on, so list attributes declared on it in
        // XML apply to the inner list.
        ListView lv = new ListView(context, attrs);
        // the list's first row is the pull header, so callers count their rows from position 1
        lv.addHeaderView(new View(context), null, false);
        return lv;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        Adapter adapter = lv.getAdapter();
        // A list with no adapter, no data or no laid-out rows counts as being at its start, so a
        // pull can begin.
        if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
            return true;
        }
        if (lv.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = lv.getChildAt(0);
        // Row 0 is the header; it is fully shown when its top is at or below the top padding, e.g.
        // padding 8 and top 8 gives true, while top 3 means it is partly scrolled off.
        return first.getTop() >= lv.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        Adapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty() || lv.getChildCount() == 0) {
            return true;
        }
        // getCount includes the header row, so the last position is getCount() - 1; any lower last
        // visible position means rows remain below.
        if (lv.getLastVisiblePosition() < lv.getCount() - 1) {
            return false;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        return last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }
}
