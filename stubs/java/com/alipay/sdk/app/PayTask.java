// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK cannot be had here).
// No payment is made: every order answers unpaid, as the SDK does when the user cancels (6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Called on a worker thread; returns the SDK's result string. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
