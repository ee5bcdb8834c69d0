/*
 * Builds the order string handed to the Alipay SDK: getPayInfo has getOrderInfo assemble the
 * quoted key="value" fields, has sign sign that exact text with the merchant RSA key, URL-encodes
 * the Base64 signature and appends it with sign_type. The signature covers the order text byte for
 * byte, so nothing may be added to or changed in the order fields after sign runs. Partner, seller
 * and key come from the constants here; subject and body both take the app name.
 */
package com.dortetix.xiangread.pay;

import android.util.Base64;
import android.util.Log;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息：按支付宝移动支付的 key="value" 格式拼接订单，再用商户私钥签名（RSA，SHA1WithRSA）。
 */
public class AliUtil {
    private static final String PARTNER = "YOUR_PARTNER_ID";//商户PID

    private static final String SELLER = "YOUR_SELLER_ID";//商户收款账号

    private static final String RSA_PRIVATE = "YOUR_PRIVATE_KEY";//商户私钥（PKCS8，Base64编码）

    /**
     * 生成传给 PayTask.pay 的完整订单串
     *
     * @param orderId   服务器生成的订单号
     * @param rmb       金额（元）
     * @param notifyUrl 服务器异步通知地址
     */
    public static String getPayInfo(String orderId, int rmb, String notifyUrl) {
        String orderInfo = getOrderInfo(orderId, rmb, notifyUrl);
        String sign = sign(orderInfo);
        try {
            // A Base64 signature can hold '+', '/' and '=', which are percent-encoded here; if
            // encoding throws, the unencoded signature is appended instead.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
    }

    private static String getOrderInfo(String orderId, int rmb, String notifyUrl) {
        String subject = X5Read.getApplication().getString(R.string.app_name);
        StringBuilder sb = new StringBuilder();
        sb.append("partner=\"").append(PARTNER).append("\"");
        sb.append("&seller_id=\"").append(SELLER).append("\"");
        sb.append("&out_trade_no=\"").append(orderId).append("\"");
        sb.append("&subject=\"").append(subject).append("\"");
        sb.append("&body=\"").append(subject).append("\"");
        // The amount is a whole number of yuan, e.g. 30 gives total_fee="30".
        sb.append("&total_fee=\"").append(rmb).append("\"");
        sb.append("&notify_url=\"").append(notifyUrl).append("\"");
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        sb.append("&it_b_pay=\"30m\"");
        return sb.toString();
    }

    /**
     * 签名失败（如私钥未配置）时返回空串
     */
    private static String sign(String content) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
            PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(priKey);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line with no line breaks inside the quoted value.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e("ali_pay", "sign failed: " + e);
            return "";
        }
    }
}
