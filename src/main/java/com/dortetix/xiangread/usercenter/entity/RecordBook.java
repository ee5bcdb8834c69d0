/*
 * Fields-only holder for a book entry: ids, title, author and penname, image, finish flag and
 * counts.
 */
package com.dortetix.xiangread.usercenter.entity;

public class RecordBook {

    public String author;
    public String title;
    public String articleid;
    public int updatetime;
    public String description;
    public String image;
    public int isfinish;
    public int counts;
    public String penname;
}
