/*
 * Mutable holder for an essay card: title, cover, author avatar and nickname, and last update
 * time.
 */
package com.dortetix.xiangread.xiangguo.entity;

public class EssayEntity {

    // 随笔标题
    public String essayTitle;
    // 随笔封面
    public String  essayIcon;
    // 作家头像
    public String authorLogo;
    // 作家昵称
    public String nickName;
    // 上次更新时间
    public int reportTime;

}
