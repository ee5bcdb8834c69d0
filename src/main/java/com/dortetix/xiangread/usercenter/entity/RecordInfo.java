/*
 * Fields-only holder pairing a total amount and count with a book and chapter title.
 */
package com.dortetix.xiangread.usercenter.entity;

/**
 * @describe 消费记录
 */

public class RecordInfo {
    public int totalMoney;
    public String addtime;
    public int count;
    public String articleid;
    public String title;
    public String chapterTitle;
}
