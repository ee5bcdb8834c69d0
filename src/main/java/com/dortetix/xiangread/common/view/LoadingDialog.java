/*
 * Waiting dialog for network calls that may hold an Rx Disposable, an OkHttp Call, or both.
 * Callers attach them through the setters after creating the dialog. Every dismiss, including one
 * caused by the back key, cancels whichever is still running and clears both.
 */
package com.dortetix.xiangread.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.utils.LogUtils;

import io.reactivex.disposables.Disposable;

import okhttp3.Call;

/**
 * 联网等待对话框，关闭时取消网络请求
 */
public class LoadingDialog extends AlertDialog {
    private final View root;
    private Disposable disposable;
    private Call call;

    public LoadingDialog(Context context, final String tip) {
        super(context);
        this.setCancelable(true);
        // The back key cancels the dialog, which goes through dismiss and so stops the requests,
        // but a touch outside does nothing.
        this.setCanceledOnTouchOutside(false);
        this.root = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null, false);
        TextView tv_tip = (TextView) this.root.findViewById(R.id.tip);
        // A null or empty tip hides the text view and leaves only the loading layout.
        tv_tip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        tv_tip.setText(tip);
    }

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();
        // Nothing behind the dialog is dimmed.
        window.setDimAmount(0);
        window.setContentView(this.root);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void dismiss() {
        // Requests are cancelled before the window goes away, on every dismiss path.
        cancelNetRequest();
        super.dismiss();
    }

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    private void cancelNetRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            LogUtils.i("关闭联网等待对话框时，取消网络请求！");
        }
        // Only a call that has started and is not yet cancelled is cancelled.
        if (call != null && call.isExecuted() && !call.isCanceled()) {
            call.cancel();
            LogUtils.i("关闭联网等待对话框时，取消网络请求！");
        }
        // Both are cleared so a later dismiss cannot cancel a stale request again.
        disposable = null;
        call = null;
    }
}
