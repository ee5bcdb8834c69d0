/*
 * Holds one banner entry as public mutable fields, filled from JSON by
 * CountryJson.getChooseBannerData, which sets every field except recId.
 */
package com.dortetix.xiangread.xiangguo.entity;

public class ChooseBannerData {
    public static final int TYPE_CIRCLE = 9;
    public static final int TYPE_TOPIC = 8;
    public static final int TYPE_BOOK = 4;
    public static final int TYPE_URL = 5;
    public int advertise_type;
    public String cover;
    public int groupid;
    public int topicid;
    public int recId;
    public String articleId;
    public String title;
    public String url;
    public int recharge;
}
