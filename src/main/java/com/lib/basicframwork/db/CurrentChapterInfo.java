package com.lib.basicframwork.db;

import java.io.Serializable;

public class CurrentChapterInfo implements Serializable {
    /**
     * Changing this value makes earlier serialized instances of this class fail to deserialize.
     */
    private static final long serialVersionUID = 928095122584654903L;
    // 章节名称
    public String chapterName;
    // 章节内容
    public String content;
    //vip章节售价
    public int price;
    public int zhekou;
    // 是否付费，已付钱 1，未付钱 0
    public int moneyStatus;
    // 是否付费 已付豆 1，未付豆 0
    public int beansStatus;
    // 购买章节时所要花费的月币
    public int moneyCount;
    // 用户当前月币余额
    public int userMoney;
    // 用户当前章点余额
    public int userBeans;
    //性价比高的固定价格信息
    public FixedPriceInfo fixedPriceInfo;

    public int displayOrder;
}
