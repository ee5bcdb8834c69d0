/*
 * Plain data holder for one gift item, read by GiftAdapter to fill a row.
 */
package com.dortetix.xiangread.bookdetail.entity;

public class Gift {

    public String image;
    public String title;
    public String itemid; // 物品id
    public int price;  // 价格
    public int moneyType; // 0：香豆；1：香币
    public String description; // 物品描述

}
