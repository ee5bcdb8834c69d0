/*
 * Base for page turns that move sideways. It keeps two view-sized RGB_565 bitmaps: mCurBitmap for
 * the page now shown and mNextBitmap for the page being turned to. A touch gesture runs in order
 * through down, move and up. Down resets all gesture state. The first move past the touch slop
 * fixes the direction and asks the listener once whether that page exists. Later moves track the
 * finger and note reversals as a cancel. Up either starts the Scroller animation or, for a tap,
 * picks a direction by screen half. Each scrollAnim call then moves the touch point until the
 * scroller reaches its end and reports onAnimationOver. Subclasses paint through drawMove and
 * drawStatic, and changePage swaps the two bitmaps.
 */
package com.dortetix.xiangread.newread.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dortetix.xiangread.newutil.BitmapUtil;

/**
 * 描述：实现平移翻页动画的基类
 */

public abstract class HorizonPageAnim extends PageAnimation {

    Bitmap mCurBitmap;
    Bitmap mNextBitmap;

    HorizonPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);

        // 初始化
        if (null != mCurBitmap) {
            if (!mCurBitmap.isRecycled()) {
                if (mCurBitmap.getHeight() != h || mCurBitmap.getWidth() != w) {
                    mCurBitmap.recycle();
                    mCurBitmap = null;
                }
            } else {
                mCurBitmap = null;
            }
        }

        if (null != mNextBitmap) {
            if (!mNextBitmap.isRecycled()) {
                if (mNextBitmap.getHeight() != h || mNextBitmap.getWidth() != w) {
                    mNextBitmap.recycle();
                    mNextBitmap = null;
                }
            } else {
                mNextBitmap = null;
            }
        }

        // 帮助虚拟机回收内存
        System.gc();

        // Each buffer holds one full page at 2 bytes per pixel. For a 1080x1920 view that is
        // 1080*1920*2 = 4,147,200 bytes per bitmap.
        if (null == mCurBitmap) {
            mCurBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.RGB_565);
        }

        if (null == mNextBitmap) {
            mNextBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.RGB_565);
        }
    }

    /**
     * Frees both bitmaps, stops any running scroll, then drops the scroller and the listener.
     * Nothing that reaches mScroller may be called on this object afterwards, because mScroller is
     * now null.
     */
    public void recycle() {
        if (null != mCurBitmap && !mCurBitmap.isRecycled()) {
            mCurBitmap.recycle();
            mCurBitmap = null;
        }

        if (null != mNextBitmap && !mNextBitmap.isRecycled()) {
            mNextBitmap.recycle();
            mNextBitmap = null;
        }

        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mScroller = null;
        onPageChangeListener = null;

        Runtime.getRuntime().gc();
    }


    /**
     * 改变页面
     */
    public void changePage() {
        // Swapping reuses the old current buffer as the next drawing target, so no page bitmap is
        // allocated per turn.
        Bitmap bitmap = mCurBitmap;
        mCurBitmap = mNextBitmap;
        mNextBitmap = bitmap;
    }

    @Override
    public Bitmap getNextBitmap() {
        return mNextBitmap;
    }

    /**
     * isMove is set once a drag passes the touch slop. mMoveX and mMoveY hold the previous touch
     * point. nextLoaded and prevLoaded make the listener be asked at most once per gesture. isNext
     * records the chosen direction. noNext means the listener reported no page that way. isCancel
     * means the last move went against the chosen direction.
     */
    private boolean isMove;
    private int mMoveX = 0;
    private int mMoveY = 0;
    private boolean nextLoaded;
    private boolean prevLoaded;
    private boolean isNext;

    private boolean noNext;
    boolean isCancel;

    public boolean isMove() {
        return isMove;
    }

    @Override
    public boolean isRunning() {
        // Also true while a drag is under way and before any scroll has started.
        return isRunning || isMove;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears every gesture flag and records the start point. Its abortAnim
                // call jumps any scroll still running to its end, so the earlier turn completes
                // before the new gesture begins.
                mDirection = Direction.NONE;
                mMoveX = x;
                mMoveY = y;

                isMove = false;
                noNext = false;
                isNext = false;
                isRunning = false;
                isCancel = false;
                nextLoaded = false;
                prevLoaded = false;

                setStartPoint(x, y);
                abortAnim();
            break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(mView.getContext()).getScaledTouchSlop();
                // Once the finger leaves the slop, isMove stays true for the rest of the gesture.
                if (!isMove) {
                    isMove = Math.abs(mStartX - x) > slop || Math.abs(mStartY - y) > slop;
                }

                if (isMove) {
                    // mMoveX and mMoveY equal the start point only on the first move past the
                    // slop, so the direction is fixed there and not revised. A rightward drag
                    // means the previous page: starting at 500 and moving to 540 gives PRE.
                    if (mMoveX == mStartX && mMoveY == mStartY) {
                        if (x - mStartX > 0) {
                            isNext = false;
                            setDirection(Direction.PRE);
                            //没有上一页了
                            if (!prevLoaded) {
                                prevLoaded = true;
                                // If the listener says there is no previous page, the gesture
                                // returns before any drawing, so the page does not follow the
                                // finger.
                                noNext = !onPageChangeListener.moveToLast();
                            }
                            if (noNext) {
                                return;
                            }
                        } else {
                            isNext = true;
                            setDirection(Direction.NEXT);
                            //没有下一页
                            if (!nextLoaded) {
                                nextLoaded = true;
                                // Same rule for the next page: a false from moveToNext sets noNext
                                // and leaves the page still.
                                noNext = !onPageChangeListener.moveToNext();
                            }
                            if (noNext) {
                                return;
                            }
                        }
                    } else {
                        // Only the last step counts. In a NEXT drag, moving from x=300 to x=320
                        // sets isCancel, and moving back to 310 clears it again.
                        if (isNext) {
                            isCancel = x - mMoveX > 0;
                        } else {
                            isCancel = x - mMoveX < 0;
                        }
                    }

                    setTouchPoint(x, y);
                    mMoveX = x;
                    mMoveY = y;

                    isRunning = true;
                    mView.invalidate();
                }
            break;
            case MotionEvent.ACTION_UP:
                // A tap with no drag turns by screen half. On a view 1080 wide, a tap at x=600 is
                // past 540 and asks for the next page. If the listener refuses the page, nothing
                // is animated.
                if (!isMove) {
                    isRunning = false;
                    isNext = x > mViewWidth / 2;
                    if (isNext && onPageChangeListener.moveToNext()) {
                        setDirection(Direction.NEXT);
                    } else if (!isNext && onPageChangeListener.moveToLast()) {
                        setDirection(Direction.PRE);
                    } else {
                        return;
                    }
                }

                // The listener hears about a cancelled turn before the return animation starts.
                if (isCancel) {
                    onPageChangeListener.cancel();
                }
                setTouchPoint(x, y);
                // A drag refused by the listener ends here without animating. A tap never reaches
                // this branch with noNext set, because ACTION_DOWN cleared it.
                if (!noNext) {
                    isRunning = true;
                    startAnim();
                    mView.invalidate();
                } else {
                    isMove = false;
                }
            break;
            default:
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // After a cancelled turn, mNextBitmap is refreshed from mCurBitmap through
        // BitmapUtil.copy. This happens before drawStatic paints.
        if (isRunning) {
            drawMove(canvas);
        } else {
            if (isCancel) {
                if (null != mCurBitmap && !mCurBitmap.isRecycled()) {
                    mNextBitmap = BitmapUtil.copy(mCurBitmap, mNextBitmap, Bitmap.Config.RGB_565);
                }
            }
            drawStatic(canvas);
        }
    }

    @Override
    public void scrollAnim() {
        // Each call advances the scroller by elapsed time and moves the touch point there. When
        // the position equals the scroller's final point, both flags clear and onAnimationOver
        // fires once. postInvalidate requests the next frame.
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            setTouchPoint(x, y);

            if (mScroller.getFinalX() == x && mScroller.getFinalY() == y) {
                isRunning = false;
                isMove = false;

                if (null != onPageChangeListener) onPageChangeListener.onAnimationOver();
            }

            mView.postInvalidate();
        }
    }

    @Override
    public void abortAnim() {
        // Does nothing when no scroll is running. Otherwise the turn is completed at once: the
        // flags clear, the listener is told it is over, and the touch point jumps to the scroll's
        // final position.
        if (mScroller.isFinished()) {
            return;
        }
        mScroller.abortAnimation();

        isRunning = false;
        isMove = false;

        if (null != onPageChangeListener) onPageChangeListener.onAnimationOver();

        setTouchPoint(mScroller.getFinalX(), mScroller.getFinalY());

        mView.postInvalidate();
    }

    /**
     * 绘制移动时的状态
     */
    public abstract void drawMove(Canvas canvas);

    /**
     * 绘制静止时的状态
     */
    public abstract void drawStatic(Canvas canvas);

    /**
     * Clears only the two motion flags; the scroller and the listener are left as they are.
     */
    public void resetRuning(){
        isRunning = false;
        isMove = false;
    }
}
