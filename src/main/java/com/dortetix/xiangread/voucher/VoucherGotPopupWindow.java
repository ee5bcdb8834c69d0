/*
 * Shows a centred popup announcing a voucher the user has just received. The constructor stores
 * the anchor view, context and voucher, then init inflates the layout and initView fills it. show
 * dims the window behind it, and the dismiss listener restores full brightness. The check button
 * opens the user's voucher list and closes the popup.
 */
package com.dortetix.xiangread.voucher;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.voucher.entity.Voucher;
import com.lib.basicframwork.utils.SystemUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VoucherGotPopupWindow extends PopupWindow {
	private Context ctx;
	private View contentView;
	private Voucher voucher;

	private TextView value;
	private TextView date;
	private TextView check;
	private FrameLayout close;
	private View parent;

	/**
	 * v is only used as the anchor for showAtLocation; voucher must be non-null because initView
	 * reads it at once.
	 */
	public VoucherGotPopupWindow(View v, Context context, Voucher voucher) {
		parent = v;
		ctx = context;
		this.voucher = voucher;
		init();
	}

	private void init() {
		contentView = View.inflate(ctx, R.layout.layout_receive_voucher_pop,
				null);
		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that touches outside the popup can dismiss it.
		setBackgroundDrawable(new ColorDrawable());
		setOutsideTouchable(true);

		// Undoes the 0.3 alpha applied in show, whether the popup is closed by the close button,
		// by check, or by an outside touch.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				SystemUtils.setAlpha(ctx, 1F);
			}
		});

		initView();
	}

	private void initView() {
		value = (TextView) contentView.findViewById(R.id.value);
		date = (TextView) contentView.findViewById(R.id.use_limit);
		check = (TextView) contentView.findViewById(R.id.check);
		close = (FrameLayout) contentView.findViewById(R.id.close);

		// Shrinks the text as the amount gains digits: 12000 gives 12000/10000 = 1 and size 25,
		// 3500 gives size 32, and 800 gives size 41.
		int length = voucher.money / 10000;
		if(length>0){
			value.setTextSize(25);
		}else{
			int digit = voucher.money/1000;
			if(digit>0){
				value.setTextSize(32);
			}else{
				value.setTextSize(41);
			}
		}
		value.setText(voucher.money + "");
		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
		// starttime and endtime are seconds, so they are multiplied by 1000L as a long to avoid
		// int overflow before building a Date.
		date.setText("使用时间:" + sdf.format(new Date(voucher.starttime * 1000L)) + "-" + sdf.format(new Date(voucher.endtime * 1000L)));
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, UserVoucherActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(intent);

				// When the popup was opened from the exchange screen, that screen is finished too,
				// with a left-slide transition, so back does not return to it.
				if (ctx instanceof VoucherExchangeActivity) {
					dismiss();
					((VoucherExchangeActivity) ctx).finish();
					((VoucherExchangeActivity) ctx).overridePendingTransition(
							R.anim.move_left_in, R.anim.move_left_out);
				} else {
					dismiss();
				}

			}
		});

	}

	public void show() {
		SystemUtils.setAlpha(ctx, 0.3F);
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
