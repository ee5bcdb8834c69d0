/*
 * Receives WeChat's payment result and passes it on by broadcast. The SDK reads the launching
 * intent and calls back onResp, and only pay responses are forwarded, with errCode in the "wxCode"
 * extra. The activity finishes as soon as the intent has been handed over.
 */
package com.dortetix.xiangread.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lib.basicframwork.config.AppConstants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: 微信在支付后打开 <包名>.wxapi.WXPayEntryActivity, 结果以广播
 * "com.lib.basicframwork.wxpay" (wxCode = errCode) 交给 PayWebActivity 和 MonthlyPayWebActivity.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppConstants.WX_APP_ID);
        api.handleIntent(getIntent(), this);
        // Finishing here keeps this screen off the back stack; the result reaches the pay screens
        // only through the broadcast.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("com.lib.basicframwork.wxpay");
            // Naming the package limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("wxCode", resp.errCode);
            sendBroadcast(intent);
        }
    }
}
