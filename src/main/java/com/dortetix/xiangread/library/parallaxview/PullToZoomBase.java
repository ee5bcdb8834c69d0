package com.dortetix.xiangread.library.parallaxview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Holds a scrollable root view T whose top shows a zoom view (an image) under a header view.
 * Pulling down while T is at its top stretches the header area, so the zoom view grows; on release
 * it springs back. The listener gets the pulled distance while pulling and a call on release.
 */
public abstract class PullToZoomBase<T extends View> extends LinearLayout {

    public interface OnPullZoomListener {
        /** newScrollValue is the pulled distance, negative while pulling down. */
        void onPullZooming(int newScrollValue);

        void onPullZoomEnd();
    }

    /** Pulled distance is divided by this, so the zoom follows the finger at half speed. */
    private static final float FRICTION = 2.0f;

    protected T mRootView;
    protected View mHeaderView;
    protected View mZoomView;
    protected boolean isParallax = true;

    private OnPullZoomListener onPullZoomListener;
    private final int mTouchSlop;
    private boolean isZooming;
    private boolean isBeingDragged;
    private float mInitialMotionY, mLastMotionY, mInitialMotionX;
    private ValueAnimator mResetAnimator;

    public PullToZoomBase(Context context) {
        this(context, null);
    }

    public PullToZoomBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRootView = createRootView(context);
        addView(mRootView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRootView(Context context);

    /** True when the root view shows its top, so a pull can zoom. */
    protected abstract boolean isReadyForPullStart();

    /** Grows the zoom area by the given (negative) pull value; 0 restores it. */
    protected abstract void pullHeaderToZoom(int newScrollValue);

    /** Animates the zoom area back to its normal size. */
    protected abstract void smoothScrollToTop();

    public abstract void setHeaderView(View headerView);

    public abstract void setZoomView(View zoomView);

    public T getPullRootView() {
        return mRootView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public View getZoomView() {
        return mZoomView;
    }

    public void setOnPullZoomListener(OnPullZoomListener onPullZoomListener) {
        this.onPullZoomListener = onPullZoomListener;
    }

    /** With parallax the zoom view scrolls at half speed behind the header. */
    public void setParallax(boolean isParallax) {
        this.isParallax = isParallax;
    }

    public boolean isParallax() {
        return isParallax;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isBeingDragged = false;
                mLastMotionY = mInitialMotionY = event.getY();
                mInitialMotionX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event);
                break;
        }
        return isBeingDragged;
    }

    private void checkStartDrag(MotionEvent event) {
        if (!isReadyForPullStart()) {
            return;
        }
        float y = event.getY();
        float diff = y - mLastMotionY;
        if (diff > mTouchSlop && diff > Math.abs(event.getX() - mInitialMotionX)) {
            mLastMotionY = mInitialMotionY = y;
            isBeingDragged = true;
            if (mResetAnimator != null) {
                mResetAnimator.cancel();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPullStart()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mInitialMotionX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!isBeingDragged) {
                    checkStartDrag(event);
                } else {
                    mLastMotionY = event.getY();
                    int newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
                    pullHeaderToZoom(newScrollValue);
                    isZooming = true;
                    if (onPullZoomListener != null) {
                        onPullZoomListener.onPullZooming(newScrollValue);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    if (isZooming) {
                        smoothScrollToTop();
                        isZooming = false;
                        if (onPullZoomListener != null) {
                            onPullZoomListener.onPullZoomEnd();
                        }
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    /** Runs the pull value from 'from' back to 0 over a short time, calling pullHeaderToZoom on each frame. */
    protected void startResetAnimation(int from) {
        if (mResetAnimator != null) {
            mResetAnimator.cancel();
        }
        mResetAnimator = ValueAnimator.ofInt(from, 0);
        mResetAnimator.setDuration(200);
        mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pullHeaderToZoom((Integer) animation.getAnimatedValue());
            }
        });
        mResetAnimator.start();
    }
}
