/*
 * Draws a spinner of 12 round-capped spokes whose opacity rises from about 1/12 to full, and steps
 * it around while attached to a window. A ValueAnimator created in onAttachedToWindow counts from
 * 0 to 11 over 600 ms and repeats; each new value goes into step and triggers a redraw, and onDraw
 * turns the whole wheel by step twelfths of a turn, so the spinner jumps one spoke at a time.
 * Detaching cancels and drops the animator, and the next attach makes a new one.
 */
package com.dortetix.xiangread.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Spinner of 12 spokes that fade around the circle, turning one spoke at a time while attached.
 */
public class LoadingView extends View {

    private static final int LINE_COUNT = 12;
    private static final int DURATION = 600;

    private int size;
    private int color = Color.WHITE;
    private int step;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default size is 32dp rounded to px, e.g. density 2 gives 64.
        size = (int) (32 * context.getResources().getDisplayMetrics().density + 0.5f);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /** Width and height in px. */
    public void setSize(int size) {
        this.size = size;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize uses size for wrap_content, caps it under an AT_MOST spec and gives way to
        // an EXACTLY spec.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shorter side sets the wheel, e.g. 64px gives a stroke of about 5.3px and spokes from
        // about 26.7px to 16px out from the centre, inset by one stroke so the round caps stay
        // inside.
        int s = Math.min(getWidth(), getHeight());
        float width = s / 12f;
        paint.setStrokeWidth(width);
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.rotate(step * 360f / LINE_COUNT);
        for (int i = 0; i < LINE_COUNT; i++) {
            // The spoke at the head is opaque, the ones behind fade out.
            int alpha = (int) (255 * (i + 1) / (float) LINE_COUNT);
            paint.setColor(color);
            // The fade is scaled by the colour's own alpha, so a half-transparent colour stays
            // half as strong.
            paint.setAlpha(alpha * Color.alpha(color) / 255);
            canvas.rotate(360f / LINE_COUNT);
            canvas.drawLine(0, -s / 2f + width, 0, -s / 4f, paint);
        }
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofInt(0, LINE_COUNT - 1);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // The animated value repeats across frames, so the view is redrawn only when it
                // changes.
                if (value != step) {
                    step = value;
                    invalidate();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
