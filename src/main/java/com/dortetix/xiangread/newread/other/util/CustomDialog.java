/*
 * Confirmation dialog built in two steps: Builder only records title, message, button labels and
 * listeners, and create() inflates the dialog2 layout, fills in the parts that were set, and hooks
 * each button to its listener or, without one, to a plain dismiss.
 */
package com.dortetix.xiangread.newread.other.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dortetix.xiangread.R;

/**
 * 自定义样式的确认对话框（标题、内容、确定/取消），用 Builder 创建。
 * 样式与 CommonDialog 相同，共用 dialog2 布局。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * 按钮的监听收到的是这个对话框本身，是否关闭由监听决定（例如强制更新时“取消”不关闭）。
         */
        public CustomDialog create() {
            // Final so the click handlers below can hand this same dialog to the listeners.
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before setContentView, since window features cannot be requested once
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = View.inflate(context, R.layout.dialog2, null);

            TextView titleTv = (TextView) view.findViewById(R.id.title);
            // Set even when null; a TextView shows null text as empty.
            titleTv.setText(title);
            // A null or empty message leaves the message view with whatever visibility the layout
            // gives it.
            if (message != null && !message.isEmpty()) {
                TextView messageTv = (TextView) view.findViewById(R.id.message);
                messageTv.setVisibility(View.VISIBLE);
                messageTv.setText(message);
            }
            // Without positive text this button keeps its layout label and gets no click handler;
            // its visibility is never changed here.
            if (positiveText != null) {
                TextView positive = (TextView) view.findViewById(R.id.positive);
                positive.setText(positiveText);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            // A null listener falls back to dismiss, so a button with only a label
                            // still closes the dialog.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            if (negativeText != null) {
                TextView negative = (TextView) view.findViewById(R.id.negative);
                negative.setText(negativeText);
                // The negative button and the divider are shown together, so a one-button dialog
                // has no dividing line.
                negative.setVisibility(View.VISIBLE);
                view.findViewById(R.id.vertical_line).setVisibility(View.VISIBLE);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            dialog.setContentView(view);
            return dialog;
        }
    }
}
