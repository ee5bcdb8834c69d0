/*
 * Turns a JSON array of voucher objects into Voucher entities appended to a list supplied by the
 * caller. Each element's fields are read through CommonJsonUtil, and nothing is returned.
 */
package com.dortetix.xiangread.voucher;

import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.voucher.entity.Voucher;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherUtil {

    /**
     * json 解析
     *
     * @param voucherList 代金券列表
     * @param arr         json数组
     */
    public static void getVoucherList(List<Voucher> voucherList, JSONArray arr) {
        // Entries are appended in array order, and the caller's list is not cleared first, so
        // existing items stay ahead of the new ones.
        try {
            for (int i = 0; i < arr.length(); i++) {
                Voucher voucher = new Voucher();
                // getJSONObject throws if an element is not an object, which ends the whole loop.
                JSONObject json = arr.getJSONObject(i);
                voucher.id = CommonJsonUtil.getInt(json, "id");
                voucher.userid = CommonJsonUtil.getInt(json, "userid");
                voucher.taskid = CommonJsonUtil.getInt(json, "taskid");
                voucher.money = CommonJsonUtil.getInt(json, "money");
                voucher.left = CommonJsonUtil.getInt(json, "left");
                voucher.code = CommonJsonUtil.getString(json, "code");
                voucher.addtime = CommonJsonUtil.getInt(json, "addtime");
                voucher.starttime = CommonJsonUtil.getInt(json, "starttime");
                voucher.endtime = CommonJsonUtil.getInt(json, "endtime");
                voucher.status = CommonJsonUtil.getInt(json, "status");
                voucher.exchange_time = CommonJsonUtil.getInt(json, "exchange_time");
                voucher.orderid = CommonJsonUtil.getInt(json, "orderid");
                voucher.taskType = CommonJsonUtil.getString(json, "taskType");
                voucherList.add(voucher);
            }
        } catch (JSONException e) {
            // The exception is only printed, so the caller keeps whatever vouchers were added
            // before the bad element and gets no failure signal.
            e.printStackTrace();
        }
    }
}
