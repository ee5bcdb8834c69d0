package com.dortetix.xiangread.pay;

/**
 * Base64 解码，用于服务器下发的 Base64 字段（如支付宝订单的 notify_url）。
 */
public class Base64 {

    public static byte[] decode(String str) {
        return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
    }
}
