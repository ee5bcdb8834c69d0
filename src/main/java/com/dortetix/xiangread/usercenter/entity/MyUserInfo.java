package com.dortetix.xiangread.usercenter.entity;

/**
 * 我的 用户信息实体类
 */

public class MyUserInfo {

    public String username;
    public String nickname;
    public int sex;
    public int userLevel;
    public String logo;
    public int money;//余钱
    public int voucherNum;//余书券
    public int isAuthor;        //是否是作者; 0:不是; 1:草根作者; 2:签约作者
    public String description;
    public int messageNums;     //消息数量
    public boolean rewardFlag;     //打赏更新标志
    public int vipEndtime;     //vip到期时间
    public boolean signOrNot; //今天是否签过到
    public int signDays; //累积签到天数
    public int experience;
    public int up_exp;
    public String background;
    public int voucherCount;//签到赠送的以及vip赠送的
    public int rewordFlag;//该用户是否被人打赏过
    public int topFlag;

}
