/*
 * Pop-up confirming that a register gift of coins was received, shown centred over a given view.
 * show dims the window through SystemUtils.setAlpha(0.5) and dismiss restores alpha 1. Because
 * dismiss is overridden, alpha is restored however the pop-up closes, including when the confirm
 * button opens the voucher screen and closes the pop-up.
 */
package com.dortetix.xiangread.bookstore;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.voucher.UserVoucherActivity;
import com.lib.basicframwork.utils.SystemUtils;

public class ReceiveRegisterGiftSuccessPopup extends PopupWindow {
    Context ctx;

    public ReceiveRegisterGiftSuccessPopup(Context context, int coins) {
        this.ctx = context;
        View view = LayoutInflater.from(context).
                inflate(R.layout.layout_receive_register_gift_success_pop, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // The background, together with focusable, lets the pop-up close on the back key and on a
        // touch outside it.
        setBackgroundDrawable(new ColorDrawable());

        TextView des = (TextView) view.findViewById(R.id.description);
        // The coin count is put into the message; for example, 100 coins shows 100 in the text.
        des.setText(String.format("恭喜您已领取%d香豆！", coins));

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, UserVoucherActivity.class);
                ctx.startActivity(intent);
                dismiss();
            }
        });
    }

    public void show(View showView) {
        showAtLocation(showView, Gravity.CENTER, 0, 0);
        SystemUtils.setAlpha(ctx,0.5f);
    }

    /**
     * Calls super first and then restores full window alpha, undoing the dimming that show
     * applies.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SystemUtils.setAlpha(ctx,1f);
    }
}
