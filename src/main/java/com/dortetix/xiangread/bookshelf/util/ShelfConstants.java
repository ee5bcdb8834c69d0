/*
 * Shared strings and numbers for the bookshelf: labels for select all, cancel select all and
 * delete, plus the provider authority, path and table name. CONTENT_URI joins the content scheme,
 * the authority and the path.
 */
package com.dortetix.xiangread.bookshelf.util;

/**
 * 书架操作常量
 */
public class ShelfConstants {

    public static final String CANCEL_SELECT_ALL = "取消全选";
    public static final String SELECT_ALL = "全选";
    public static final String DELETE = "删除";

    public static final String AUTHORITH = "com.dortetix.xiangread.shelf.provider";
    public static final String BOOKS_PATH = "shelf";
    public static final int BOOKS = 1;
    public static final String TABLE_NAME = "shelf";
    public static final String CONTENT_URI = "content://" + AUTHORITH + "/" + BOOKS_PATH;
}
