/*
 * Non-cancelable, full-width dialog shown by ZhongQiuGiftBoxDialog for a non-winning result inside
 * the stored time window. Its gotopic button dismisses the dialog and opens either PayWebActivity
 * or a web page built from index and path, chosen by the recharge flag. The rule button opens the
 * fixed rule page. root is built in the constructor and installed by show().
 */
package com.dortetix.xiangread.zhongqiu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;

/**
 * 中秋节未中奖弹窗
 */
public class ZhongQiuGiftFailDialog extends AlertDialog {

    private View root;

    /**
     * The parameter called type here is the recharge flag. Unlike ZhongQiuGiftBoxDialog.show, this
     * method catches no exceptions.
     */
    public static void show(Context context, int type, String index, String path) {
        new ZhongQiuGiftFailDialog(context, type, index, path).show();
    }

    private ZhongQiuGiftFailDialog(Context context, final int recharge, final String index, final String path) {
        super(context);
        // The back key and outside taps do not close it; the close and gotopic buttons do.
        setCancelable(false);
        // Inflated without a parent, so its width comes from show(), not from the layout's root
        // params.
        root = LayoutInflater.from(context).inflate(R.layout.layout_zhongqiu_gift_fail, null);
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.gotopic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity starts, so it is already gone when
                // the page opens.
                dismiss();
                Intent intent = new Intent();
                // NEW_TASK is needed because getContext() may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // recharge 1 opens PayWebActivity with no url extra. Any other value, 0 included,
                // opens CommonWebActivity at the page built from index and path.
                if (recharge == 1) {
                    intent.setClass(getContext(), PayWebActivity.class);
                } else {
                    intent.setClass(getContext(), CommonWebActivity.class);
                    String indexPage = index;
                    String interfaceName = path;
                    // The path's parameters come from NetUtil.getParamMap, whereas the rule button
                    // uses getWebParamMap.
                    String url = NetUtil.getWebUrl(indexPage, interfaceName, NetUtil.getParamMap(interfaceName, ""));
                    intent.putExtra("url", url);
                }
                getContext().startActivity(intent);
            }
        });
        root.findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same fixed rule page as in the other mid-autumn dialogs: a fixed base plus
                // huodong/autumn-rule and its web parameters.
                String url = NetUtil.getWebUrl("http://sc.example/", "huodong/autumn-rule", NetUtil.getWebParamMap("huodong/autumn-rule", ""));
                Intent intent = new Intent(getContext(), CommonWebActivity.class);
                intent.putExtra("url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });

    }

    @Override
    public void show() {
        // super.show() must come first, because the content view and attributes set below replace
        // what AlertDialog installs.
        super.show();
        Window window = getWindow();
        window.setContentView(root);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        // The full screen width is applied because the parent-less inflated root has no width of
        // its own.
        params.width = SystemUtils.getScreenWidth(getContext());
        window.setAttributes(params);
    }
}
