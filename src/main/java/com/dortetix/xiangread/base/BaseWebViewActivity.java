/*
 * Counts how many seconds the user keeps this screen in the foreground and reports the total to
 * the server at most once per calendar day, once it reaches three minutes. onResume stamps the
 * start second in the shared static X5Read.startuse and may send the report. onPause adds the
 * seconds since that stamp to "app_user_time", so it relies on onResume having run first.
 */
package com.dortetix.xiangread.base;

import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.X5Read;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewActivity extends BaseActivity {
    protected WebView mWebView;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //客户端统计用户打开app
        X5Read.startuse = (int) (System.currentTimeMillis()/1000);
        //客户端统计用户使用时常，大于三分钟上报

        final int userTime = sp.getInt("app_user_time",0);
        final int reportDate = sp.getInt("three_min_report_date",0);
        // Today as an eight-digit yyyyMMdd integer, so any later day compares greater than the
        // stored report date.
        final int nowdate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format((new Date())));
        if(userTime>=180&&nowdate>reportDate){
            // Integer division: 250 stored seconds are reported as 4 minutes.
            RequestInterface.reportUsetime(X5Read.getClientUser().getUserId(), userTime / 60, nowdate, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject resultData = response.getJSONObject("ResultData");
                            if ((resultData.getInt("status")) == 1) {
                                // The date is saved only when ResultData.status is 1, so a
                                // rejected or failed report is sent again on a later resume the
                                // same day.
                                SPUtils.put(sp, "three_min_report_date", nowdate);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //客户端记录用户使用时长
        X5Read.stopuse = (int) (System.currentTimeMillis()/1000);
        // Seconds since the last onResume; e.g. startuse 1000 and stopuse 1130 add 130 to the
        // stored total.
        int tempTime = X5Read.stopuse-X5Read.startuse;
        int userTime = sp.getInt("app_user_time",0);
        int useTimeSum = userTime+tempTime;
        SPUtils.put(sp, "app_user_time", useTimeSum);
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the three application observables before teardown so they
        // stop notifying it.
        X5Read.getApplication().getOLogin().deleteObserver(this);
        X5Read.getApplication().getOMoney().deleteObserver(this);
        X5Read.getApplication().getOTheme().deleteObserver(this);
        System.gc();
        super.onDestroy();
    }
}
