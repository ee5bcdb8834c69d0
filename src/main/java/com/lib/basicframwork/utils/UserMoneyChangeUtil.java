/*
 * Asks the server for the current user's balance through `RequestInterface.userMoney`. When the
 * reply carries "SN000", it stores money, beans and the available coupon count in that user's own
 * preferences file, and can then notify the money and login observers. Any other server code goes
 * to `NetUtil.getErrorMassage`. JSON errors are only printed, and network errors are ignored.
 */
package com.lib.basicframwork.utils;

import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lib.basicframwork.BaseApplication;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMoneyChangeUtil {
    /**
     * `refreshLogin` and `refreshMoney` choose which observers are updated after a successful
     * save.
     */
    public static void getUserMoney(final boolean refreshLogin, final boolean refreshMoney){
        RequestInterface.userMoney(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String serverNo = jsonObject.getString("ServerNo");
                    if (serverNo.equals("SN000")) {
                        JSONObject rd = jsonObject.getJSONObject("ResultData");
                        String money = rd.getString("money");
                        // Every field is read before anything is written, so a missing key throws
                        // and leaves the stored values unchanged.
                        String beans = rd.getString("beans");
                        String couponNum = rd.getString("availCouponNum");
                        String userId = BaseApplication.getClientUser().getUserId();
                        // Named "user_info_" plus the user id, so each user's values are kept
                        // apart.
                        SharedPreferences userSP = SPUtils.getSp(BaseApplication.getApplication(), "user_info_" + userId);
                        SPUtils.put(userSP, "money", money);
                        // The beans value is stored under the "voucher" key.
                        SPUtils.put(userSP, "voucher", beans);
                        SPUtils.put(userSP, "voucher_num", couponNum);
                        if(refreshMoney) {
                            BaseApplication.getApplication().getOMoney().update();
                        }
                        if(refreshLogin){
                            BaseApplication.getApplication().getOLogin().update(null);
                        }
                    } else {
                        NetUtil.getErrorMassage(BaseApplication.getApplication(), serverNo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
    }
}
