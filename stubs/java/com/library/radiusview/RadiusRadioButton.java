// Stand-in for the RadiusView library's com.library.radiusview.RadiusRadioButton (the library cannot be had
// here). A plain RadioButton; the rounded background is not drawn.
package com.library.radiusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class RadiusRadioButton extends RadioButton {

    public RadiusRadioButton(Context context) {
        super(context);
    }

    public RadiusRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
