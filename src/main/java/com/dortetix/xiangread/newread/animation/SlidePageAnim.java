package com.dortetix.xiangread.newread.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * Slide turn: both pages move together, the page being left pushed out by the one coming in.
 */
public class SlidePageAnim extends HorizonPageAnim {

    public SlidePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        // A cancelled turn shows the current page; otherwise the next page is shown.
        if (isCancel) {
            if (null != mCurBitmap && !mCurBitmap.isRecycled()) {
                canvas.drawBitmap(mCurBitmap, 0, 0, null);
            }
        } else {
            if (null != mNextBitmap && !mNextBitmap.isRecycled()) {
                canvas.drawBitmap(mNextBitmap, 0, 0, null);
            }
        }
    }

    @Override
    public void drawMove(Canvas canvas) {
        if (null == mCurBitmap || mCurBitmap.isRecycled() || null == mNextBitmap || mNextBitmap.isRecycled()) {
            return;
        }
        int dis = (int) (mTouchX - mStartX);
        if (mDirection == Direction.NEXT) {
            // Both move left; the next page follows the right edge of the page being left.
            dis = Math.max(-mViewWidth, Math.min(0, dis));
            canvas.drawBitmap(mCurBitmap, dis, 0, null);
            canvas.drawBitmap(mNextBitmap, dis + mViewWidth, 0, null);
        } else {
            // Both move right; the previous page comes in ahead of the page being left.
            dis = Math.max(0, Math.min(mViewWidth, dis));
            canvas.drawBitmap(mNextBitmap, dis - mViewWidth, 0, null);
            canvas.drawBitmap(mCurBitmap, dis, 0, null);
        }
    }

    @Override
    public void startAnim() {
        // Same end points as the cover turn: a full width away from the start, or back to it
        // after a cancel. Up to 400 ms for a full width.
        int dx;
        if (mDirection == Direction.NEXT) {
            dx = isCancel ? (int) (mStartX - mTouchX) : (int) (mStartX - mViewWidth - mTouchX);
        } else {
            dx = isCancel ? (int) (mStartX - mTouchX) : (int) (mStartX + mViewWidth - mTouchX);
        }
        int duration = 400 * Math.abs(dx) / mViewWidth;
        isRunning = true;
        mScroller.startScroll((int) mTouchX, (int) mTouchY, dx, 0, duration);
    }
}
