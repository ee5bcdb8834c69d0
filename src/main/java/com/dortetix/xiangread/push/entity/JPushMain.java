package com.dortetix.xiangread.push.entity;

/**
 * 跳转首页逻辑参加switch中 case 4部分
 */

public class JPushMain {

    /**
     * 首页tab索引
     */
    public int hi;
    /**
     * 分类的子分类索引
     */
    public int pi;


}
