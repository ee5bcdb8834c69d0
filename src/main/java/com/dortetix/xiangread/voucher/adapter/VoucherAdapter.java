/*
 * A list adapter that renders vouchers as rows. The type passed at construction picks one style
 * for every row. Usable vouchers get a pink amount and no badge. Unusable ones get a grey amount
 * and a used or expired badge chosen from status. Each row shows the amount, the remaining
 * balance, the end date and the task type name. The exchange-code block in the row layout is
 * always hidden.
 */
package com.dortetix.xiangread.voucher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.voucher.entity.Voucher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VoucherAdapter extends AppBaseAdapter<Voucher> {
    /**
     * Should be one of the ItemType constants; it is fixed for the adapter's lifetime.
     */
    private int type;

    public VoucherAdapter(Context context, List<Voucher> data, int type) {
        super(context, data);
        this.type = type;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled rows reuse the holder stored in the tag, so every branch below must reset any
        // state it changes.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_voucher, null);
            holder.layout_voucher = (LinearLayout) view.findViewById(R.id.layout_voucher);
            holder.total = (TextView) view.findViewById(R.id.total);
            holder.remain = (TextView) view.findViewById(R.id.remain);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.type = (TextView) view.findViewById(R.id.type);

            holder.layout_exchange_code = (RelativeLayout) view.findViewById(R.id.layout_exchange_code);
            holder.exchange_code = (TextView) view.findViewById(R.id.voucher_exchange_code);
            holder.exchange_code_type = (TextView) view.findViewById(R.id.voucher_exchange_code_type);

            holder.flag = (ImageView) view.findViewById(R.id.flag);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Voucher voucher = mData.get(position);
        // Any type other than the two constants skips both cases, and the row keeps the badge and
        // colour of whatever voucher last used that view.
        switch (type) {
            case ItemType.VOUCHER_ENABLE:
                holder.flag.setVisibility(View.GONE);
                holder.total.setTextColor(Color.parseColor("#fb7299"));
                break;
            case ItemType.VOUCHER_UNABLE:
                holder.flag.setVisibility(View.VISIBLE);
                holder.total.setTextColor(Color.parseColor("#a9a9a9"));
                // Only status 1 counts as used; every other status in an unusable list is drawn as
                // expired.
                if (voucher.status == 1) {
                    //已使用
                    holder.flag.setImageResource(R.drawable.voucher_userd);
                } else {
                    //过期
                    holder.flag.setImageResource(R.drawable.voucher_overdue);
                }
                break;

        }
        // These are reset on every call so that a recycled view never shows the exchange-code
        // block.
        holder.layout_voucher.setVisibility(View.VISIBLE);
        holder.layout_exchange_code.setVisibility(View.GONE);

        holder.total.setText("" + voucher.money);
        holder.remain.setText("剩余：" + voucher.left + "香豆");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // endtime is seconds, so it is widened to milliseconds as a long; for example, 1700000000
        // becomes 1700000000000.
        holder.date.setText(sdf.format(new Date(voucher.endtime * 1000L)));
        holder.type.setText(voucher.taskType);
        return view;
    }

    /**
     * Values passed as the adapter's type to choose the row style.
     */
    public static class ItemType {
        public static final int VOUCHER_ENABLE = 0;
        public static final int VOUCHER_UNABLE = 1;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        public LinearLayout layout_voucher;
        public TextView total;
        public TextView remain;
        public TextView date;
        public TextView type;

        public RelativeLayout layout_exchange_code;
        public TextView exchange_code;
        public TextView exchange_code_type;

        public ImageView flag;

    }
}
