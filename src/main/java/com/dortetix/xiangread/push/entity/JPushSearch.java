package com.dortetix.xiangread.push.entity;

/**
 * 跳转搜索逻辑参加switch中 case 3部分
 */

public class JPushSearch {
    /**
     *  搜索关键字（搜索框搜索内容）
     */
    public  String k;
    /**
     * 是否自动搜索（1：自动搜索）
     */
    public  int sf;
}
