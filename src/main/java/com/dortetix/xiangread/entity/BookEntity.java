/*
 * Plain data holder for one book's details, such as title, author, cover image and counters; all
 * fields are public with no methods, so ints start at 0 and strings at null until set.
 */
package com.dortetix.xiangread.entity;

public class BookEntity {

    public String userid;
    public String image;
    public String author;
    public String title;
    public String description;

    public String articleid;
    public String tag;
    public String username;

    public int wordtotal;
    public int totalviews;
    public int totalchapter;
    public int totalshare;
    public int totalreword;

    public int bookuv;//点击量
    public int cp;
    public int type;
    public String parentSortName;

    public String roledesc;
    public int fansCount;
    public int status;
    public int isfinish;
}
