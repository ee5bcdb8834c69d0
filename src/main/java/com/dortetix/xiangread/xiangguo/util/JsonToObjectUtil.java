/*
 * Builds one RankingPeople from a ranking JSON row, mapping the server keys nickname, img, num,
 * userid and gid onto the entity's fields.
 */
package com.dortetix.xiangread.xiangguo.util;

import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.xiangguo.entity.RankingPeople;

import org.json.JSONObject;

public class JsonToObjectUtil {

    public static RankingPeople getRankingPeople(JSONObject jsonObject) {
        // jsonObject must not be null, because has() is called directly on it below.
        RankingPeople people = new RankingPeople();
        people.nickName = CommonJsonUtil.getString(jsonObject, "nickname");
        people.num = CommonJsonUtil.getInt(jsonObject, "num");
        people.logo = CommonJsonUtil.getString(jsonObject, "img");
        people.userid = CommonJsonUtil.getInt(jsonObject, "userid");
        people.gid = CommonJsonUtil.getInt(jsonObject, "gid");
        // percent and rankingNum are filled only when bai exists; without bai both stay at their
        // defaults, null and 0, even if an upnum key is present.
        if (jsonObject.has("bai")) {
            people.percent = CommonJsonUtil.getString(jsonObject, "bai");
            people.rankingNum = CommonJsonUtil.getInt(jsonObject, "upnum");
        }
        return people;
    }
}
