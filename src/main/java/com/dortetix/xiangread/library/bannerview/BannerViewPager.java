/*
 * ViewPager that advances one page at a time on a main-thread Handler timer and claims touch
 * gestures from its parents. The timer runs while enabled and the adapter has more than one page,
 * pauses on finger down or move, resumes on release, and is cleared when the view leaves the
 * window.
 */
package com.dortetix.xiangread.library.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

public class BannerViewPager extends ViewPager {
	private final int ROLL = 0;
	private int INTERVAL = 3000;
	private boolean canRoll = true;
	/**
	 * Each message moves forward one page and schedules the next, so rolling continues until
	 * removeMessages clears it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			setCurrentItem(getCurrentItem() + 1);
			handler.sendEmptyMessageDelayed(ROLL, INTERVAL);
		}
	};

	public BannerViewPager(Context context) {
		super(context);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		if (parent != null) {
			// Asking the parent not to intercept keeps swipes from being taken by an enclosing
			// scrolling container; dispatchTouchEvent and onInterceptTouchEvent make the same
			// call.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_UP:
			startRoll();
			break;
		case MotionEvent.ACTION_MOVE:
			stopRoll();
			break;
		case MotionEvent.ACTION_DOWN:
			stopRoll();
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	public void setInterval(int time) {
		INTERVAL = time;
	}

	public void setAutoRollEnable(boolean isAutoRoll) {
		// Clearing first keeps repeated calls from queuing extra messages, which would advance
		// pages faster.
		handler.removeMessages(ROLL);
		canRoll = isAutoRoll;
		startRoll();
	}

	public void notifyRollStateChanged() {
		stopRoll();
		startRoll();
	}

	private void startRoll() {
		// With BannerAdapter, a count above 1 means at least two real items, since one item
		// reports 1.
		if (canRoll && getAdapter() != null && getAdapter().getCount() > 1) {
			handler.sendEmptyMessageDelayed(ROLL, INTERVAL);
		}
	}

	private void stopRoll() {
		handler.removeMessages(ROLL);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeMessages(ROLL);
	}
}
