package com.dortetix.xiangread;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Android's Toast.makeText takes a null text (ToastUtil builds its toast that way, then sets the text);
 * Robolectric's shadow calls toString() on it. This shadow lets it through as Android does, and, as Android does for
 * the app's targetSdkVersion 28, gives the toast its view (a LinearLayout holding the text), into which
 * ToastUtil.showImageAndText puts its icon.
 */
@Implements(Toast.class)
public class NullTextToastShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text == null ? "" : text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text == null ? "" : text));
        return toast;
    }
}
