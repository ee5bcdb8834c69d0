/*
 * Converts server JSON objects into entity types: an essay list item, the book half of a comment,
 * and a banner entry. Each method creates a new object, copies named keys into it through
 * CommonJsonUtil and returns it. No method keeps state, so the calls can come in any order.
 */
package com.dortetix.xiangread.xiangguo.util;

import com.dortetix.xiangread.entity.BookEntity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.xiangguo.entity.ChooseBannerData;
import com.dortetix.xiangread.xiangguo.entity.XianguoEssay;

import org.json.JSONObject;

public class CountryJson {

    /**
     * 获取随笔
     */
    public static XianguoEssay getEssay(JSONObject jsonObject, int type) {
        // type is not read from the JSON but taken from the caller, so one parser serves both list
        // kinds that the field's note defines, 1 and 2.
        XianguoEssay xianguoEssay = new XianguoEssay();
        xianguoEssay.title = CommonJsonUtil.getString(jsonObject, "title");
        xianguoEssay.cover = CommonJsonUtil.getString(jsonObject, "cover");
        xianguoEssay.recid = CommonJsonUtil.getString(jsonObject, "recid");
        xianguoEssay.views = CommonJsonUtil.getInt(jsonObject, "views");
        xianguoEssay.type = type;
        return xianguoEssay;
    }

    /**
     * 获取小说信息
     */
    public static BookEntity getCommentBook(JSONObject jsonObject) {
        // The object is returned even for null input, and its fields then keep Java defaults: null
        // strings and 0 for totalviews.
        BookEntity bookEntity = new BookEntity();
        if (jsonObject != null) {
            // totalviews takes the value of the totalfavor key; no views key is read here.
            bookEntity.totalviews = CommonJsonUtil.getInt(jsonObject, "totalfavor");
            bookEntity.author = CommonJsonUtil.getString(jsonObject, "author");
            bookEntity.title = CommonJsonUtil.getString(jsonObject, "title");
            bookEntity.articleid = CommonJsonUtil.getString(jsonObject, "articleid");
            bookEntity.description = CommonJsonUtil.getString(jsonObject, "description");
            bookEntity.image = CommonJsonUtil.getString(jsonObject, "image");
        }
        return bookEntity;
    }

    public static ChooseBannerData getChooseBannerData(JSONObject jsonObject) {
        // Null input yields a banner whose advertise_type, groupid, topicid and recharge are 0 and
        // whose strings are null.
        ChooseBannerData chooseBanner = new ChooseBannerData();
        if (jsonObject != null) {
            // recId is never set by this method and stays 0.
            chooseBanner.advertise_type = CommonJsonUtil.getInt(jsonObject, "advertise_type");
            chooseBanner.groupid = CommonJsonUtil.getInt(jsonObject, "groupid");
            chooseBanner.topicid = CommonJsonUtil.getInt(jsonObject, "topicid");
            // The key is articleId in camel case, unlike articleid in getCommentBook; org.json
            // keys are case-sensitive, so the server spelling must match exactly.
            chooseBanner.articleId = CommonJsonUtil.getString(jsonObject, "articleId");
            chooseBanner.cover = CommonJsonUtil.getString(jsonObject, "cover");
            chooseBanner.title = CommonJsonUtil.getString(jsonObject, "title");
            chooseBanner.url = CommonJsonUtil.getString(jsonObject, "url");
            chooseBanner.recharge = CommonJsonUtil.getInt(jsonObject, "recharge");
        }
        return chooseBanner;
    }
}
