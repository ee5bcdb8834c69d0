/*
 * Pairs a book's id and name with an int field auto.
 */
package com.dortetix.xiangread.usercenter.entity;

public class AutoBuyData {

    public int auto;
    public String bookId;
    public String bookName;
}
