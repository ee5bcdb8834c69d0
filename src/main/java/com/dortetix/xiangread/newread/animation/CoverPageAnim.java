package com.dortetix.xiangread.newread.animation;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Cover turn: the upper page slides off (next) or in (previous) over the page below, which stays
 * still. A narrow shadow follows the moving edge.
 */
public class CoverPageAnim extends HorizonPageAnim {

    private static final int SHADOW_WIDTH = 30;
    private GradientDrawable mShadow;

    public CoverPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x66000000, 0x00000000});
        mShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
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
            // The page being left (mCurBitmap) moves left over the next page.
            dis = Math.max(-mViewWidth, Math.min(0, dis));
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
            canvas.drawBitmap(mCurBitmap, dis, 0, null);
            drawShadow(canvas, mViewWidth + dis);
        } else {
            // The previous page (mNextBitmap) comes in from the left over the page being left.
            dis = Math.max(0, Math.min(mViewWidth, dis));
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
            canvas.drawBitmap(mNextBitmap, dis - mViewWidth, 0, null);
            drawShadow(canvas, dis);
        }
    }

    /**
     * 在移动页的右边缘画阴影
     */
    private void drawShadow(Canvas canvas, int left) {
        if (left <= 0 || left >= mViewWidth) {
            return;
        }
        mShadow.setBounds(left, 0, left + SHADOW_WIDTH, mViewHeight);
        mShadow.draw(canvas);
    }

    @Override
    public void startAnim() {
        // The touch point runs to where the moving page is fully off (or back at rest after a
        // cancel). The duration scales with the distance, up to 400 ms for a full width.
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
