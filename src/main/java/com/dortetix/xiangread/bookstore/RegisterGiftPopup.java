/*
 * Shows a centered popup announcing a bean reward and lets the user claim a registration gift with
 * one button. Pressing the button disables it and sends the claim request. A success response
 * closes this popup, opens a ReceiveRegisterGiftSuccessPopup with the coupon amount and calls the
 * optional listener. Any failure restores the button so the user can try again. show() and
 * dismiss() work as a pair: one lowers the context's alpha through SystemUtils and the other
 * restores it.
 */
package com.dortetix.xiangread.bookstore;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetRequest;
import com.lib.basicframwork.volleynet.VolleyRequest;

import org.json.JSONObject;

public class RegisterGiftPopup extends PopupWindow {
    Context ctx;
    TextView mReceive;

    /**
     * Anchor view used both to center this popup and later to place the success popup.
     */
    View parent;
    public RegisterGiftPopup(Context mContext,int beanCount,View parent) {
        ctx = mContext;
        this.parent=parent;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_register_gift_pop, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A non-null background lets the focusable popup close on outside touches and the back
        // key.
        setBackgroundDrawable(new ColorDrawable());
        TextView mBean = view.findViewById(R.id.bean_cout);
        mBean.setText(String.format("香豆＋%d", beanCount));
        mReceive = view.findViewById(R.id.confirm);
        mReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before the request keeps repeated taps from sending
                // duplicate claims. Every callback path then either dismisses the popup or
                // re-enables the button.
                mReceive.setEnabled(false);
                mReceive.setText("领取中···");
                receiveGift();
            }
        });
    }

    public void show() {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
        SystemUtils.setAlpha(ctx, 0.5f);
    }

    /**
     * Overridden so every dismissal, including the back key or an outside touch, restores the
     * alpha that show() lowered to 0.5.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SystemUtils.setAlpha(ctx, 1.0f);
    }

    private void receiveGift() {
        NetRequest.receiveRegisterGift("", new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only ServerNo SN000 counts as success. Any other code, including a missing one,
                // goes to the retry branch, because the constant is compared against the value.
                String serverNo=CommonJsonUtil.getString(result,"ServerNo");
                if ("SN000".equals(serverNo)){
                    dismiss();
                    JSONObject data=CommonJsonUtil.getJSONObject(result,"ResultData");
                    JSONObject coupon=CommonJsonUtil.getJSONObject(data,"coupon");
                    int money=CommonJsonUtil.getInt(coupon,"money");
                    ReceiveRegisterGiftSuccessPopup pop=new ReceiveRegisterGiftSuccessPopup(ctx,money);
                    pop.show(parent);
                    if (onReceiveSuccessListener!=null){
                        onReceiveSuccessListener.onReceiver();
                    }
                }else {
                    mReceive.setEnabled(true);
                    mReceive.setText("立即领取");
                    ToastUtil.showToast("领取失败，请稍后重试");
                }
            }

            @Override
            public void onFailure(String result) {
                mReceive.setEnabled(true);
                mReceive.setText("立即领取");
                ToastUtil.showToast("请检查网络连接后重试");
            }
        });
    }

     /**
      * Optional callback that stays null unless set. Without it, success only shows the follow-up
      * popup.
      */
     OnReceiveSuccessListener onReceiveSuccessListener;

    public void setOnReceiveSuccessListener(OnReceiveSuccessListener onReceiveSuccessListener) {
        this.onReceiveSuccessListener = onReceiveSuccessListener;
    }

    public interface OnReceiveSuccessListener{
        void onReceiver();
    }

}
