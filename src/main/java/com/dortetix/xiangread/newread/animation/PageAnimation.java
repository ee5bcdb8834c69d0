/*
 * Holds the state and contract shared by every page turn animation. The state is the view and its
 * size, the start and touch points, the turn direction, a running flag, and a Scroller that moves
 * the touch point during a turn. Subclasses supply touch handling, drawing, per-frame scroll
 * stepping, start and abort, and access to the next page bitmap. An OnPageChangeListener answers
 * whether a next or previous page exists, and it is told when a turn finishes or is cancelled.
 */
package com.dortetix.xiangread.newread.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 描述：翻页动画的基类
 */

public abstract class PageAnimation {

    float mTouchX, mTouchY;
    float mStartX, mStartY;

    int mViewWidth, mViewHeight;

    View mView;

    boolean isRunning;

    Scroller mScroller;

    Direction mDirection = Direction.NONE;

    OnPageChangeListener onPageChangeListener;

    PageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        mViewWidth = w;
        mViewHeight = h;
        mView = view;
        onPageChangeListener = listener;
        // With a LinearInterpolator, the scroll position changes at a constant rate for the whole
        // turn.
        mScroller = new Scroller(mView.getContext(), new LinearInterpolator());
    }

    /**
     * 设置开始的点
     */
    public void setStartPoint(float x, float y) {
        mStartX = x;
        mStartY = y;
    }

    /**
     * 设置触摸点
     */
    public void setTouchPoint(float x, float y) {
        mTouchX = x;
        mTouchY = y;
    }

    /**
     * 判断动画是否开始
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 设置翻页的方向
     */
    public void setDirection(Direction direction) {
        mDirection = direction;
    }

    /**
     * 触摸事件
     */
    public abstract void onTouchEvent(MotionEvent event);

    /**
     * 画出动画
     */
    public abstract void draw(Canvas canvas);

    /**
     * 滚动动画
     */
    public abstract void scrollAnim();

    /**
     * 开始动画
     */
    public abstract void startAnim();

    /**
     * 停止动画
     */
    public abstract void abortAnim();

    public abstract Bitmap getNextBitmap();

    /**
     * 翻页的方向
     */
    public enum Direction {
        /**
         * isHorizontal is true for NONE, NEXT and PRE, and false for UP and DOWN.
         */
        NONE(true), NEXT(true), PRE(true), UP(false), DOWN(false);

        public final boolean isHorizontal;

        Direction(boolean horizontal) {
            this.isHorizontal = horizontal;
        }

    }

    /**
     * 翻页的监听接口
     */
    public interface OnPageChangeListener {
        /**
         * moveToNext and moveToLast return false when there is no page in that direction.
         * HorizonPageAnim then leaves the page still instead of animating.
         */
        boolean moveToNext();
        boolean moveToLast();
        void onAnimationOver();
        void cancel();
    }
}
