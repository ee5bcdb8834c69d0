/*
 * Hosts a web page for buying a monthly membership and pays for it natively through Alipay, WeChat
 * or HMS. initData styles the title bar, configures the WebView and installs a JavaScript bridge
 * whose callback routes a page request to aliPay, wxPay or hmsPay. It then registers WXPayReceiver
 * for the wxpay broadcast and calls loadPage, which loads the page only after a userMoney request
 * answers with "SN000". Each pay method first asks the server for an order through
 * RequestInterface and then hands that order to the SDK. Results come back on mHandler for Alipay,
 * WXPayReceiver for the broadcast and a PayHandler for HMS, and each success path shows a toast,
 * calls update(null) on the application's login object and closes the screen through
 * finishDelayed.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseWebViewActivity;
import com.dortetix.xiangread.bookstore.JavaScriptInterface;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.lib.basicframwork.config.Config;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshWebView;
import com.lib.basicframwork.utils.EncryptUtil;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.json.JSONObject;

public class MonthlyPayWebActivity extends BaseWebViewActivity {

    /**
     * Static, so it is reachable from the Alipay worker thread without holding the activity; it is
     * replaced on every initData and used by both finishDelayed and that thread.
     */
    private static MyHandler mHandler;

    View title_bar;
    ImageView back;
    TextView tvTitle;
    PullToRefreshWebView mWebView;
    ImageView mProgress;
    LinearLayout mErrorLayout;

    private Button btnRetry;

    private String path, url, index, iTitle;
    private boolean isRefresh;
    /**
     * Time in milliseconds of the last payment request that was accepted. Starting at 0, it lets
     * the first tap through.
     */
    private long temp;

    private WXPayReceiver mWXPayReceiver;

    @Override
    public void initData() {

        // Must be created before anything can call finishDelayed or aliPay, because both post
        // through it.
        mHandler = new MyHandler(this);
        index = "http://store.example/";
        path = Config.URL_HTML5_VIP_PAY_MONTHLY;

        title_bar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            tvTitle.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            back.setImageResource(R.drawable.back_white);
            tvTitle.setTextColor(Color.WHITE);
        }

        btnRetry = mErrorLayout.findViewById(R.id.retry);
        btnRetry.setVisibility(View.VISIBLE);

        mWebView.getRefreshableView().setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getRefreshableView().setVerticalScrollBarEnabled(false);
        mWebView.getRefreshableView().setHorizontalScrollBarEnabled(false);

        WebSettings settings = mWebView.getRefreshableView().getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 不允许webview拒绝为https设置样式的网页加载图片
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // The bridge is given a Handler bound to the main thread, since initData runs there.
        JavaScriptInterface jsi = new JavaScriptInterface(this, mWebView.getRefreshableView(), new Handler());
        mWebView.getRefreshableView().setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // isRefresh tells a pull-to-refresh reload apart from the first load, so the
                // matching indicator is stopped: the refresh header or the loading animation.
                if (isRefresh) {
                    mWebView.onRefreshComplete();
                    isRefresh = false;
                } else {
                    SystemUtils.stopLoadAnim(mProgress);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error layout stays visible until Retry hides it; loading the page again does
                // not hide it by itself.
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        });

        mWebView.getRefreshableView().setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is shown unless iTitle holds a non-empty override.
                if (TextUtils.isEmpty(iTitle)) {
                    tvTitle.setText(title);
                } else {
                    tvTitle.setText(iTitle);
                }
            }
        });

        jsi.setRechargeWayCallback(new RechargeWayCallback() {

            @Override
            public void onResult(int payType, int rmb, JSONObject params) {
                long curTime = System.currentTimeMillis();
                // Drops repeated requests within 3 seconds. For example, with taps at t=10000 and
                // t=11500 ms, the second gives 1500, which is not above 3000, so it is ignored and
                // temp stays 10000.
                if ((curTime - temp) > 3000L) {
                    temp = curTime;

                    // Type 2 goes to Alipay, 7 to WeChat and 17 to HMS; any other type is ignored,
                    // although it still consumed the 3-second window.
                    switch (payType) {
                        case 2:
                            aliPay(rmb, 0, params);
                            break;

                        case 7:
                            wxPay(rmb, 0, params);
                            break;

                        case 17:
                            // The int rmb widens to double, so this resolves to the order-creating
                            // overload and not to the (String, String, String) one.
                            hmsPay(rmb, params);
                            break;

                        default:
                            break;
                    }
                }
            }
        });
        // Page script reaches the bridge under the name JsAndroid.
        mWebView.getRefreshableView().addJavascriptInterface(jsi, "JsAndroid");

        mWXPayReceiver = new WXPayReceiver();
        IntentFilter intentFilter = new IntentFilter("com.lib.basicframwork.wxpay");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it. It must be unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mWXPayReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWXPayReceiver, intentFilter);
        }

        SystemUtils.startLoadAnim(mProgress);
        loadPage();
    }

    @Override
    public void setListener() {

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Returning true consumes long presses, so the WebView's default long-press handling never
        // runs.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        mWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                // Set before loadPage so that onPageFinished ends the refresh rather than stopping
                // the loading animation.
                isRefresh = true;
                loadPage();
            }
        });

        btnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mErrorLayout.setVisibility(View.GONE);
                loadPage();
            }
        });
    }

    /**
     * The page URL is built only after the userMoney request succeeds. Any other ServerNo shows
     * the server error and closes the screen at once, while a network error shows a toast and
     * closes it after a delay.
     */
    private void loadPage() {

        RequestInterface.userMoney(new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                String msg = CommonJsonUtil.getString(response, "ServerNo");
                if (msg.equals("SN000")) {
                    // The URL is rebuilt from index and path on every load, so a refresh or retry
                    // reloads the same page with fresh parameters.
                    url = NetUtil.getWebUrl(index, path, NetUtil.getParamMap(path, ""));
                    mWebView.getRefreshableView().loadUrl(url);
                } else {
                    SystemUtils.stopLoadAnim(mProgress);
                    NetUtil.getErrorMassage(mContext, msg);
                    finish();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                SystemUtils.stopLoadAnim(mProgress);
                ToastUtil.showImageAndText(2, "请检查网络连接后重试", 1,
                        Gravity.CENTER);
                finishDelayed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops any pending finishDelayed runnable or Alipay result still queued on the shared
        // handler, so neither runs after this activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Cancels Volley requests still queued under these tag names before the receiver is
        // unregistered and the base class tears down.
        X5Read.getRequestQuene().cancelAll("aliMonthlyPay");
        X5Read.getRequestQuene().cancelAll("wxMonthlyPay");
        X5Read.getRequestQuene().cancelAll("hmsMonthPay");
        unregisterReceiver(mWXPayReceiver);
        super.onDestroy();
    }

    @Override
    public void finishDelayed() {

        // The finish is posted with a delay of 1100 ms rather than run at once, so the result
        // toast appears before the screen slides out with the left-move animation.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
                overridePendingTransition(R.anim.move_left_in, R.anim.move_left_out);
            }
        }, 1100L);
    }

    /**
     * Creates a server order, then runs Alipay's PayTask with it. Order failures are reported with
     * toasts or the server error, and the payment result is delivered later to MyHandler.
     */
    public void aliPay(final int rmb, int goodsType, JSONObject params) {

        String userId = X5Read.getClientUser().getUserId();
        showTip(1, "订单生成中");
        RequestInterface.aliMonthlyPay(userId, rmb, goodsType, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                dismissTip();

                String msg = CommonJsonUtil.getString(response, "ServerNo");
                if (msg.equals("SN000")) {

                    JSONObject resultdata = CommonJsonUtil.getJSONObject(response, "ResultData");
                    String order = CommonJsonUtil.getString(resultdata, "order_id");
                    if (!TextUtils.isEmpty(order)) {

                        String encodedNotifyUrl = CommonJsonUtil.getString(resultdata, "notify_url");
                        // notify_url comes back Base64-encoded and is turned back into text using
                        // the platform default charset.
                        String notify_url = new String(Base64.decode(encodedNotifyUrl));

                        // PayTask.pay blocks until the user finishes, so it runs on its own
                        // thread, and the result string is passed to mHandler to be handled on the
                        // main thread.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                String payInfo = AliUtil.getPayInfo(order, rmb, notify_url);
                                PayTask alipay = new PayTask(MonthlyPayWebActivity.this);
                                String payResult = alipay.pay(payInfo, true);
                                Message message = new Message();
                                message.obj = payResult;
                                mHandler.sendMessage(message);
                            }
                        }).start();
                    } else {
                        ToastUtil.showImageAndText(2, "订单生成失败，请重试",
                                1, Gravity.CENTER);
                    }

                } else {
                    NetUtil.getErrorMassage(mContext, msg);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissTip();
                ToastUtil.showImageAndText(2, "请检查网络连接后重试",
                        1, Gravity.CENTER);
            }
        });
    }

    /**
     * Creates a server order, builds a PayReq from its fields and sends it through the WeChat API.
     * The outcome arrives through WXPayReceiver and not in this method.
     */
    private void wxPay(final int rmb, int goodsType, JSONObject params) {

        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WX_APP_ID");

        String userId = X5Read.getClientUser().getUserId();
        showTip(1, "订单生成中");
        RequestInterface.wxMonthlyPay(userId, rmb, goodsType, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                dismissTip();

                String msg = CommonJsonUtil.getString(response, "ServerNo");
                if ("SN000".equals(msg)) {

                    JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    String result = CommonJsonUtil.getString(resultData, "result_code");

                    if ("SUCCESS".equals(result)) {

                        PayReq request = new PayReq();
                        request.appId = CommonJsonUtil.getString(resultData, "appid");
                        request.partnerId = CommonJsonUtil.getString(resultData, "mch_id");
                        request.prepayId = CommonJsonUtil.getString(resultData, "prepay_id");
                        request.nonceStr = CommonJsonUtil.getString(resultData, "nonce_str");
                        // Seconds since the epoch, taken on the device. For example, 1234567890123
                        // ms gives "1234567890".
                        request.timeStamp = String.valueOf((System.currentTimeMillis() / 1000));
                        request.packageValue = "Sign=WXPay";
                        request.sign = CommonJsonUtil.getString(resultData, "sign");

                        // The string to sign lists the keys in alphabetical order (appid,
                        // noncestr, package, partnerid, prepayid, timestamp) and adds the key
                        // last. Its MD5, upper-cased, replaces the sign set just above.
                        String tempStr = "appid=" + request.appId + "&noncestr=" + request.nonceStr
                                + "&package=Sign=WXPay&partnerid=" + request.partnerId + "&prepayid=" + request.prepayId
                                + "&timestamp=" + request.timeStamp
                                + "&key=YOUR_WX_API_KEY";
                        request.sign = EncryptUtil.MD5EncryptStr(tempStr).toUpperCase(Locale.getDefault());

                        api.sendReq(request);

                    } else {
                        ToastUtil.showImageAndText(2, "订单生成失败，请重试",
                                1, Gravity.CENTER);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, msg);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissTip();
                ToastUtil.showImageAndText(2, "请检查网络连接后重试",
                        1, Gravity.CENTER);
            }
        });
    }

    /**
     * 华为支付
     */
    private void hmsPay(final double rmb, JSONObject params) {

        // The HMS order path: the server must return ServerNo "SN000" and status 1, and then the
        // order id, the url and the amount go to the SDK overload below.
        String userId = X5Read.getClientUser().getUserId();
        showTip(1, "订单生成中");
        RequestInterface.hmsMonthPay(userId, rmb, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                dismissTip();

                String msg = CommonJsonUtil.getString(response, "ServerNo");
                if ("SN000".equals(msg)) {

                    JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int status = CommonJsonUtil.getInt(resultData, "status");
                    if (1 == status) {
                        String orderId = CommonJsonUtil.getString(resultData, "orderId");
                        String url = CommonJsonUtil.getString(resultData, "url");
                        // The amount is formatted with two decimals in the default locale, so 15
                        // becomes "15.00".
                        hmsPay(orderId, url, String.format("%.2f", rmb));
                    } else {
                        ToastUtil.showImageAndText(2, "订单生成失败，请重试",
                                1, Gravity.CENTER);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, msg);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissTip();
                ToastUtil.showImageAndText(2, "请检查网络连接后重试",
                        1, Gravity.CENTER);
            }
        });
    }

    /**
     * Builds a request labelled with the monthly product name through HmsUtil and starts HMS
     * payment. A non-zero returnCode from the SDK is treated as failure without looking at the
     * result info.
     */
    private void hmsPay(String orderId, String url, String amount) {

        HMSAgent.Pay.pay(HmsUtil.createPayReq(orderId, url, amount, "包月"), new PayHandler() {

            @Override
            public void onResult(int returnCode, PayResultInfo payResultInfo) {
                if (returnCode == 0) {
                    handlePayResultInfo(payResultInfo);
                } else {
                    ToastUtil.showToast("支付失败！");
                }
            }
        });

    }

    /**
     * Checks the result's own return code: 0 is success, 30000 is shown as cancelled, and any
     * other code, or a null result, as failure.
     */
    private void handlePayResultInfo(PayResultInfo payResultInfo) {
        if (payResultInfo != null) {
            if (payResultInfo.getReturnCode() == 0) {
                ToastUtil.showImageAndText(1, "支付成功", 1,
                        Gravity.CENTER);
                X5Read.getApplication().getOLogin().update(null);
                finishDelayed();
            } else if (30000 == payResultInfo.getReturnCode()) {
                ToastUtil.showImageAndText(3, "支付取消", 1, Gravity.CENTER);
            } else {
                ToastUtil.showImageAndText(2, "支付失败", 1,
                        Gravity.CENTER);
            }
        } else {
            ToastUtil.showImageAndText(2, "支付失败", 1,
                    Gravity.CENTER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to UMShareAPI only; the superclass implementation is not
        // called.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_webview;
    }

    /**
     * Keeps the activity only through a WeakReference, so a message still queued does not keep a
     * destroyed activity reachable.
     */
    private static class MyHandler extends Handler {

        WeakReference<MonthlyPayWebActivity> weakReference;

        MyHandler(MonthlyPayWebActivity activity) {
            super();
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            MonthlyPayWebActivity activity = weakReference.get();

            // In the shown code, msg.obj is always the raw result string that aliPay's thread
            // posts.
            String resultInfo = (String) msg.obj;

            AliPayResult payResult = new AliPayResult(resultInfo);
            String resultStatus = payResult.getResultStatus();
            // Status "9000" takes the success path. "8000" shows the confirming toast without
            // closing the screen, and any other status shows the failure toast.
            if (TextUtils.equals(resultStatus, "9000")) {
                ToastUtil.showImageAndText(1, "支付成功", 1,
                        Gravity.CENTER);
                X5Read.getApplication().getOLogin().update(null);
                activity.finishDelayed();
            } else {

                if (TextUtils.equals(resultStatus, "8000")) {
                    ToastUtil.showImageAndText(3, "支付结果确认中，请联系客服",
                            1, Gravity.CENTER);
                } else {
                    ToastUtil.showImageAndText(2, "支付失败", 1,
                            Gravity.CENTER);
                }
            }
        }
    }

    /**
     * Inner, non-static class, so the finishDelayed call below acts on the enclosing activity. It
     * is registered in initData and unregistered in onDestroy.
     */
    class WXPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // wxCode defaults to -1 when the extra is absent, so only an explicit 0 counts as
            // success.
            int wxCode = intent.getIntExtra("wxCode", -1);
            if (wxCode == 0) {
                ToastUtil.showImageAndText(1, "支付成功", 1,
                        Gravity.CENTER);
                X5Read.getApplication().getOLogin().update(null);
                finishDelayed();
            } else {
                ToastUtil.showImageAndText(2, "支付失败", 1,
                        Gravity.CENTER);
            }
        }
    }
}
