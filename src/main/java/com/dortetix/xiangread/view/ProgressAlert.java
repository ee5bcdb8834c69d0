/*
 * Shows a small loading dialog with a spinning image and an optional message. The constructor
 * inflates the content view once. Each show() builds a fresh dialog from the same builder and
 * moves that view into it. dismiss() stops the animation and drops the dialog, so isShowing() then
 * reports false.
 */
package com.dortetix.xiangread.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.utils.SystemUtils;

public class ProgressAlert {

    private View contentView;

    private AlertDialog.Builder mBuilder;

    private Dialog mAlert;

    private TextView message;

    private ImageView progress;

    private Context ctx;

    public ProgressAlert(Context ctx) {
        this.ctx = ctx;
        mBuilder = new AlertDialog.Builder(ctx);

        contentView = LayoutInflater.from(ctx).inflate(
                R.layout.layout_progress_dialog, null);
        progress = (ImageView) contentView.findViewById(R.id.progress);
        message = (TextView) contentView.findViewById(R.id.msg);
    }

    public void show(String msg, boolean cancel) {

        SystemUtils.startLoadAnim(progress);

        // The back key can always cancel the dialog. The cancel argument only governs taps outside
        // it.
        mBuilder.setCancelable(true);
        mAlert = mBuilder.create();
        mAlert.setCanceledOnTouchOutside(cancel);
        mAlert.show();

        // Size and transparent background are applied after show(), on the created window, giving
        // a 140 by 100 dp box.
        Window window = mAlert.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = SystemUtils.dp2px(ctx, 140);
        layoutParams.height = SystemUtils.dp2px(ctx, 100);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Every dialog reuses the same contentView, and a view may have only one parent. It is
        // therefore detached from the previous dialog before setContentView.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        mAlert.setContentView(contentView);

        // A null or empty msg hides the text, so only the spinner shows.
        if (TextUtils.isEmpty(msg)) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setText(msg);
        }
    }

    public void dismiss() {
        if (mAlert != null && mAlert.isShowing()) {
            SystemUtils.stopLoadAnim(progress);

            mAlert.dismiss();
            // Nulling the field makes isShowing() false, and the next show() creates a new dialog.
            mAlert = null;
            System.gc();
        }
    }

    public boolean isShowing() {
        return mAlert != null && mAlert.isShowing();
    }
}
