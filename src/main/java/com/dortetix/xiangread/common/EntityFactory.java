/*
 * Turns server JSON into reading-page entities. getCatalog copies four keys of a chapter-list
 * entry into a Catalog. getReadContentError fills a ChapterReadError with price and balance fields
 * and picks the page error status. It uses the status passed in only when there is no JSON object,
 * and otherwise chooses the status from whether the user can pay and how the single-book price
 * info is set.
 */
package com.dortetix.xiangread.common;

import com.dortetix.xiangread.newread.entity.Catalog;
import com.dortetix.xiangread.newread.entity.ChapterReadError;
import com.dortetix.xiangread.newread.enums.PageErrorStatus;
import com.dortetix.xiangread.newutil.JSONUtil;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.config.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityFactory implements Constant {
    /**
     * Maps chapterid to id, title to title, displayorder to sort and isvip to isVip; no other keys
     * are read.
     */
    public static Catalog getCatalog(JSONObject jobj) {
        Catalog catalog = new Catalog();
        catalog.id = JSONUtil.getInt(jobj, "chapterid");
        catalog.title = JSONUtil.getString(jobj, "title");
        catalog.sort = JSONUtil.getInt(jobj, "displayorder");
        catalog.isVip = JSONUtil.getInt(jobj, "isvip");
        return catalog;
    }

    /**
     * The status argument is used only when obj is null; for any non-null obj it is ignored and
     * the status is derived from the JSON.
     */
    public static ChapterReadError getReadContentError(JSONObject obj, PageErrorStatus status) {
        ChapterReadError error = new ChapterReadError();
        if (obj != null) {
            error.zhekou = JSONUtil.getInt(obj, "zhekou");
            error.moneyCount = JSONUtil.getInt(obj, "moneyCount");
            error.price = JSONUtil.getInt(obj, "price");
            error.beansStatus = JSONUtil.getInt(obj, "beansStatus");          //乡豆是否满足，1是，0不是
            error.userBeans = JSONUtil.getInt(obj, "userBeans");              //用户乡豆余额
            error.moneyStatus = JSONUtil.getInt(obj, "moneyStatus");          //书币是否满足，1是，0不是
            error.userMoney = JSONUtil.getInt(obj, "userMoney");              //用户书币余额

            // Converts Windows line breaks to plain newlines, so "a\r\nb" becomes "a\nb".
            error.content = JSONUtil.getString(obj, "content").replaceAll("\r\n", "\n");

            if (obj.has("singleBookInfo")) {
                // A JSONException here is swallowed, leaving fixedPriceInfo null, which later
                // leads to BUY_ONE_OR_MORE if the user can pay; singlePrice is set only when
                // parsing yields an object.
                try {
                    error.fixedPriceInfo = CommonJsonUtil.getFixedPriceInfo(obj.getJSONObject("singleBookInfo"));
                    if (error.fixedPriceInfo != null) {
                        error.singlePrice = error.fixedPriceInfo.price;
                    }
                } catch (JSONException e) {
                }
            }

            // Either currency being sufficient counts as payable. Example: moneyStatus 0,
            // beansStatus 1 and singleBookInfo with issingle 1 and type 3 gives BUY_ONE_OR_SINGLE;
            // with type 2 it gives BUY_SINGLE_ONLY; with issingle 0 or any other type it gives
            // BUY_ONE_OR_MORE. When both statuses are not 1, the result is CHARGE_PAGE, whatever
            // the price info holds.
            if (error.moneyStatus == 1 || error.beansStatus == 1) {
                if (error.fixedPriceInfo == null || error.fixedPriceInfo.issingle != 1) {
                    error.errorStatus = PageErrorStatus.BUY_ONE_OR_MORE;
                } else if (error.fixedPriceInfo.type == 2) {
                    error.errorStatus = PageErrorStatus.BUY_SINGLE_ONLY;
                } else if (error.fixedPriceInfo.type == 3) {
                    error.errorStatus = PageErrorStatus.BUY_ONE_OR_SINGLE;
                } else {
                    error.errorStatus = PageErrorStatus.BUY_ONE_OR_MORE;
                }
            } else {
                error.errorStatus = PageErrorStatus.CHARGE_PAGE;
            }
        } else {
            error.errorStatus = status;
        }
        return error;
    }
}
