/*
 * An ImageSpan that reports font metrics sized to the drawable and draws the drawable centered in
 * its line, raised by lineSpace pixels.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan{

	private int lineSpace;
	
	public EmojiSpan(Drawable d, int lineSpace) {
		super(d);
		this.lineSpace = lineSpace;
	}
	
	public EmojiSpan(Context context, int resourceId) {
		super(context, resourceId);
	}
	
	
	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getDrawable();
		Rect rect = d.getBounds();

		if (fm != null) {
			Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
			int fontHeight = fmPaint.bottom - fmPaint.top;
			int drHeight = rect.bottom - rect.top;

			int centerY = drHeight / 2;
			int v = fontHeight / 4;

			// Example: drawable height 40 and font height 32 give centerY 20, v 8, top 12 and
			// bottom 28, so ascent -28 and descent 12 span 40 pixels; the span's width is
			// bounds.right.
			int top = centerY - v;
			int bottom = centerY + v;
            fm.ascent = -bottom;
			fm.top = -bottom;
			fm.bottom = top;
			fm.descent = top;
		}

		return rect.right;
	}
	
	
	
	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		Drawable drawable = getDrawable();
		canvas.save();
		// Centers the drawable between the line's top and bottom, then shifts it up by lineSpace,
		// which is 0 with the resource constructor.
		int transY = (bottom - top - drawable.getBounds().bottom) / 2
				+ top - lineSpace;
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}
}
