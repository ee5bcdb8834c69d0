/*
 * Copies a bitmap, reusing a caller-supplied destination bitmap when it already matches. copy
 * first passes dst to checkBitmapState, which recycles and drops any bitmap whose width, height or
 * config differ from the source. If nothing reusable is left, a fresh mutable copy is made;
 * otherwise the source is drawn into the existing bitmap in place.
 */
package com.dortetix.xiangread.newutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapUtil {

    public static Bitmap checkBitmapState(Bitmap src, int width, int height, Bitmap.Config config) {
        if (src == null || src.isRecycled()) {
            return null;
        }

        // A mismatched bitmap is recycled here, so the caller must not use the reference it passed
        // in afterwards.
        if (src.getWidth() != width || src.getHeight() != height || src.getConfig() != config) {
            src.recycle();
            src = null;
        }

        return src;
    }

    public static Bitmap copy(Bitmap src, Bitmap dst, Bitmap.Config config) {
        if (src == null || src.isRecycled()) {
            return null;
        }

        dst = checkBitmapState(dst, src.getWidth(),
                src.getHeight(), config);
        if (dst == null) {
            dst = src.copy(config, true);
        } else {
            // Reuses dst by clearing it and then drawing over it, so transparent source
            // pixels stay transparent.
            dst.eraseColor(0);
            Canvas c = new Canvas(dst);
            c.save();
            c.clipRect(0, 0, src.getWidth(), src.getHeight());
            c.drawBitmap(src, 0, 0, new Paint());
            c.restore();
        }

        return dst;
    }
}
