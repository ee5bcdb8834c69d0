/*
 * Keeps a per-book auto-purchase flag, with the book's name, in the autobuy table via
 * AutoBuyProvider and the app's ContentResolver. build() returns the one eager instance, and every
 * public method is synchronized on it, so insert's exist check followed by update or insert is not
 * interleaved with other calls on this instance. The flag is stored inverted: true is written as 0
 * and false as 1. isAuto reads 0 back as true, while list copies the raw integer into
 * AutoBuyData.auto.
 */
package com.dortetix.xiangread.newread.other.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.usercenter.entity.AutoBuyData;

import java.util.List;

/**
 * 自动购买
 *
 */
public class AutoBuyDB {

    private static AutoBuyDB instance = new AutoBuyDB();
    public static synchronized AutoBuyDB build() {
        return instance;
    }

    private ContentResolver mResolver;
    private Uri mUri;

    private AutoBuyDB() {
        mResolver = X5Read.getApplication().getContentResolver();
        mUri = AutoBuyProvider.URI;
    }
    // 判断是否存在
    public synchronized boolean exist(String bookId) {
        String[] where = new String[]{bookId};
        Cursor cursor = null;
        try {
            cursor = mResolver.query(mUri,null, AutoBuyHelper.COLUMN1_BOOK_ID+"=?",where,null);
            if(cursor!=null&&cursor.moveToNext())
                return true;
            return false;
        } finally {
            if(cursor!=null)cursor.close();
        }
    }
    // 插入：bookid, 书名, 是否自动购买
    public synchronized void insert(String bookId,String bookName,boolean auto) {
        // Upsert keyed on bookId, which is also the table's primary key; a plain insert of an
        // existing id would fail, so the exist check routes it to update instead.
        String[] where = new String[]{bookId};
        ContentValues cv = new ContentValues();
        cv.put(AutoBuyHelper.COLUMN1_BOOK_ID,bookId);
        cv.put(AutoBuyHelper.COLUMN2_BOOK_NAME,bookName);
        // 0 means auto-buy on, 1 means off.
        cv.put(AutoBuyHelper.COLUMN3_AUTO,auto?0:1);
        if(exist(bookId))
            mResolver.update(mUri,cv,AutoBuyHelper.COLUMN1_BOOK_ID+"=?",where);
        else
            mResolver.insert(mUri,cv);
    }

    /**
     * Returns false when the book has no row, so unknown books count as not auto-buying.
     */
    public synchronized boolean isAuto(String bookId) {
        String[] where = new String[]{bookId};
        Cursor cursor = null;
        boolean auto = false;
        try {
            cursor = mResolver.query(mUri,null, AutoBuyHelper.COLUMN1_BOOK_ID+"=?",where,null);
            if(cursor!=null&&cursor.moveToNext()) {
                int a = cursor.getInt(cursor.getColumnIndex(AutoBuyHelper.COLUMN3_AUTO));
                if(a==0) {
                    auto = true;
                }
            }
        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }
        return auto;
    }

    public synchronized void list(List<AutoBuyData> list) {
        // The caller owns the list. It is cleared and refilled with one entry per row, in whatever
        // order the query returns since no sort order is given.
        if(list==null)throw new NullPointerException("list = null");
        list.clear();
        Cursor cursor = null;
        try {
            cursor = mResolver.query(mUri,null,null,null,null);
            if(cursor!=null) {
                while (cursor.moveToNext()) {
                    AutoBuyData data = new AutoBuyData();
                    data.bookId = cursor.getString(cursor.getColumnIndex(AutoBuyHelper.COLUMN1_BOOK_ID));
                    data.bookName = cursor.getString(cursor.getColumnIndex(AutoBuyHelper.COLUMN2_BOOK_NAME));
                    // Raw stored value: 0 for auto-buy on, 1 for off.
                    data.auto = cursor.getInt(cursor.getColumnIndex(AutoBuyHelper.COLUMN3_AUTO));
                    list.add(data);
                }
            }
        } finally {
            if(cursor!=null)cursor.close();
        }
    }
}
