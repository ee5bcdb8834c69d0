/*
 * Profile data for a user's home page: identity, avatar and background, level and author level
 * with display names, follower and gift counts, a token, and an AuthorInfo holding the author's
 * books.
 */
package com.dortetix.xiangread.usercenter.entity;

/**
 * 作者主页信息
 */

public class UserInfo {

    public String logo;
    public String nickname;
    public int focus;
    public AuthorInfo author;
    public int sendgift;//送出礼物
    public int receivegift;//收到礼物
    public int sex;//0 男1 女
    public int level;//个人等级
    public int fengsi;//粉丝
    public String description;//个人描述
    public String userid;
    public int authorlevel;// 作者等级
    public int isauthor;
    public String username;
    public int type;
    public String level_name;
    public String token;
    public String authorlevel_name;//作者等级名
    public String background;
}
