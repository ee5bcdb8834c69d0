package com.dortetix.xiangread.view;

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
 * ImageView with rounded corners (book covers, circle logos). All four corners are rounded with a
 * 4dp radius until changed; roundWidth and roundHeight are the corner's x and y radius in px.
 */
public class RoundAngleImageView extends ImageView {

    public int roundWidth;
    public int roundHeight;
    private boolean leftTop = true, rightTop = true, leftBottom = true, rightBottom = true;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final Path path = new Path();
    private final float[] radii = new float[8];

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundWidth = roundHeight = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /** Chooses which corners are rounded; the others stay square. */
    public void setRoundCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.leftBottom = leftBottom;
        this.rightBottom = rightBottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The image is drawn into a layer, then everything outside the rounded shape is cut away.
        // radii runs clockwise from the top left corner, an x and a y radius for each.
        setCorner(0, leftTop);
        setCorner(2, rightTop);
        setCorner(4, rightBottom);
        setCorner(6, leftBottom);
        rect.set(0, 0, w, h);
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        path.setFillType(Path.FillType.INVERSE_WINDING);
        int layer = canvas.saveLayer(0, 0, w, h, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.drawPath(path, maskPaint);
        canvas.restoreToCount(layer);
    }

    private void setCorner(int index, boolean round) {
        radii[index] = round ? roundWidth : 0;
        radii[index + 1] = round ? roundHeight : 0;
    }
}
