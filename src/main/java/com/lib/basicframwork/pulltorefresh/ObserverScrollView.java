package com.lib.basicframwork.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ScrollView that reports its scroll position to listeners and whose scrolling can be switched
 * off (then touches go to its children, e.g. a pager pinned at the top, a running fling stops and
 * the position holds while the layout changes).
 */
public class ObserverScrollView extends ScrollView {

    public interface ScrollChangedListener {
        void onScroll(int x, int y, int oldX, int oldY);
    }

    private final List<ScrollChangedListener> listeners = new ArrayList<>();
    private boolean scrollable = true;

    public ObserverScrollView(Context context) {
        super(context);
    }

    public ObserverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollChangedListener(ScrollChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        if (!scrollable) {
            smoothScrollBy(0, 0);   // a scroll of nothing takes the place of a running fling
        }
    }

    public boolean getScrollable() {
        return scrollable;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (scrollable) {
            super.scrollTo(x, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
