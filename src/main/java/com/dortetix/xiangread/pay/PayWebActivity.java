/*
 * Hosts the recharge page in a WebView and turns the page's payment choices into native WeChat,
 * Alipay or Huawei payments. initData styles the title bar, sets up the WebView, registers a
 * JavaScript bridge whose callback picks a payment method by type, registers a receiver for WeChat
 * results, and then calls loadPage, which checks the user's money request before loading the page
 * URL. Each payment method first asks the server for an order and then hands the server's fields
 * to the matching SDK. Results come back through the static handler for Alipay, the broadcast
 * receiver for WeChat and a PayHandler for Huawei. On success, each path refreshes the user's
 * money and closes the screen after a delay through finishDelayed.
 */
package com.dortetix.xiangread.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseWebViewActivity;
import com.dortetix.xiangread.bookstore.JavaScriptInterface;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.MyWebView;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.lib.basicframwork.utils.EncryptUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.utils.UserMoneyChangeUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PayWebActivity extends BaseWebViewActivity {

    @BindView(R.id.common_title)
    View titleBar;
    @BindView(R.id.title_left_iv)
    ImageView back;
    @BindView(R.id.title_text)
    TextView tvTitle;
    @BindView(R.id.myWebView)
    MyWebView myWeb;

    private String index;
    private String path;
    private String url;
    private boolean splash;
    /**
     * Static so the Alipay worker thread can post to it. Each initData replaces it with a handler
     * that weakly references the newest instance, and finishDelayed and onDestroy also use it.
     */
    private static MyHandler myHandler;
    private boolean jpush;
    private WXPayReceiver mWXPayReceiver;
    /**
     * Time in milliseconds of the last payment request accepted from the page, used to drop
     * repeated requests.
     */
    private long temp;

    @Override
    public void initData() {
        myHandler = new MyHandler(this);
        // Base address that loadPage joins with path to build the page URL.
        index = "http://api.reader.example/";
        // Page path read from the app config under the key url_deal_recharge; it is also passed to
        // NetUtil.getParamMap when the URL is built.
        path = X5Read.getConfig().getUrl("url_deal_recharge");
        splash = getIntent().getBooleanExtra("splash", false);
        jpush = getIntent().getBooleanExtra("jpush", false);

        titleBar.setBackgroundColor(theme.color);
        // Theme 0 gets a grey back icon and grey title text; every other theme gets white ones on
        // the theme colour.
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            tvTitle.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            back.setImageResource(R.drawable.back_white);
            tvTitle.setTextColor(Color.WHITE);
        }

        tvTitle.setText("充值");

        mWebView = myWeb.getWebView();
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Turns off the WebView cache, so each load and each pull-to-refresh fetches the page
        // again.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The bridge calls the callback below when the page reports a chosen payment method.
        JavaScriptInterface jsi = new JavaScriptInterface(this, mWebView, new Handler());
        jsi.setRechargeWayCallback(new RechargeWayCallback() {
            @Override
            public void onResult(int type, int price, JSONObject ResultData) {
                long time = System.currentTimeMillis();
                // Requests closer than 3000 ms are ignored. For example, with temp at 10000, a
                // request at 12000 is dropped and temp stays 10000, while a request at 13500 is
                // accepted and sets temp to 13500. An unknown type still updates temp but starts
                // nothing.
                if (time - temp >3000) {
                    temp = time;

                    switch (type) {
                        case 7://微信
                            // Product id is always 0 here, and the int price is widened to double
                            // for wxPay.
                            wxPay(price, 0, ResultData);
                            break;
                        case 2://支付宝
                            aliPay(price, 0, ResultData);
                            break;
                        case 17://华为支付
                            hmsPay(price, ResultData);
                            break;
                    }
                }
            }
        });
        // The page's script must call the bridge by this name.
        mWebView.addJavascriptInterface(jsi, "JsAndroid");

        mWXPayReceiver = new WXPayReceiver();
        IntentFilter intentFilter = new IntentFilter("com.lib.basicframwork.wxpay");
        // Unregistered in onDestroy; the receiver finishes the screen when WeChat reports success.
        registerReceiver(mWXPayReceiver, intentFilter);

        // Runs last so the bridge and receiver exist before the page can trigger a payment.
        loadPage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_web_view;
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        myWeb.getSwipeRefresh().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the whole money check, not only a page reload.
                loadPage();
            }
        });
    }


    /**
     * Starts the progress animation and requests the user's money. Only ServerNo "SN000" leads to
     * loading the page. Any other code shows the server error and closes at once, and a network
     * error shows a toast and closes after the finishDelayed delay.
     */
    private void loadPage() {
        SystemUtils.startLoadAnim(myWeb.mProgressbar);
        RequestInterface.userMoney(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if (serverNo.equals("SN000")) {
                    // Kept in the url field as well as loaded.
                    url = NetUtil.getWebUrl(index, path, NetUtil.getParamMap(path, ""));
                    mWebView.loadUrl(url);
                } else {
                    SystemUtils.stopLoadAnim(myWeb.mProgressbar);
                    NetUtil.getErrorMassage(mContext, serverNo);
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SystemUtils.stopLoadAnim(myWeb.mProgressbar);
                ToastUtil.showImageAndText(2, "请检查网络连接后重试", 1, Gravity.CENTER);
                finishDelayed();
            }
        });
    }

    /**
     * Asks the server for an Alipay order for rmb. When ServerNo is "SN000" and order_id is not
     * empty, it decodes the Base64 notify_url and runs PayTask on a new thread, because pay blocks
     * until the payment UI returns. The result string then goes to myHandler, which shows it on
     * the main thread.
     */
    public void aliPay(final int rmb, int productid, JSONObject ResultData) {
        String userid = X5Read.getClientUser().getUserId();
        showTip(1, "支付宝订单生成中");

        RequestInterface.aliPay(userid, rmb, productid, ResultData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissTip();
                final String ServerNo = CommonJsonUtil.getString(response, "ServerNo");
                if (ServerNo.equals("SN000")) {
                    JSONObject ResultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    final String order = CommonJsonUtil.getString(ResultData, "order_id");
                    if (!TextUtils.isEmpty(order)) {
                        String notifyUrl = CommonJsonUtil.getString(ResultData, "notify_url");
                        // The server sends notify_url Base64-encoded, and it is decoded before
                        // being put into the pay info.
                        final String notify_url = new String(Base64.decode(notifyUrl));

                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(PayWebActivity.this);
                                String result = alipay.pay(AliUtil.getPayInfo(order, rmb, notify_url), true);

                                Message msg = new Message();
                                msg.obj = result;
                                // The message carries no what code, because MyHandler treats every
                                // message as an Alipay result string.
                                myHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        ToastUtil.showImageAndText(2, "支付宝订单生成失败，请重试", 1, Gravity.CENTER);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, ServerNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissTip();
                ToastUtil.showImageAndText(2, "请检查网络连接后重试", 1, Gravity.CENTER);
            }
        });
    }

    /**
     * Holds the activity only weakly, so a pending Alipay result does not keep a closed screen
     * alive. Each message is parsed as an AliPayResult, and its status picks the toast: 9000 gives
     * success, a money refresh and a delayed close, 8000 gives the confirming message, and
     * anything else gives failure.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PayWebActivity> weakReference;

        MyHandler(PayWebActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PayWebActivity activity = weakReference.get();
            AliPayResult payResult = new AliPayResult((String) msg.obj);
            String resultStatus = payResult.getResultStatus();
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtil.showImageAndText(1, "支付宝支付成功", 1, Gravity.CENTER);
                UserMoneyChangeUtil.getUserMoney(false, true);
                activity.finishDelayed();
            } else if (TextUtils.equals(resultStatus, "8000")) {
                ToastUtil.showImageAndText(3, "支付宝支付结果确认中，请联系客服", 1, Gravity.CENTER);
            } else {
                ToastUtil.showImageAndText(2, "支付宝支付失败", 1, Gravity.CENTER);
            }
        }
    }

    /**
     * 微信充值
     */
    private void wxPay(final double rmb, final double productid, JSONObject ResultData) {
        // Created and registered before the order request, so it is ready when the server answers.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        showTip(1, "微信订单生成中");
        RequestInterface.wxPay(X5Read.getClientUser().getUserId(), rmb, productid, ResultData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissTip();
                String ServerNo = CommonJsonUtil.getString(response, "ServerNo");
                // Writing the constant first keeps a null ServerNo from throwing.
                if ("SN000".equals(ServerNo)) {
                    JSONObject ResultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    String result_code = CommonJsonUtil.getString(ResultData, "result_code");
                    if ("SUCCESS".equals(result_code)) {
                        PayReq req = new PayReq();
                        req.appId = CommonJsonUtil.getString(ResultData, "appid");
                        req.partnerId = CommonJsonUtil.getString(ResultData, "mch_id");
                        req.prepayId = CommonJsonUtil.getString(ResultData, "prepay_id");
                        req.nonceStr = CommonJsonUtil.getString(ResultData, "nonce_str");
                        // WeChat expects seconds, so milliseconds are divided by 1000; for
                        // example, 1234567890123 becomes "1234567890".
                        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                        req.packageValue = "Sign=WXPay";
                        // Replaced at the end of this block by the locally computed signature.
                        req.sign = CommonJsonUtil.getString(ResultData, "sign");

                        // Builds the string to sign from the six request fields in alphabetical
                        // key order, joined with &, then appends the key. Its MD5 in upper case
                        // becomes req.sign.
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("appid=");
                        stringBuilder.append(req.appId);
                        stringBuilder.append("&noncestr=");
                        stringBuilder.append(req.nonceStr);
                        stringBuilder.append("&package=");
                        stringBuilder.append(req.packageValue);
                        stringBuilder.append("&partnerid=");
                        stringBuilder.append(req.partnerId);
                        stringBuilder.append("&prepayid=");
                        stringBuilder.append(req.prepayId);
                        stringBuilder.append("&timestamp=");
                        stringBuilder.append(req.timeStamp);
                        stringBuilder.append("&key=WX_PAY_KEY_PLACEHOLDER");
                        String packageSign = stringBuilder.toString();
                        req.sign = EncryptUtil.MD5EncryptStr(packageSign).toUpperCase(Locale.getDefault());

                        // The payment outcome arrives later as a broadcast handled by
                        // WXPayReceiver.
                        api.sendReq(req);
                    } else {
                        ToastUtil.showImageAndText(2, "订单生成失败，请重试", 1, Gravity.CENTER);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, ServerNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissTip();
                ToastUtil.showImageAndText(2, "请检查网络连接后重试", 1, Gravity.CENTER);
            }
        });
    }

    /**
     * 华为支付
     */
    private void hmsPay(final double rmb, JSONObject ResultData) {
        // Asks the server for a Huawei order. Only ServerNo "SN000" with status 1 continues to the
        // SDK call; both other cases only show a message.
        showTip(1, "华为订单生成中");
        RequestInterface.hmsPay(X5Read.getClientUser().getUserId(), rmb, ResultData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissTip();
                String ServerNo = CommonJsonUtil.getString(response, "ServerNo");
                if ("SN000".equals(ServerNo)) {
                    JSONObject ResultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int status = CommonJsonUtil.getInt(ResultData, "status");
                    if (status == 1) {
                        String orderId = CommonJsonUtil.getString(ResultData, "orderId");
                        String url = CommonJsonUtil.getString(ResultData, "url");
                        // Formats the price with two decimals, so 30 becomes "30.00".
                        String price = String.format("%.2f", rmb);
                        // Calls the String overload below, which starts the Huawei SDK payment.
                        hmsPay(orderId, url, price);
                    } else {
                        ToastUtil.showImageAndText(2, "订单生成失败，请重试", 1, Gravity.CENTER);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, ServerNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissTip();
                ToastUtil.showImageAndText(2, "请检查网络连接后重试", 1, Gravity.CENTER);
            }
        });
    }

    /**
     * 华为支付
     */
    private void hmsPay(String orderId, String url, String price) {
        // HmsUtil.createPayReq builds the request from the server's order id, url and price, with
        // "香币" as the product name.
        HMSAgent.Pay.pay(HmsUtil.createPayReq(orderId, url, price, "香币"), new PayHandler() {
            @Override
            public void onResult(int retCode, PayResultInfo payInfo) {
                // A retCode of 0 only means the SDK call completed; handlePayResultInfo decides
                // whether the payment itself succeeded.
                if (retCode == 0) {
                    handlePayResultInfo(payInfo);
                } else {
                    ToastUtil.showToast("支付失败！");
                }
            }
        });
    }

    /**
     * A null result counts as failure. For return code 0, the seven result fields go into a map,
     * HmsUtil.getNoSign turns it into the unsigned string, and HmsUtil.doCheck compares it with
     * the returned sign. Only a passing check refreshes money and closes the screen. Return code
     * 30000 shows the cancel message, and any other code shows failure.
     */
    private void handlePayResultInfo(PayResultInfo payResultInfo) {
        if (payResultInfo != null) {
            Map<String, Object> payInfoMap = new HashMap<>(); // to sign
            if (payResultInfo.getReturnCode() == 0) {
                payInfoMap.put("returnCode", payResultInfo.getReturnCode());
                payInfoMap.put("userName", payResultInfo.getUserName());
                payInfoMap.put("orderID", payResultInfo.getOrderID());
                payInfoMap.put("amount", payResultInfo.getAmount());
                payInfoMap.put("errMsg", payResultInfo.getErrMsg());
                payInfoMap.put("time", payResultInfo.getTime());
                payInfoMap.put("requestId", payResultInfo.getRequestId());
                String sign = payResultInfo.getSign();
                String noSign = HmsUtil.getNoSign(payInfoMap);
                if (HmsUtil.doCheck(noSign, sign)) {
                    LogUtils.i("huawei_pay", "支付成功");
                    ToastUtil.showImageAndText(1, "华为支付成功", 1, Gravity.CENTER);
                    UserMoneyChangeUtil.getUserMoney(false, true);
                    finishDelayed();
                } else {
                    LogUtils.i("huawei_pay", "支付成功，但是签名验证失败");
                    ToastUtil.showImageAndText(2, "华为支付失败", 1, Gravity.CENTER);
                }
            } else if (30000 == payResultInfo.getReturnCode()) {
                ToastUtil.showImageAndText(3, "华为支付取消", 1, Gravity.CENTER);
            } else {
                ToastUtil.showImageAndText(2, "华为支付失败", 1, Gravity.CENTER);
            }
        } else {
            ToastUtil.showImageAndText(2, "华为支付失败", 1, Gravity.CENTER);
        }
    }

    @Override
    public void finishDelayed() {
        // The 1100 ms delay lets the result toast be seen before closing. Posting on myHandler
        // lets onDestroy drop the close if the screen goes first.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PayWebActivity.this.finish();
                PayWebActivity.this.overridePendingTransition(R.anim.move_left_in, R.anim.move_left_out);
            }
        }, 1100);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed closes and undelivered Alipay results.
        myHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mWXPayReceiver);
        // Volley does not call listeners of cancelled requests, so no payment reply runs after the
        // screen is gone.
        X5Read.getRequestQuene().cancelAll("aliPay");
        X5Read.getRequestQuene().cancelAll("wxPay");
        X5Read.getRequestQuene().cancelAll("hmsPay");
        super.onDestroy();
    }

    /**
     * Listens for the com.lib.basicframwork.wxpay broadcast. wxCode defaults to -1 when the extra
     * is absent, so a missing code counts as failure.
     */
    private class WXPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int wxCode = intent.getIntExtra("wxCode", -1);
            if (wxCode == 0) {
                ToastUtil.showImageAndText(1, "微信支付成功", 1, Gravity.CENTER);
                UserMoneyChangeUtil.getUserMoney(false, true);
                finishDelayed();
            } else {
                ToastUtil.showImageAndText(2, "微信支付失败", 1, Gravity.CENTER);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**umeng**/
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

}
