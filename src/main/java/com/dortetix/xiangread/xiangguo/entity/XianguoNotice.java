/*
 * Mutable holder for one notice: article id, user, title, notice text, a total money amount, and
 * an item id, name and count.
 */
package com.dortetix.xiangread.xiangguo.entity;

/**
 *  仙果公告
 */
public class XianguoNotice {

    public String articleid;
    public String logo;
    public String notice;
    public int totalmoney;
    public String username;
    public String title;
    public String userid;
    public String itemid;
    public String itemname;
    public int itemnum;
}
