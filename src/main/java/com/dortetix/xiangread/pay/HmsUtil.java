/*
 * Builds the payment request objects for the HMS pay SDK, and signs or verifies their parameters
 * with SHA256WithRSA. getPayInfo gathers the order fields into a map. createPayReq and
 * createProductPayReq copy that map into a request object and attach a signature from getSign.
 * getSign sorts the keys into a query-style string and passes it to rsaSign. doCheck checks a
 * Base64 signature over a given string with an embedded public key, and every member is static
 * with no state beyond the two ID constants.
 */
package com.dortetix.xiangread.pay;

import android.util.Base64;
import android.util.Log;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.entity.pay.ProductPayRequest;
import com.lib.basicframwork.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HmsUtil {
    private static final String CPID = "YOUR_MERCHANT_ID";//商户ID

    private static final String APPID = "YOUR_APP_ID";//应用ID

    /**
     * Joins key=value pairs with & in natural String key order, then signs the result. For
     * example, {urlver=2, amount=9.9} becomes "amount=9.9&urlver=2" before signing. Returns null
     * whenever rsaSign fails.
     */
    public static String getSign(Map<String, Object> params) {
        StringBuffer content = new StringBuffer();

        // 按照key做首字母升序排列
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object v = params.get(key);
            String value;
            if (v instanceof String) {
                value = (String) v;
            } else {
                // Non-String values such as the Integer sdkChannel are turned into text here. A
                // null map value becomes the text null, because String.valueOf of a null Object
                // returns "null".
                value = String.valueOf(v);
            }
            if (value == null) {
                continue;
            }
            // Whether an & is written depends only on the loop index i, not on whether an earlier
            // pair was actually appended.
            content.append((i == 0 ? "" : "&") + key + "=" + value);
        }

        String signedStr = rsaSign(content.toString());
        return signedStr;
    }

    /**
     * Builds exactly the same sorted, joined string as getSign but returns it unsigned. It is the
     * plain text that a signature from getSign covers.
     */
    public static String getNoSign(Map<String, Object> params) {
        StringBuffer content = new StringBuffer();

        // 按照key做首字母升序排列
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object v = params.get(key);
            String value;
            if (v instanceof String) {
                value = (String) v;
            } else {
                value = String.valueOf(v);
            }
            if (value == null) {
                continue;
            }
            content.append((i == 0 ? "" : "&") + key + "=" + value);
        }
        return content.toString();
    }


    /**
     * 使用RSA私钥对内容做SHA256WithRSA签名，结果为Base64编码
     */
    public static String rsaSign(String data) {
        // A null input gives a null signature without touching the key.
        if (data == null) {
            return null;
        }
        //支付私钥（PKCS8，Base64编码）
        String APP_SECRET = "YOUR_PRIVATE_KEY";

        String result = null;
        try {
            // The key text is Base64-decoded into PKCS#8 bytes. A malformed key surfaces as
            // InvalidKeySpecException, which is only logged below.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(APP_SECRET, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance("SHA256WithRSA");

            signature.initSign(priKey);
            // The UTF-8 bytes are what get signed, so a verifier must hash the same encoding;
            // doCheck also encodes its content as utf-8.
            signature.update(data.getBytes("UTF-8"));

            byte[] signed = signature.sign();
            // On Android, Base64.DEFAULT wraps long output with line breaks and ends it with a
            // newline, so the returned signature text contains them.
            result = Base64.encodeToString(signed, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            // Every caught failure is only logged under the huawei_pay tag, leaving result null
            // for the caller.
            Log.e("huawei_pay", "sign NoSuchAlgorithmException");
        } catch (InvalidKeySpecException e) {
            Log.e("huawei_pay", "sign InvalidKeySpecException");
        } catch (InvalidKeyException e) {
            Log.e("huawei_pay", "sign InvalidKeyException");
        } catch (SignatureException e) {
            Log.e("huawei_pay", "sign SignatureException");
        } catch (UnsupportedEncodingException e) {
            Log.e("huawei_pay", "sign UnsupportedEncodingException");
        }
        return result;
    }

    /**
     * Verifies that sign, a Base64 SHA256WithRSA signature, matches content under the embedded
     * public key. It returns false both for a mismatch and for every caught exception, so callers
     * cannot tell the two apart. A null content throws NullPointerException, because that
     * exception is not caught here.
     */
    public static boolean doCheck(String content, String sign) {
        try {
            //支付公钥
            String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwxoMtwmsWdAhaf/l+Oe6IoL5hKri797WRYrAcdsp5jseuIXc0lTOuZJgvplZsc3PfU9Ql2xqRCEz9BWYQbPH5ZLbWj5G8HAk44Y+j6KWx1qoaMNAJcAjTV6iruDhtthmQ9FcS6OA+oAabzOppl+H19r2UyZPcUadmUUdBobRUrVWMw+d+lxeHGPqOUfIWfbEGQiA0FPH+7UBibRNHql1DysFCGVDi+V26oYxEDXwx0LM/2F0oWcX9Wz93vkGdpI7Akas2v1XPGkCJQcgSLmqSbm3UJidFvr9LoEJcHNssdmrq6Eg2RpUFROTyjdrD5hd0xtLF+CTWpT91zegZ7De8QIDAQAB";

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            // X509EncodedKeySpec expects DER-encoded SubjectPublicKeyInfo, which the decoded key
            // string must hold.
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            java.security.Signature signature = java.security.Signature
                    .getInstance("SHA256WithRSA");

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));

            boolean bverify = signature.verify(Base64.decode(sign, Base64.DEFAULT));
            return bverify;

        } catch (NoSuchAlgorithmException e) {
            Log.e("huawei_pay", "doCheck NoSuchAlgorithmException" + e);
        } catch (InvalidKeySpecException e) {
            Log.e("huawei_pay", "doCheck InvalidKeySpecException" + e);
        } catch (InvalidKeyException e) {
            Log.e("huawei_pay", "doCheck InvalidKeyException" + e);
        } catch (SignatureException e) {
            Log.e("huawei_pay", "doCheck SignatureException" + e);
        } catch (UnsupportedEncodingException e) {
            Log.e("huawei_pay", "doCheck UnsupportedEncodingException" + e);
        }
        return false;
    }

    /**
     * Creates a fresh HashMap on each call. Its key names double as the parameter names in the
     * signed string, so renaming a key changes what getSign signs.
     */
    public static Map<String, Object> getPayInfo(String requestId, String nofityUrl, String price,
                                                 String bookName) {

        Map<String, Object> params = new HashMap<>();
        params.put("applicationID", APPID);
        params.put("merchantId", CPID);
        //支付金额
        params.put("amount", price);
        params.put("productName", bookName);
        params.put("productDesc", "用于购买付费章节或打赏作品");
        //商户系统唯一标识
        params.put("requestId", requestId);
        //应用市场渠道号
        params.put("sdkChannel", 1);
        //支付结果通知链接
        params.put("url", nofityUrl);
        //支付通知接口版本号
        params.put("urlver", "2");
        return params;
    }

    /**
     * Copies each map entry into a PayReq and logs it, then signs the same map. merchantName and
     * serviceCatalog are set after signing and are not in the signed string. The app-name lookup
     * needs X5Read.getApplication() to return a live application.
     */
    public static PayReq createPayReq(String requestId, String url, String price, String bookName) {
        Map<String, Object> payInfo = getPayInfo(requestId, url, price, bookName);
        PayReq payReq = new PayReq();
        payReq.applicationID = (String) payInfo.get("applicationID");
        LogUtils.i("dhj", "payReq.applicationID = " + payReq.applicationID);
        payReq.merchantId = (String) payInfo.get("merchantId");
        LogUtils.i("dhj", "payReq.merchantId = " + payReq.merchantId);
        payReq.amount = (String) payInfo.get("amount");
        LogUtils.i("dhj", "payReq.amount = " + payReq.amount);
        payReq.productName = (String) payInfo.get("productName");
        LogUtils.i("dhj", "payReq.productName = " + payReq.productName);
        payReq.productDesc = (String) payInfo.get("productDesc");
        LogUtils.i("dhj", "payReq.productDesc = " + payReq.productDesc);
        payReq.requestId = (String) payInfo.get("requestId");
        LogUtils.i("dhj", "payReq.requestId = " + payReq.requestId);
        payReq.sdkChannel = (Integer) payInfo.get("sdkChannel");
        LogUtils.i("dhj", "payReq.sdkChannel = " + payReq.sdkChannel);
        payReq.url = (String) payInfo.get("url");
        LogUtils.i("dhj", "payReq.url = " + payReq.url);
        payReq.urlVer = (String) payInfo.get("urlver");
        LogUtils.i("dhj", "payReq.urlVer = " + payReq.urlVer);
        // The signature covers every key from getPayInfo, including sdkChannel rendered as 1 and
        // urlver as 2, in sorted key order.
        payReq.sign = HmsUtil.getSign(payInfo);
        payReq.merchantName = X5Read.getApplication().getString(R.string.app_name);
        payReq.serviceCatalog = "X9";
        return payReq;
    }

    /**
     * Follows the same steps as createPayReq but fills a ProductPayRequest, which gets no
     * productName or productDesc field. The signature is still computed over the whole map,
     * including productName and productDesc.
     */
    public static ProductPayRequest createProductPayReq(String requestId, String url, String price, String bookName) {
        Map<String, Object> payInfo = getPayInfo(requestId, url, price, bookName);
        ProductPayRequest payReq = new ProductPayRequest();
        payReq.applicationID = (String) payInfo.get("applicationID");
        LogUtils.i("dhj", "payReq.applicationID = " + payReq.applicationID);
        payReq.merchantId = (String) payInfo.get("merchantId");
        LogUtils.i("dhj", "payReq.merchantId = " + payReq.merchantId);
        payReq.productNo = (String) payInfo.get("amount");
        LogUtils.i("dhj", "payReq.amount = " + payReq.productNo);
        payReq.requestId = (String) payInfo.get("requestId");
        LogUtils.i("dhj", "payReq.requestId = " + payReq.requestId);
        payReq.sdkChannel = (Integer) payInfo.get("sdkChannel");
        LogUtils.i("dhj", "payReq.sdkChannel = " + payReq.sdkChannel);
        payReq.url = (String) payInfo.get("url");
        LogUtils.i("dhj", "payReq.url = " + payReq.url);
        payReq.urlVer = (String) payInfo.get("urlver");
        LogUtils.i("dhj", "payReq.urlVer = " + payReq.urlVer);
        // Signed after all fields are copied, from the same payInfo map, so the signed values
        // match what was copied above.
        payReq.sign = HmsUtil.getSign(payInfo);
        payReq.merchantName = X5Read.getApplication().getString(R.string.app_name);
        payReq.serviceCatalog = "X9";
        return payReq;
    }
}
