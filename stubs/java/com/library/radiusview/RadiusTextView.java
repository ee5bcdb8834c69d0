// Stand-in for the RadiusView library's com.library.radiusview.RadiusTextView (the library cannot be had
// here). A plain TextView; the rounded background is not drawn.
package com.library.radiusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RadiusTextView extends TextView {

    public RadiusTextView(Context context) {
        super(context);
    }

    public RadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
