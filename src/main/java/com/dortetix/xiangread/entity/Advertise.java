/*
 * Plain data holder for one advertisement or promotion entry: every field is public and mutable,
 * there are no methods, and int fields stay 0 and String fields null until a caller fills them.
 */
package com.dortetix.xiangread.entity;

public class Advertise {

    public int cid;

    public String su;
    public int recharge;

    public String bp;//详细内容
    public String cover;

    public String url;//外部link url
    public String bn;//书籍名称
    public String an;//作者名称
    public String ht;//信息类型名称
    public String articleId;

    public int ud;
    public int adtype;

    public int is;
    public int cic;

    public int type;
    public int interval;
    public String path;
    public int starttime;
    public int endtime;
    public int pageindex;
    public int homeindex;
    public int ifreash;
    public int readflag;
    public int ps;
}
