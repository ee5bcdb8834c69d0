/*
 * Single-line text view whose overflowing text scrolls as a marquee all the time, since the
 * marquee only runs on a focused view and isFocused here always reports true.
 */
package com.dortetix.xiangread.common.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class AlwaysMarqueeTextView extends AppCompatTextView {
    public AlwaysMarqueeTextView(Context context) {
        this(context, null);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setSingleLine();
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    //标记为焦点跑马灯
    @Override
    public boolean isFocused() {
        return true;
    }
}
