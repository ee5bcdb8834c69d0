/*
 * Pull-to-zoom view built on an ObserverScrollView. The scroll view's single child is a vertical
 * container that holds the header frame (zoom view below, header view above) followed by the
 * content view. The header frame's height from setHeaderLayoutParams is its rest height. A pull
 * handled by PullToZoomBase adds its distance to that height, the release animates it back, and
 * while scrolling the zoom view is shifted down by half the scroll.
 */
package com.dortetix.xiangread.library.parallaxview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lib.basicframwork.pulltorefresh.ObserverScrollView;

/**
 * An ObserverScrollView whose content is a header area (zoom view with the header view on top)
 * followed by the content view. Pulling at the top makes the header area taller; the zoom view
 * fills it, so its image grows.
 */
public class PullToZoomScrollViewEx extends PullToZoomBase<ObserverScrollView> {

    private LinearLayout mRootContainer;
    private FrameLayout mHeaderContainer;
    private View mContentView;
    /**
     * Rest height of the header frame in pixels. It stays 0 until setHeaderLayoutParams, which
     * keeps pulling disabled.
     */
    private int mHeaderHeight;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A ScrollView takes one child, so everything goes into mRootContainer.
        mRootView.addView(mRootContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addScrollChangedListener(new ObserverScrollView.ScrollChangedListener() {
            @Override
            public void onScroll(int x, int y, int oldX, int oldY) {
                // The zoom view moves down by half the scroll, so it scrolls away slower.
                if (isParallax && mZoomView != null) {
                    // Scrolling 100 px shifts the zoom view down by 50, so on screen it rises only
                    // 50. At a scroll of 0, or at or past the header height, the shift goes back
                    // to 0.
                    mZoomView.setTranslationY(y > 0 && y < mHeaderHeight ? y * 0.5f : 0);
                }
            }
        });
    }

    @Override
    protected ObserverScrollView createRootView(Context context) {
        return new ObserverScrollView(context);
    }

    @Override
    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        if (zoomView != null) {
            // Index 0 puts the zoom view under the header view in the frame.
            mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        if (headerView != null) {
            mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        if (contentView != null) {
            mRootContainer.addView(contentView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Sets the normal size of the header area; a pull grows it from this height. */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        mHeaderContainer.setLayoutParams(layoutParams);
        // Pass an exact pixel height. MATCH_PARENT and WRAP_CONTENT are negative and keep
        // isReadyForPullStart false.
        mHeaderHeight = layoutParams.height;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRootView.getScrollY() == 0 && mHeaderHeight > 0;
    }

    @Override
    protected void pullHeaderToZoom(int newScrollValue) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Pull values are negative, so -60 on a 300 px header gives 360.
        lp.height = Math.abs(newScrollValue) + mHeaderHeight;
        mHeaderContainer.setLayoutParams(lp);
    }

    @Override
    protected void smoothScrollToTop() {
        // With a 300 px rest height and a 360 px frame, from is -60. The animator runs -60 to 0
        // through pullHeaderToZoom and ends back at 300.
        int from = mHeaderHeight - mHeaderContainer.getLayoutParams().height;
        startResetAnimation(from);
    }
}
