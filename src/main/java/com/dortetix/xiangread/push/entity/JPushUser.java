package com.dortetix.xiangread.push.entity;

/**
 * 跳转用户主页逻辑参加switch中 case 2部分
 */

public class JPushUser {
    /**
     *  用户id
     */
    public  String uid;
    /**
     * 是否关注该用户
     */
    public  int iau;
}
