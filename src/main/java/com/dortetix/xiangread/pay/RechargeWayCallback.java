package com.dortetix.xiangread.pay;

import org.json.JSONObject;

/**
 * 选择的充值方式的回调
 */
public interface RechargeWayCallback {
    /**
     * @param type 充值方式
     *             2 支付宝
     *             7 微信
     *             17 华为支付
     * @param price 充值金额
     * @param resultData 页面传来的订单参数
     */
    void onResult(int type, int price, JSONObject resultData);
}
