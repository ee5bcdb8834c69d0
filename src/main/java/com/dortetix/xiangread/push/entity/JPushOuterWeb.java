package com.dortetix.xiangread.push.entity;

/**
 * 跳转外部浏览器逻辑参加switch中 case 6部分
 */

public class JPushOuterWeb {
    /**
     *  外部url地址
     */
    public  String url;


}
