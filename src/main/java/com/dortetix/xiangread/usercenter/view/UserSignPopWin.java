/*
 * Builds a centered popup that reports a sign-in reward: the bean and experience gains, and how
 * many days remain until the next multiple of seven. The constructor inflates the layout and fills
 * in the text. show posts the display to the parent view's queue and calls SystemUtils.setAlpha
 * with 0.8, and dismiss restores 1. The task button closes the popup, then scrolls the supplied
 * ScrollView or, when none was given, starts SignDetailActivity.
 */
package com.dortetix.xiangread.usercenter.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.usercenter.SignDetailActivity;
import com.lib.basicframwork.utils.SystemUtils;

public class UserSignPopWin extends PopupWindow {

    private Context ctx;
    private View parent;

    public UserSignPopWin(Context ctx, View parent, int beanChange, int expChange, int consecutiveDays,
                          final ScrollView scrollView) {
        this.ctx = ctx;
        this.parent = parent;
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_user_sign_popup, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background drawable is what lets a focusable PopupWindow close on outside touches on
        // older Android versions.
        setBackgroundDrawable(new ColorDrawable());
        TextView beansCount = view.findViewById(R.id.beans_count);
        TextView expCount = view.findViewById(R.id.exprience_count);
        TextView remainDays = view.findViewById(R.id.remain_days);
        TextView doTask = view.findViewById(R.id.do_task);
        doTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (scrollView != null) {
                    // 450dp is converted to pixels so the scroll offset matches across screen
                    // densities.
                    scrollView.scrollTo(0, SystemUtils.dp2px(ctx, 450f));
                } else {
                    Intent intent = new Intent(ctx, SignDetailActivity.class);
                    ctx.startActivity(intent);
                }
            }
        });

        beansCount.setText(String.format("+%d", beanChange));
        expCount.setText(String.format("+%d", expChange));
        // Days left until the next multiple of seven: 3 consecutive days gives 4, and 7 gives 7
        // rather than 0.
        remainDays.setText(String.format("再坚持%d天就可获得大礼包哦～", 7 - consecutiveDays % 7));

    }

    public void show() {
        // showAtLocation needs the parent attached to a window; posting runs it after the work
        // already pending on the parent's queue.
        parent.post(new Runnable() {
            @Override
            public void run() {
                showAtLocation(parent, Gravity.CENTER, 0, 0);
            }
        });
        // The dimming is applied at once, before the posted show runs.
        SystemUtils.setAlpha(ctx, 0.8f);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Overriding dismiss means the task button's close, and any other call to dismiss,
        // restores full alpha.
        SystemUtils.setAlpha(ctx, 1f);
    }
}
