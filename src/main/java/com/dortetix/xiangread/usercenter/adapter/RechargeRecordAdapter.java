/*
 * Binds recharge history entries into rows showing the kind of purchase, the payment channel, the
 * date, the amount paid and what was received. A pay_type of 1 is shown as a top-up with its coin
 * amount; any other value is shown as a monthly plan with its month count. The channel code maps
 * to a bracketed label, and unknown codes get a generic label.
 */
package com.dortetix.xiangread.usercenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.usercenter.entity.RechargeInfo;

import java.util.List;

public class RechargeRecordAdapter extends AppBaseAdapter<RechargeInfo> {

    public RechargeRecordAdapter(Context context, List<RechargeInfo> data){
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_recharge_record, null);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.channel = (TextView) convertView.findViewById(R.id.channel);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.pay = (TextView) convertView.findViewById(R.id.pay);
            holder.result = (TextView) convertView.findViewById(R.id.result);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeInfo info = mData.get(position);
        // For example, pay_type 1 with money 500 shows "+500" followed by the coin unit. pay_type
        // 2 with month 3 shows "+3" followed by the month unit.
        if(info.pay_type == 1){
            holder.type.setText("充值");
            holder.result.setText("+" + info.money + "香币");
        }else{
            holder.type.setText("包月");
            holder.result.setText("+" + info.month + "个月");
        }
        // addtime is shown as stored, without the timestamp conversion the like and reply lists
        // apply.
        holder.date.setText(info.addtime);
        // rmb is printed as-is with the yuan unit appended.
        holder.pay.setText(info.rmb+"元");
        // Only codes 1, 2, 7 and 14 have their own labels. Every other code, including 0, falls to
        // the default.
        switch(info.channel){
            case 1:
                holder.channel.setText("【网银充值】");
                break;
            case 2:
                holder.channel.setText("【支付宝】");
                break;
            case 7:
                holder.channel.setText("【微信】");
                break;
            case 14:
                holder.channel.setText("【苹果支付】");
                break;
            default:
                holder.channel.setText("【其他】");
        }
        return convertView;
    }

    class ViewHolder{
        public TextView type;
        public TextView channel;
        public TextView date;
        public TextView pay;
        public TextView result;
    }
}
