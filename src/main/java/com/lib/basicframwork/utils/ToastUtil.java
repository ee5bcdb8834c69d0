/*
 * Shows toasts from any code through the application context. Plain text toasts reuse or replace
 * one shared Toast. The icon variant inserts an ImageView into the default toast layout, and the
 * custom variant inflates a layout from the top activity. Longer displays come from showMyToast,
 * which re-shows a toast on a Timer until a cancel deadline.
 */
package com.lib.basicframwork.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.basicframwork.BaseApplication;
import com.lib.basicframwork.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 封装显示toast的工具类
 */

public class ToastUtil {

    public static final int SUCCESS = 1;
    public static final int FAIL = 2;
    public static final int INFO = 3;
    /**
     * Shared by showToast and show, so a new message replaces the shown one instead of queuing
     * behind it.
     */
    private static Toast mToast;

    /**
     * Unknown types fall back to the info icon.
     */
    private static int getRes(int type) {
        int res = R.drawable.tip_icon_info;
        switch (type) {
            case SUCCESS:
                res = R.drawable.tip_icon_success;
                break;
            case FAIL:
                res = R.drawable.tip_icon_fail;
                break;
            case INFO:
                res = R.drawable.tip_icon_info;
                break;
        }
        return res;
    }

    public static void showToast(String text) {

        // Reuses the shared toast, so repeated calls update the text in place.
        if (mToast != null) {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            mToast = Toast.makeText(BaseApplication.getApplication(), null, Toast.LENGTH_SHORT);
            mToast.setText(text);
            mToast.show();
        }

    }

    /**
     * Cancels any current toast and builds a new one, so the previous message disappears at once.
     */
    public static void show(String text) {
        //防止多个提示一起出现
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }

        mToast = Toast.makeText(BaseApplication.getApplication(), null, Toast.LENGTH_SHORT);
        mToast.setText(text);
        mToast.show();

    }


    /**
     * duration goes both to the Toast and to showMyToast, which reads it as milliseconds until the
     * cancel.
     */
    public static void showToast(String text, int duration) {
        if (mToast != null) {
            mToast.setText(text);
            mToast.setDuration(duration);
            showMyToast(mToast, duration);
        } else {
            mToast = Toast.makeText(BaseApplication.getApplication(), null, duration);
            mToast.setText(text);
            showMyToast(mToast, duration);
        }

    }

    public static void showImageAndText(int type, CharSequence text, int duration, int gravity) {

        int res = getRes(type);

        Toast toastImg = Toast.makeText(BaseApplication.getApplication(), null, duration);
        toastImg.setText(text);
        toastImg.setGravity(gravity, 0, 0);
        // The cast assumes the default toast view is a LinearLayout; inserting at index 0 puts the
        // icon before the text.
        LinearLayout toastView = (LinearLayout) toastImg.getView();
        ImageView imageView = new ImageView(BaseApplication.getApplication());
        imageView.setImageResource(res);
        toastView.addView(imageView, 0);
        // duration is a Toast length here; showMyToast takes milliseconds
        showMyToast(toastImg, duration == Toast.LENGTH_LONG ? 3500 : 2000);
        // The layout params only exist after addView above, so the margins must be set after that
        // call.
        ViewGroup.MarginLayoutParams tvLay = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        tvLay.setMargins(10, 10, 10, 10);//间距

    }

    /**
     * 展示自定义样式的toast
     */
    public static void showCustomImage(String text, int resId) {
        // Needs a non-null top activity to inflate the custom layout.
        Activity a = BaseApplication.getApplication().getTopActivity();
        View v = a.getLayoutInflater().inflate(R.layout.toast_style_text_pic,null);

        ImageView imageView = (ImageView) v.findViewById(R.id.toast_style_pic_iv);
        TextView textView  = (TextView) v.findViewById(R.id.toast_style_pic_tv);
        imageView.setImageResource(resId);
        textView.setText(text);

        Toast toast = new Toast(BaseApplication.getApplication());
        // Centered, then shifted by 12 horizontally and 20 vertically.
        toast.setGravity(Gravity.CENTER, 12, 20);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(v);
        toast.show();
    }

    /**
     * Calls show() every 3000 ms starting at once, and a second task on the same timer cancels the toast and the
     * repeat after duration ms. For example, 7000 gives shows at 0, 3000 and 6000.
     */
    private static void showMyToast(final Toast toast, final int duration) {
        final Timer timer = new Timer();
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        };
        // Repeats every 3000 ms, starting at once.
        timer.schedule(task, 0, 3000);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                // Cancelling the timer stops the repeat task and ends its thread.
                timer.cancel();
            }
        }, duration);
    }
}
