/*
 * Wraps an AlertDialog whose window shows a custom layout with a title, a message, positive and
 * negative buttons and a check row. The constructor fills in and wires each part only when its
 * string is non-empty. Clicks on the buttons or the check row are forwarded to one
 * CommonDialogListener. The show methods set cancel behavior, show the dialog and then install the
 * view; the setters only change cancel behavior, and hidDialog dismisses the dialog.
 */
package com.dortetix.xiangread.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetix.xiangread.R;

/**
 * 对话框，自定义样式
 * */

public class CommonDialog implements View.OnClickListener {

    private Dialog dialog;
    private AlertDialog.Builder builder;
    private View view;
    private TextView title;
    private TextView message;
    private TextView positive;
    private TextView negative;
    private View verticalLine;
    private ImageView checkIv; // 选择框
    private TextView checkTv; // 选择框文字
    private LinearLayout checkLl;
    private CommonDialogListener listener;

    /**
     * Each part is looked up only for a non-empty string, so its field stays null otherwise;
     * listener must be non-null if any button or the check row is shown, since onClick calls it
     * without a check.
     */
    public CommonDialog(Context context, String titleStr, String messageStr, String positiveBt,
                        String negativeBt, String checkStr, CommonDialogListener listener) {
        this.listener = listener;
        view = View.inflate(context, R.layout.dialog2, null);
        builder = new AlertDialog.Builder(context);
        dialog = builder.create();
        if (titleStr != null && !titleStr.isEmpty()) {
            title = (TextView) view.findViewById(R.id.title);
            title.setText(titleStr);
        }
        if (messageStr != null && !messageStr.isEmpty()) {
            message = (TextView) view.findViewById(R.id.message);
            message.setVisibility(View.VISIBLE);
            message.setText(messageStr);
            message.setMovementMethod(ScrollingMovementMethod.getInstance());//当文字过多时可以滑动
        }
        if (positiveBt != null && !positiveBt.isEmpty()) {
            positive = (TextView) view.findViewById(R.id.positive);
            positive.setOnClickListener(this);
            positive.setText(positiveBt);
        }
        if (negativeBt != null && !negativeBt.isEmpty()) {
            negative = (TextView) view.findViewById(R.id.negative);
            verticalLine = view.findViewById(R.id.vertical_line);
            negative.setOnClickListener(this);
            negative.setText(negativeBt);
            negative.setVisibility(View.VISIBLE);
            verticalLine.setVisibility(View.VISIBLE);
        }
        if (checkStr != null && !checkStr.isEmpty()) {
            checkLl = (LinearLayout) view.findViewById(R.id.check_ll);
            checkIv = (ImageView) view.findViewById(R.id.check_iv);
            checkTv = (TextView) view.findViewById(R.id.check_tv);
            checkLl.setOnClickListener(this);
            checkLl.setVisibility(View.VISIBLE);
            checkTv.setText(checkStr);
        }
    }

    //isCancel false为不可取消
    public void showCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
        dialog.show();
        // The view is set after show() because AlertDialog builds its own content the first time
        // it is shown, which would replace a view set earlier.
        dialog.getWindow().setContentView(view);
    }

    //isCancelOutSide true为点击外部 可以取消
    public void showCancelOutSide(boolean isCancelOutSide) {
        // Back always cancels the dialog here; only whether an outside touch cancels it follows
        // the argument.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(isCancelOutSide);
        dialog.show();
        dialog.getWindow().setContentView(view);
    }

    /**
     * Unlike the show methods, these setters do not show the dialog.
     */
    public void setCancelOutSide(boolean isCancelOutSide) {
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(isCancelOutSide);
    }

    //isCancel false为不可取消
    public void setCancelable(boolean isCancel) {
        dialog.setCancelable(isCancel);
    }

    public void hidDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    public interface CommonDialogListener {
        void setPositiveButton();

        void setNegativeButton();

        void setCheckeButton(View checkIv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive:
                listener.setPositiveButton();
                break;
            case R.id.negative:
                listener.setNegativeButton();
                break;
            case R.id.check_ll:
                // Passes the check icon so the listener can change its image; the row only has a
                // click listener when checkIv was found.
                listener.setCheckeButton(checkIv);
                break;
        }
    }

}
