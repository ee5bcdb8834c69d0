/*
 * Shows a non-cancelable, full-width dialog for the mid-autumn gift box, whose open button sends
 * NetRequest.openZhongQiuGift. On a response the dialog dismisses itself and routes the result to
 * ZhongQiuGiftSuccessDialog, to ZhongQiuGiftFailDialog or to a toast. The response may also carry
 * the next box's id and time window, and these are stored in X5Read, where the next response's
 * clock check reads them back through getZhongQiuDur. root is inflated in the constructor but
 * attached to the window only in show(), after super.show().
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
import android.widget.Toast;

import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetRequest;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.VolleyRequest;

import org.json.JSONObject;

/**
 * 中秋节宝箱弹窗
 */
public class ZhongQiuGiftBoxDialog extends AlertDialog {

    /**
     * Layout inflated once in the constructor and installed as the window content in show().
     */
    private View root;


    /**
     * Any Exception thrown while building or showing the dialog is printed and swallowed, so a
     * caller gets no sign that nothing appeared.
     */
    public static void show(Context context, int id) {
        try {
            new ZhongQiuGiftBoxDialog(context, id).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ZhongQiuGiftBoxDialog(Context context, final int id) {
        super(context);
        // The back key and outside taps do not close it; only the close button or a completed
        // request dismisses it.
        setCancelable(false);
        // Inflated with a null parent, so the root element's own layout params are dropped; show()
        // sets the width explicitly instead.
        root = LayoutInflater.from(context).inflate(R.layout.layout_zhongqiu_gift_box, null);
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGiftBox(id);
            }
        });
        root.findViewById(R.id.rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule page URL is built from a fixed base and the huodong/autumn-rule path,
                // plus the web parameter map for that same path.
                String url = NetUtil.getWebUrl("http://sc.example/", "huodong/autumn-rule", NetUtil.getWebParamMap("huodong/autumn-rule", ""));
                Intent intent = new Intent(getContext(), CommonWebActivity.class);
                intent.putExtra("url", url);
                // NEW_TASK is needed because getContext() may not be an Activity, and starting an
                // activity from a non-Activity context requires it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }


    @Override
    public void show() {
        // super.show() must run first, because the window content and attributes set below replace
        // what AlertDialog installs while showing.
        super.show();
        Window window = getWindow();
        window.setContentView(root);
        // A transparent background leaves only the inflated layout's own drawing visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is forced to the full screen width because the root carries no parent layout
        // params.
        params.width = SystemUtils.getScreenWidth(getContext());
        window.setAttributes(params);
    }

    private void openGiftBox(int id) {
        NetRequest.openZhongQiuGift(new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The dialog closes on every successful callback, before the result is inspected,
                // so it is gone whichever follow-up appears.
                dismiss();
                String serverNo = CommonJsonUtil.getString(jsonObject, "ServerNo");
                // Only ServerNo SN000 is processed further; any other code is handed to
                // NetUtil.getErrorMassage with the context.
                if ("SN000".equals(serverNo)) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(jsonObject, "ResultData");
                    int status = CommonJsonUtil.getInt(resultData, "status");
                    // status 1 leads to the success dialog, which is fed prize_info's type and
                    // number and the activity object's ht and path as the page to open.
                    if (status == 1) {
                        JSONObject prize_info = CommonJsonUtil.getJSONObject(resultData, "prize_info");
                        int prize_type = CommonJsonUtil.getInt(prize_info, "type");
                        int prize_number = CommonJsonUtil.getInt(prize_info, "number");
                        //红包活动
                        JSONObject activity = CommonJsonUtil.getJSONObject(resultData, "activity");
                        String index = CommonJsonUtil.getString(activity, "ht");
                        String path = CommonJsonUtil.getString(activity, "path");
                        //中秋节恭喜弹窗
                        ZhongQiuGiftSuccessDialog.show(getContext(), prize_type, prize_number, index, path);
                    } else {
                        // For any other status the clock decides, with the stored window inclusive
                        // at both ends in seconds. For example, with a window of 1000..2000 and a
                        // current time of 2000, the fail dialog still shows with the recharge
                        // object's data; at 2001 only resultData's msg is toasted.
                        int current = SystemUtils.currentTimeSeconds();
                        int[] zhongQiuDur = X5Read.getZhongQiuDur();
                        if (current >= zhongQiuDur[0] && current <= zhongQiuDur[1]) {
                            JSONObject recharge = CommonJsonUtil.getJSONObject(resultData, "recharge");
                            String index = CommonJsonUtil.getString(recharge, "ht");
                            String path = CommonJsonUtil.getString(recharge, "path");
                            int rec = CommonJsonUtil.getInt(recharge, "recharge");
                            //中秋节未中奖弹窗
                            ZhongQiuGiftFailDialog.show(getContext(), rec, index, path);
                        } else {
                            String msg = CommonJsonUtil.getString(resultData, "msg");
                            ToastUtil.showToast(msg);
                        }
                    }
                    // next is read after either branch above, so the window just checked is the
                    // one stored before this response. An absent or empty next leaves the stored
                    // id and window unchanged.
                    JSONObject next = CommonJsonUtil.getJSONObject(resultData, "next");
                    if (next != null && next.length() > 0) {
                        final int next_id = CommonJsonUtil.getInt(next, "id");
                        int start = CommonJsonUtil.getInt(next, "start_time");
                        int end = CommonJsonUtil.getInt(next, "end_time");
                        // Stores the next box's id and its start and end seconds in X5Read.
                        X5Read.setZhongQiuId(next_id);
                        X5Read.setZhongQiuDur(start, end);
                    }
                } else {
                    NetUtil.getErrorMassage(getContext(), serverNo);
                }
            }

            @Override
            public void onFailure(String s) {
                // A network failure only shows a toast; the dialog stays open, so open can be
                // tapped again.
                Toast.makeText(getContext(), "网络罢工啦~", Toast.LENGTH_LONG).show();
            }
        });
    }
}
