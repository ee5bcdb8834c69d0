/*
 * Turns pages with no motion. Both drawing methods paint a whole bitmap at the origin: the current
 * page after a cancel, otherwise the next page. startAnim ends the turn at once.
 */
package com.dortetix.xiangread.newread.animation;

import android.graphics.Canvas;
import android.view.View;

public class NonePageAnim extends HorizonPageAnim {

    public NonePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        // drawStatic and drawMove paint the same thing, so the new page appears in a single frame
        // whether or not a drag is under way.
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
    public void startAnim() {
        // No motion to run: the turn ends at once, as a finished scroll ends it.
        resetRuning();
        if (null != onPageChangeListener) onPageChangeListener.onAnimationOver();
    }
}
