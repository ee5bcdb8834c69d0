package com.dortetix.xiangread.push.entity;

/**
 * 跳转圈子
 */

public class JPushCircle {

    /**
     *  圈子id
     */
    public  int gid;
}
