/*
 * Scales the view to 95% over 100 ms when a touch goes down, and back to full size on release or
 * cancel, but only while the view is enabled. The scaling sits beside the normal TextView touch
 * handling rather than replacing it.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView used as a button: it sinks a little while pressed and springs back on release.
 */
public class MagnetTextView extends TextView {

    private static final float PRESSED_SCALE = 0.95f;
    private static final int DURATION = 100;

    public MagnetTextView(Context context) {
        this(context, null);
    }

    public MagnetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    animate().scaleX(1f).scaleY(1f).setDuration(DURATION).start();
                    break;
            }
        }
        // The event is always handed on and its result returned unchanged, so pressed state and
        // click listeners keep working under the animation.
        return super.onTouchEvent(event);
    }
}
