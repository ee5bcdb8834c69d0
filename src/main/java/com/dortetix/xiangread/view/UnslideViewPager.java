/*
 * A ViewPager whose user swiping can be switched off. It starts switched off, and the flag set by
 * unslidable gates both touch hooks.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class UnslideViewPager extends ViewPager {
    private boolean unslidable = true;

    public UnslideViewPager(Context context) {
        super(context);
    }

    public UnslideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void unslidable (boolean unslidable) {
        this.unslidable = unslidable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false from both hooks neither consumes the gesture nor takes it from child
        // views, so pages still get their own touches.
        if (unslidable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (unslidable) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
