package com.lib.basicframwork.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * An ObserverScrollView that can be pulled at its top (refresh) and at its bottom (load more).
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ObserverScrollView> {

    /** False while the base constructor adds header, scroll view and footer. */
    private boolean created;

    public PullToRefreshScrollView(Context context) {
        super(context);
        created = true;
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        created = true;
    }

    @Override
    protected ObserverScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ObserverScrollView(context, attrs);
    }

    /** Children declared inside this view in XML go into the scroll view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!created) {
            super.addView(child, index, params);
            return;
        }
        FrameLayout.LayoutParams lp = params instanceof MarginLayoutParams
                ? new FrameLayout.LayoutParams((MarginLayoutParams) params)
                : new FrameLayout.LayoutParams(params);
        getRefreshableView().addView(child, lp);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ObserverScrollView sv = getRefreshableView();
        View child = sv.getChildAt(0);
        if (child == null) {
            return true;
        }
        return sv.getScrollY() >= child.getHeight() - sv.getHeight();
    }
}
