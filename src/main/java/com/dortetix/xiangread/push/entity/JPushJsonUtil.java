/*
 * Builds the push entity objects that JPushReceiver reads from the notification's JSON. Each
 * static method creates an empty entity, copies a fixed set of JSON keys into its public fields
 * through CommonJsonUtil and returns it. The methods keep no state, so they can be called in any
 * order, and several of them can read the same JSON object.
 */
package com.dortetix.xiangread.push.entity;

import com.dortetix.xiangread.util.CommonJsonUtil;

import org.json.JSONObject;

public class JPushJsonUtil {
    /**
     * 获取book信息
     */
    public static JPushBook getJPushBook(JSONObject json) {
        // Nine keys are copied in the order the fields are declared; bid, bn, an and pu are read
        // as strings and the rest as ints.
        JPushBook token = new JPushBook();
        token.bid = CommonJsonUtil.getString(json,"bid");
        // The JSON key "bn" fills the field tit, so key and field name differ here.
        token.tit = CommonJsonUtil.getString(json,"bn");
        token.rf = CommonJsonUtil.getInt(json,"rf");
        token.cid = CommonJsonUtil.getInt(json,"cid");
        token.ud = CommonJsonUtil.getInt(json,"ud");
        token.an = CommonJsonUtil.getString(json,"an");
        token.cic = CommonJsonUtil.getInt(json,"cic");
        token.pu = CommonJsonUtil.getString(json,"pu");
        token.is = CommonJsonUtil.getInt(json,"is");
        return token;
    }


    /**
     * 获取user信息
     */
    public static JPushUser getJPushUser(JSONObject json) {
        JPushUser token = new JPushUser();
        token.uid = CommonJsonUtil.getString(json,"uid");
        token.iau = CommonJsonUtil.getInt(json,"iau");
        return token;
    }

    /**
     * 获取搜索信息
     */
    public static JPushSearch getJPushSearch(JSONObject json){

        JPushSearch token = new JPushSearch();
        token.k = CommonJsonUtil.getString(json,"k");
        token.sf = CommonJsonUtil.getInt(json,"sf");
        return  token;
    }

    /**
     * 首页信息
     */
    public static JPushMain getJPushMain(JSONObject json){

        JPushMain token = new JPushMain();
        // pi is read even when hi is not 3; the receiver decides whether to use it.
        token.hi = CommonJsonUtil.getInt(json,"hi");
        token.pi = CommonJsonUtil.getInt(json,"pi");
        return  token;
    }

    /**
     * 本地web页
     */

    public static  JPushInnerWeb getJPushInnerWeb(JSONObject json){

        JPushInnerWeb token = new JPushInnerWeb();
        token.recharge = CommonJsonUtil.getInt(json,"recharge");
        token.ht = CommonJsonUtil.getString(json,"ht");
        token.pt = CommonJsonUtil.getString(json,"pt");
        token.is = CommonJsonUtil.getInt(json,"is");
        token.su = CommonJsonUtil.getString(json,"su");
        token.st = CommonJsonUtil.getInt(json,"st");
        // ref is filled from the key "if", so a push must send "if" for the reference flag to be
        // set.
        token.ref = CommonJsonUtil.getInt(json,"if");
        token.ps = CommonJsonUtil.getInt(json,"ps");
        return  token;
    }

    /**
     * 外部web页
     */
    public static  JPushOuterWeb getJPushOuterWeb(JSONObject json){

        JPushOuterWeb token = new JPushOuterWeb();
        // The raw string is returned as it is; the receiver parses it into a Uri.
        token.url = CommonJsonUtil.getString(json,"url");
        return  token;
    }

    /**
     * 圈子
     */
    public static  JPushCircle getJPushCircle(JSONObject json){

        JPushCircle token = new JPushCircle();
        token.gid = CommonJsonUtil.getInt(json,"gid");
        return  token;
    }

    /**
     * 话题
     */
    public static  JPushTopic getJPushTopic(JSONObject json){

        JPushTopic token = new JPushTopic();
        token.gid = CommonJsonUtil.getInt(json,"gid");
        token.tid = CommonJsonUtil.getInt(json,"tid");
        return  token;
    }
}
