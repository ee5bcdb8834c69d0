package com.dortetix.xiangread.newread.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.View;

import com.dortetix.xiangread.newread.view.NewReadSettings;

/**
 * 仿真翻页：把页角沿折线翻过来。
 * The page's right corner (top or bottom, by where the touch started) is carried to point T. The
 * fold line is the perpendicular bisector of corner-to-T: the part of the upper page beyond it is
 * mirrored over the line and drawn as the back of the paper, and the page below shows where the
 * corner was lifted. Next turns move the page being left; previous turns run the same fold
 * backwards with the previous page on top.
 */
public class SimulationPageAnim extends HorizonPageAnim {

    private static final int SHADOW_WIDTH = 40;

    private final Path mPath = new Path();
    private final Matrix mMatrix = new Matrix();
    private final Paint mBackPaint = new Paint();
    private final Paint mShadowPaint = new Paint();

    // 被翻起的页角的 y：0 为右上角，mViewHeight 为右下角
    private float mCornerY;
    // 从中间三分之一按下时折线保持竖直
    private boolean mFlat;

    public SimulationPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void setStartPoint(float x, float y) {
        super.setStartPoint(x, y);
        mCornerY = y < mViewHeight / 2f ? 0 : mViewHeight;
        mFlat = y > mViewHeight / 3f && y < mViewHeight * 2 / 3f;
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
        if (mDirection == Direction.NEXT) {
            // The corner follows the finger.
            drawFold(canvas, mCurBitmap, mNextBitmap, mTouchX, mFlat ? mCornerY : mTouchY);
        } else {
            // The previous page starts fully turned over (corner at -width) and opens as the
            // finger moves right, twice as fast so that one width of drag lays it flat.
            drawFold(canvas, mNextBitmap, mCurBitmap, -mViewWidth + 2 * (mTouchX - mStartX), mCornerY);
        }
    }

    private void drawFold(Canvas canvas, Bitmap top, Bitmap under, float tx, float ty) {
        float cx = mViewWidth;
        float cy = mCornerY;
        // The page hangs on its left edge, so the corner stays within one width of the spine end
        // (0, cy).
        tx = Math.max(-mViewWidth, Math.min(mViewWidth, tx));
        float sx = tx;
        float sy = ty - cy;
        float len = (float) Math.hypot(sx, sy);
        if (len > mViewWidth) {
            tx = sx * mViewWidth / len;
            ty = cy + sy * mViewWidth / len;
        }

        canvas.drawBitmap(under, 0, 0, null);
        float nx = cx - tx;
        float ny = cy - ty;
        float d = (float) Math.hypot(nx, ny);
        if (d < 1) {
            canvas.drawBitmap(top, 0, 0, null);
            return;
        }
        // Unit normal of the fold line, pointing to the corner, and the line's middle point.
        nx /= d;
        ny /= d;
        float mx = (cx + tx) / 2;
        float my = (cy + ty) / 2;

        // 未翻起的部分
        halfPage(mx, my, nx, ny, false);
        canvas.save();
        canvas.clipPath(mPath);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.restore();

        // 翻起处露出的下一页，靠折线一侧加阴影
        halfPage(mx, my, nx, ny, true);
        mShadowPaint.setShader(new LinearGradient(mx, my, mx + nx * SHADOW_WIDTH, my + ny * SHADOW_WIDTH,
                0x66000000, 0x00000000, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.clipPath(mPath);
        canvas.drawPaint(mShadowPaint);
        canvas.restore();

        // 页背：翻起部分沿折线镜像，盖一层纸色
        float ux = -ny;
        float uy = nx;
        float a = ux * ux - uy * uy;
        float b = 2 * ux * uy;
        mMatrix.setValues(new float[]{
                a, b, mx - (a * mx + b * my),
                b, -a, my - (b * mx - a * my),
                0, 0, 1});
        mBackPaint.setColor((NewReadSettings.background.getBackgroundColor() & 0x00FFFFFF) | 0xE0000000);
        canvas.save();
        canvas.concat(mMatrix);
        canvas.clipPath(mPath);
        canvas.drawBitmap(top, 0, 0, null);
        canvas.drawPaint(mBackPaint);
        canvas.restore();
    }

    /**
     * Sets mPath to the part of the page on one side of the fold line through (mx, my) with unit
     * normal (nx, ny): the corner side when cornerSide is true, else the other side. The page
     * rectangle is clipped against the line edge by edge.
     */
    private void halfPage(float mx, float my, float nx, float ny, boolean cornerSide) {
        float[] xs = {0, mViewWidth, mViewWidth, 0};
        float[] ys = {0, 0, mViewHeight, mViewHeight};
        float sign = cornerSide ? 1 : -1;
        boolean first = true;
        mPath.reset();
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            float fa = sign * ((xs[i] - mx) * nx + (ys[i] - my) * ny);
            float fb = sign * ((xs[j] - mx) * nx + (ys[j] - my) * ny);
            if (fa >= 0) {
                first = addPoint(first, xs[i], ys[i]);
            }
            if ((fa >= 0) != (fb >= 0)) {
                float t = fa / (fa - fb);
                first = addPoint(first, xs[i] + t * (xs[j] - xs[i]), ys[i] + t * (ys[j] - ys[i]));
            }
        }
        mPath.close();
    }

    private boolean addPoint(boolean first, float x, float y) {
        if (first) {
            mPath.moveTo(x, y);
        } else {
            mPath.lineTo(x, y);
        }
        return false;
    }

    @Override
    public void startAnim() {
        // Next: the corner goes to -width (page fully over) or back to its place after a cancel.
        // Previous: the finger runs one width past the start (page flat) or back to the start.
        float targetX;
        float targetY;
        if (mDirection == Direction.NEXT) {
            targetX = isCancel ? mViewWidth : -mViewWidth;
            targetY = mFlat ? mTouchY : mCornerY;
        } else {
            targetX = isCancel ? mStartX : mStartX + mViewWidth;
            targetY = mTouchY;
        }
        int dx = (int) (targetX - mTouchX);
        int dy = (int) (targetY - mTouchY);
        int duration = 400 * Math.abs(dx) / mViewWidth;
        isRunning = true;
        mScroller.startScroll((int) mTouchX, (int) mTouchY, dx, dy, duration);
    }
}
