/*
 * Draws the image clipped to a rounded rectangle, then strokes an optional border over it. With a
 * radius set, the image is drawn into an offscreen layer. A DST_OUT paint then erases everything
 * outside the rounded shape before the layer is composited. With radius 0 the plain ImageView
 * drawing is used. The border is drawn after the layer is restored, so the mask never erases it.
 */
package com.dortetix.xiangread.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with rounded corners and an optional border along the rounded edge. Radius and
 * border are 0 until set.
 */
public class RadiusImageView extends ImageView {

    private int cornerRadius;
    private int borderWidth;
    private int borderColor;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path maskPath = new Path();

    public RadiusImageView(Context context) {
        this(context, null);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        if (cornerRadius > 0) {
            // The layer keeps DST_OUT from erasing whatever was already drawn behind this view, so
            // it removes only the image's own pixels.
            int layer = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            rect.set(0, 0, w, h);
            maskPath.reset();
            maskPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // With inverse fill the path covers the area outside the rounded rectangle, which is
            // the part cut away.
            maskPath.setFillType(Path.FillType.INVERSE_WINDING);
            canvas.drawPath(maskPath, maskPaint);
            canvas.restoreToCount(layer);
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            // The stroke is centred on its path, so the path is inset by half the width.
            float half = borderWidth / 2f;
            rect.set(half, half, w - half, h - half);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // The radius shrinks by half the stroke so the border's outer edge follows the clipped
            // corner. Example: radius 20 and width 4 give a path radius of 18, whose stroke spans
            // 16 to 20.
            float r = Math.max(cornerRadius - half, 0);
            canvas.drawRoundRect(rect, r, r, borderPaint);
        }
    }
}
