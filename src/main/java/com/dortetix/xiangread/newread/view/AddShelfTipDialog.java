/*
 * A modal prompt asking whether to add the book to the shelf, built on a confirm-dialog layout
 * whose cancel and ok buttons get the caller's listeners. The constructor inflates and fills the
 * view but doesn't attach it; show() puts it into the window and styles the window.
 */
package com.dortetix.xiangread.newread.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.utils.SystemUtils;

public class AddShelfTipDialog extends AlertDialog {

    private View root;

    public AddShelfTipDialog(Context context, View.OnClickListener cancel, View.OnClickListener ok) {
        super(context);
        setCanceledOnTouchOutside(false);
        root = LayoutInflater.from(context).inflate(R.layout.layout_confirm_delete, null);
        ((TextView) root.findViewById(R.id.title)).setText("是否加入书架");
        TextView messageTV = (TextView) root.findViewById(R.id.message);
        messageTV.setText("可以在个人中心-设置中开启/关闭该提示");
        messageTV.setVisibility(View.VISIBLE);
        root.findViewById(R.id.btn_cancle).setOnClickListener(cancel);
        root.findViewById(R.id.btn_ok).setOnClickListener(ok);
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window == null) {
            dismiss();
            return;
        }
        // The view is set after super.show() so that it replaces the content the dialog installs
        // while showing; with a null window nothing can be shown, so the dialog is dismissed
        // instead.
        super.show();
        window.setContentView(root);
        window.setDimAmount(0.5f);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is 80% of the screen width, e.g. 1080 px gives 864.
        layoutParams.width = (int) (SystemUtils.getScreenWidth() * 0.8f);
        window.setAttributes(layoutParams);
        SystemUtils.setNavigationBarVisible(window, true);
        SystemUtils.setStatusBarVisible(window, false);
    }
}
