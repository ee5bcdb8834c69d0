/*
 * Glide transformation that copies the source into an ARGB_8888 bitmap of the same size. For a
 * radius of 1 or more it then blurs that copy with box-blur passes over an int pixel array.
 * transform alternates between two arrays, so each pass reads one and writes the other. boxBlur
 * keeps a running sum per channel along each line, and getId gives Glide a different cache key for
 * each radius.
 */
package com.dortetix.xiangread.library.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs the image with a box blur of the given radius in pixels, run twice (horizontal then
 * vertical each time), which comes close to a gaussian blur.
 */
public class BlurTransformation extends BitmapTransformation {

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        new Canvas(result).drawBitmap(toTransform, 0, 0, null);
        // A radius of 0 or less gives an unblurred copy.
        if (radius < 1) {
            return result;
        }

        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 2; pass++) {
            // Rows go from pixels to buffer, then columns go from buffer back to pixels, so after
            // each round the result is in pixels again. A column is height long, its neighbours
            // are width apart, and column starts are 1 apart.
            boxBlur(pixels, buffer, width, height, 1, width);
            boxBlur(buffer, pixels, height, width, width, 1);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One box-blur pass along lines of length len. step is the index distance between neighbours
     * on a line, lineStep the distance between line starts. Edges repeat the border pixel.
     */
    private void boxBlur(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        // The sum covers 2*radius+1 pixels, so radius 2 gives 5.
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the sums for output 0 with indices -radius..radius, clamped. For radius 1
            // this reads pixels 0, 0 and 1.
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + clamp(i, len) * step];
                // The unsigned shift reads alpha as 0..255 even when the top bit is set.
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                // Each channel average is at most 255, so it fits its byte; the division
                // truncates.
                out[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                // Slides the window by adding the pixel entering at i+radius+1 and dropping the
                // one leaving at i-radius. For radius 1 and len 4, output 0 is (p0+p0+p1)/3;
                // adding p2 and removing the clamped p0 then gives p0+p1+p2 for output 1.
                int add = in[base + clamp(i + radius + 1, len) * step];
                int remove = in[base + clamp(i - radius, len) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ")";
    }
}
