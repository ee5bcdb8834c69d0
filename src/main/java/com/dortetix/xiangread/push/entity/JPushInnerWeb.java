package com.dortetix.xiangread.push.entity;

/**
 * 跳转本地web页面逻辑参加switch中 case 5部分
 */

public class JPushInnerWeb {

    /**
     * 是否跳转到充值页面
     */
    public  int recharge;
    /**
     * 页面
     */
    public String ht;
    /**
     * 参数
     */
    public String pt;
    /**
     *  是否开启分享
     */
    public int is;
    /**
     *  分享url
     */
    public String su;
    /**
     * 分享类型
     */
    public int st;

    /**
     * 是否跳转参意页
     */
    public int ref;

     /**
     * 是否需要参数拼接
     */
     public int ps;


}
