/*
 * Builds a full-width tip dialog whose content is a spinner, a status icon and/or a short message,
 * added in code to the contentWrap group of layout_tip_dialog. Callers set a type constant and tip
 * text on a Builder and call create. They may then attach a request tag with setTag. On dismiss,
 * that tag is passed to cancelAll on the queue from X5Read.getRequestQuene, so pending requests
 * tied to the dialog end with it.
 */
package com.dortetix.xiangread.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.lib.basicframwork.utils.SystemUtils;

public class TipDialog extends Dialog {
    /**
     * Type codes read by Builder.create. NOTHING is also the Builder default and adds no spinner
     * or icon, only the text if there is any.
     */
    public static final int NOTHING = 0;
    public static final int LOADING = 1;
    public static final int SUCCESS = 2;
    public static final int FAIL = 3;
    public static final int INFO = 4;

    private String volleyTag;

    private Activity activity;

    public TipDialog(Activity context) {
        this(context, R.style.TipDialog);
    }

    public TipDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;

        // By default neither outside taps nor the back key close the dialog; only the LOADING
        // builder path turns back-key cancel on.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on first show, after create has already set the content view, so the window spans
        // the screen width while the theme sets the rest.
        initDialogWidth();
    }

    private void initDialogWidth() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    /**
     * Returns this for chaining, as in builder.create().setTag(tag); the tag is used up by the
     * next dismiss.
     */
    public TipDialog setTag(String volleyTag) {
        this.volleyTag = volleyTag;

        return this;
    }

    @Override
    public void dismiss() {
        // Dialog.cancel ends in dismiss, so a back-key cancel of a loading dialog also reaches
        // this cleanup.
        super.dismiss();

        if (!TextUtils.isEmpty(volleyTag)) {
            X5Read.getRequestQuene().cancelAll(volleyTag);
            // Cleared so a second dismiss cancels nothing; a reused dialog needs setTag again.
            volleyTag = null;
        }
    }

    public static class Builder {
        private Activity ctx;
        private int type;
        private CharSequence tip;

        public Builder(Activity context) {
            this.ctx = context;
        }

        public Builder setType(int type) {
            this.type = type;

            return this;
        }

        public Builder setTip(CharSequence tip) {
            this.tip = tip;

            return this;
        }

        public TipDialog create() {
            TipDialog dialog = new TipDialog(ctx);
            dialog.setContentView(R.layout.layout_tip_dialog);

            ViewGroup contentWrap = (ViewGroup) dialog.findViewById(R.id.contentWrap);

            // Values outside the type constants match no case and add nothing here.
            switch (type) {
                case LOADING:
                    // A loading dialog can be closed with back, while outside taps stay disabled
                    // from the constructor.
                    dialog.setCancelable(true);
                    LoadingView loadingView = new LoadingView(X5Read.getApplication());
                    loadingView.setColor(Color.WHITE);
                    loadingView.setSize(SystemUtils.dp2px(X5Read.getApplication(), 32));
                    loadingView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    contentWrap.addView(loadingView);

                    break;
                case SUCCESS:
                case FAIL:
                case INFO:
                    ImageView imageView = new ImageView(X5Read.getApplication());
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(
                            SystemUtils.dp2px(X5Read.getApplication(), 32), SystemUtils.dp2px(X5Read.getApplication(), 32)));

                    if (type == SUCCESS) {
                        imageView.setImageResource(R.drawable.tip_icon_success);
                    } else if (type == FAIL) {
                        imageView.setImageResource(R.drawable.tip_icon_fail);
                    } else {
                        imageView.setImageResource(R.drawable.tip_icon_info);
                    }

                    contentWrap.addView(imageView);

                    break;
            }

            // A null or empty tip adds no text, so NOTHING with no tip gives an empty box.
            if (tip != null && tip.length() > 0) {
                TextView textView = new TextView(X5Read.getApplication());

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The 12dp gap separates the text from a spinner or icon above it; it applies to
                // every type other than NOTHING, including values that added no view.
                if (type != NOTHING) {
                    params.topMargin = SystemUtils.dp2px(X5Read.getApplication(), 12);
                }
                textView.setLayoutParams(params);

                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER);
                // Long tips are cut to two centred lines ending in an ellipsis.
                textView.setMaxLines(2);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setText(tip);
                contentWrap.addView(textView);
            }

            return dialog;
        }
    }
}
