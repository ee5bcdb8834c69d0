/*
 * Fields-only data holder for a recharge entry; money is an int while rmb is kept as a String.
 */
package com.dortetix.xiangread.usercenter.entity;

/**
 * 充值记录
 */

public class RechargeInfo {

    public int money;
    public String addtime;
    public int pay_type;
    public int status;
    public int channel;
    public int channel_type;
    public int month;
    public String rmb;
}
