/*
 * Non-cancelable, full-width dialog that shows a won prize, described by a type and a number, to
 * ZhongQiuGiftBoxDialog's caller. The constructor inflates root, wires the close, gotopic and rule
 * buttons, and fills four text views from type and number. Its gotopic button dismisses the dialog
 * and opens a web page built from index and path. The rule button opens the fixed rule page.
 * show() installs root into the window after super.show().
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
import android.widget.TextView;

import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;

import java.util.Locale;

/**
 * 中秋节中奖弹窗
 */
public class ZhongQiuGiftSuccessDialog extends AlertDialog {

    private View root;

    /**
     * type selects the prize wording and number is the amount; index and path form the page opened
     * by gotopic.
     */
    public static void show(Context context, int type, int number, String index, String path) {
        new ZhongQiuGiftSuccessDialog(context, type, number, index, path).show();
    }

    private ZhongQiuGiftSuccessDialog(Context context, int type, int number, final String index, final String path) {
        super(context);
        // The back key and outside taps do not close it; only close or gotopic do.
        setCancelable(false);
        root = LayoutInflater.from(context).inflate(R.layout.layout_zhongqiu_gift_success, null);
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.gotopic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is gone once the web page starts.
                dismiss();
                Intent intent = new Intent(getContext(), CommonWebActivity.class);
                // NEW_TASK is needed because getContext() may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String indexPage = index;
                String interfaceName = path;
                // Parameters come from NetUtil.getParamMap for path, not from the web parameter
                // map used by the rule button.
                String url = NetUtil.getWebUrl(indexPage, interfaceName, NetUtil.getParamMap(interfaceName, ""));
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        });
        root.findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed rule page: a fixed base plus huodong/autumn-rule with its web parameters.
                String url = NetUtil.getWebUrl("http://sc.example/", "huodong/autumn-rule", NetUtil.getWebParamMap("huodong/autumn-rule", ""));
                Intent intent = new Intent(getContext(), CommonWebActivity.class);
                intent.putExtra("url", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        TextView tvGiftDesc = (TextView) root.findViewById(R.id.giftDesc);
        TextView tvGiftNumber = (TextView) root.findViewById(R.id.giftNumber);
        TextView tvGiftUnit = (TextView) root.findViewById(R.id.giftUnit);
        TextView tvGiftType = (TextView) root.findViewById(R.id.giftType);
        // type 1 means 香豆 and any other value means membership days. For example, type 1 with
        // number 50 gives 抢到 50香豆 红包, unit 香豆 and 香豆红包, while type 2 with number 7 gives 抢到 7天包月会员
        // 红包, unit 天 and 包月会员红包.
        String desc = String.format(Locale.getDefault(), "抢到 %s 红包", number + ((type == 1) ? "香豆" : "天包月会员"));
        String unit = (type == 1) ? "香豆" : "天";
        String giftType = String.format(Locale.getDefault(), "%s红包", (type == 1) ? "香豆" : "包月会员");
        tvGiftDesc.setText(desc);
        // The number view shows only the bare number, and the unit view supplies the word.
        tvGiftNumber.setText(String.valueOf(number));
        tvGiftUnit.setText(unit);
        tvGiftType.setText(giftType);
    }

    @Override
    public void show() {
        // super.show() runs first so the content view and attributes set next are not replaced.
        super.show();
        Window window = getWindow();
        window.setContentView(root);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        // The full screen width is set explicitly because root was inflated without a parent.
        params.width = SystemUtils.getScreenWidth(getContext());
        window.setAttributes(params);
    }
}
