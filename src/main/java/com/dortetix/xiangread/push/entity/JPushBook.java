package com.dortetix.xiangread.push.entity;

/**
 * 逻辑参见switch中 case 1部分
 */

public class JPushBook {

    /**
     *  图书id
     */
    public  String bid;

    /**
     *  图书名称
     */
    public  String tit;

    /**
     * 是否直接点击阅读
     */
    public  int rf;

    /**
     *  章节id，用于打开章节
     */
    public  int cid;

    /**
     * 更新时间戳
     */
    public  int ud;

    /**
     *  作者姓名
     */
    public  String an;

    /**
     *  图书章节数
     */
    public  int cic;

    /**
     *  书籍封面地址
     */
    public  String pu;

    /**
     *  是否上架
     */
    public  int is;


}
