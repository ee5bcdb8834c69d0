/*
 * Detects the soft keyboard opening and closing by watching the window's visible display frame on
 * every global layout of the content view, and reacts by shifting or restoring that view's bottom
 * margin. The constructor forces resize input mode and portrait orientation. onCreate registers
 * the listener and onDestroy removes it, so both should be called on the same activity. The
 * listener compares each new visible bottom with the last one kept in windowBottom: a smaller
 * bottom means the keyboard rose by the difference, and a larger one means it closed. The listener
 * passes no bottom view, so only the margin logic runs from it.
 */
package com.dortetix.xiangread.newutil;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.lib.basicframwork.utils.LogUtils;

/**
 * 类描述： 键盘管理类
 **/

public class KeyboardHelper {

    private Activity activity;

    /**
     * Visible frame bottom from the previous layout pass; -1 means no pass has been seen yet, so
     * the first pass only records a baseline and fires nothing.
     */
    private int windowBottom = -1;

    /**
     * Last measured keyboard height; it is kept after a pop so that the later close call receives
     * the same height.
     */
    private int keyboardHeight = 0;

    /**
     * 底部视图的高度
     */
    private int bottomHeight = 0;

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            if (activity != null) {
                View mainLayout = activity.findViewById(android.R.id.content);
                if (mainLayout != null) {
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                    LogUtils.i("onGlobalLayout: " + rect + ", " + windowBottom);

                    int bottom = rect.bottom;
                    // Fires only once a baseline exists and the bottom has actually moved; e.g.
                    // baseline 1920 and new bottom 1100 give keyboardHeight 820 and a pop, and a
                    // later bottom of 1920 gives a close.
                    if (windowBottom != -1 && windowBottom != bottom) {
                        if (bottom < windowBottom) {
                            keyboardHeight = windowBottom - bottom;
                            onKeyboardPop(keyboardHeight, null, mainLayout);
                        } else {
                            onKeyboardClose(keyboardHeight, null, mainLayout);
                        }
                    }
                    // Stored on every pass, including the first, so the next pass compares against
                    // this one.
                    windowBottom = bottom;
                }
            }
        }
    };

    /**
     * 设置软键盘调整模式并固定竖屏
     */
    public KeyboardHelper(Activity activity) {
        this.activity = activity;

        // Resize mode makes the visible frame shrink when the keyboard shows, which is the change
        // the listener measures.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void onCreate() {
        View mainLayout = activity != null ? activity.findViewById(android.R.id.content) : null;
        if (mainLayout != null) {
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    public void onDestroy() {
        View mainLayout = activity != null ? activity.findViewById(android.R.id.content) : null;
        if (mainLayout != null) {
            // Below API 16 only the older removal method exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
            } else {
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        }
    }

    /**
     * 键盘上顶
     */
    public void onKeyboardPop(int keyboardHeight, View layoutBottom, View contentView) {
        // The bottom view is hidden only when bottomHeight exceeds the keyboard height; otherwise
        // the content view is pushed up by a bottom margin equal to the keyboard height.
        if (bottomHeight > keyboardHeight) {
            //当键盘高度小于底部视图高度时，隐藏底部视图
            if (layoutBottom != null) {
                layoutBottom.setVisibility(View.GONE);
            }

        } else if (contentView != null) {
            // The cast requires the content view's layout params to support margins; other types
            // throw ClassCastException.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            layoutParams.bottomMargin = keyboardHeight;
            contentView.setLayoutParams(layoutParams);
        }
    }

    /**
     * 键盘上顶复位
     */
    public void onKeyboardClose(int keyboardHeight, final View layoutBottom, final View contentView) {
        // Only a bottom view that is not currently visible is scheduled to be shown again.
        if (layoutBottom != null && layoutBottom.getVisibility() != View.VISIBLE) {
            //延迟恢复底部视图的显示
            layoutBottom.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutBottom.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
        //键盘复位
        if (contentView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
            // Skips setLayoutParams when the margin is already zero, which avoids an extra layout
            // request on repeated closes.
            if (layoutParams.bottomMargin != 0) {
                layoutParams.bottomMargin = 0;
                contentView.setLayoutParams(layoutParams);
            }
        }
    }
}
