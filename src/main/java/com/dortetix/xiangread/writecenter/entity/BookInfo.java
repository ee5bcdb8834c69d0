/*
 * One class plays two roles. For the author screens it is a Serializable holder of a book's
 * fields. For ORMLite it is a t_cache_book row where only articleid, the primary key, and
 * update_time are mapped to columns. Every other field lacks @DatabaseField and is never stored.
 */
package com.dortetix.xiangread.writecenter.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 作品信息。作家中心用它在页面间传递作者的书（Serializable）；
 * 阅读器用同一个类做 xiang5.db 里的 t_cache_book 表，只存书号和目录的更新时间。
 */
@DatabaseTable(tableName = "t_cache_book")
public class BookInfo implements Serializable {

    @DatabaseField(id = true, columnName = "articleid")
    public int articleid;
    /**
     * 目录缓存对应的服务器更新时间（秒），与缓存目录的 last_updatetime 比较
     */
    @DatabaseField(columnName = "update_time")
    private long update_time;

    public String title;
    public String image;
    public String description;
    public String shortDescription; //简介（服务器字段 sort_description）
    public String roledesc;         //主角
    public int wordtotal;
    public int isfinish;            //1 已完结
    public int isvip;
    public int status;              //5 时不可修改

    public static BookInfo create(String bookId, long updateTime) {
        BookInfo bookInfo = new BookInfo();
        // Integer.parseInt throws NumberFormatException when bookId is not a decimal integer, so
        // callers must pass a numeric id.
        bookInfo.articleid = Integer.parseInt(bookId);
        bookInfo.update_time = updateTime;
        return bookInfo;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
