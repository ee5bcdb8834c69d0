/*
 * Hosts a WebView for PullToRefreshBase and reports whether its page is scrolled to the top or to
 * the bottom.
 */
package com.lib.basicframwork.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that can be pulled at the top of its page to reload it.
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

    public PullToRefreshWebView(Context context) {
        super(context);
    }

    public PullToRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WebView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        WebView wv = getRefreshableView();
        // The content height is scaled by the screen density before the comparison: content 1000
        // at density 2 gives 2000, so the end counts as reached once scrollY is at least 2000
        // minus the view height.
        float contentHeight = wv.getContentHeight() * getResources().getDisplayMetrics().density;
        return wv.getScrollY() >= Math.floor(contentHeight) - wv.getHeight();
    }
}
