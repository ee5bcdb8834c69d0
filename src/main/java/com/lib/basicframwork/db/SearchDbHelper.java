/*
 * Keeps recent search keywords in a SQLite table named searchbook, where a larger id means a newer
 * entry. insertKeyword drops any earlier copy of the text, removes the oldest entry when the table
 * holds exactly 10 rows, and then appends the new keyword. getHistoryList returns keywords newest
 * first, and insertKeyword relies on that descending order so that index 9 is the oldest row.
 */
package com.lib.basicframwork.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lib.basicframwork.utils.LogUtils;

import java.util.ArrayList;

/**
 * 搜索历史数据库操作
 */
public class SearchDbHelper extends SQLiteOpenHelper {

    public SearchDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //搜索列表
        db.execSQL("CREATE TABLE IF NOT EXISTS searchbook (id INTEGER PRIMARY KEY, histext VARCHAR);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insertKeywords(String[] keywords) {
        if (keywords == null) {
            LogUtils.e("insertKeywords", "insertKeywords == null");
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < keywords.length; i++) {
                // Each keyword's array index becomes its id, and insert or ignore skips any index
                // whose id already exists. With ids 0 and 1 present, only keywords from index 2
                // onward are added.
                db.execSQL(
                        "insert or ignore into searchbook values(?, ?)",
                        new Object[]{i, keywords[i]});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    public void insertKeyword(String keywords) {
        if (keywords == null) {
            return;
        }
        // Deleting the earlier copy first makes a repeated search move to the newest position
        // instead of appearing twice.
        if (isTheSameText(keywords)) {
            deleteHis(keywords);
        }
        // At exactly 10 rows, the tenth entry in newest-first order, which is the oldest, is
        // deleted, so the insert below keeps the count at 10. deleteHis removes every row holding
        // that text.
        if (fetchHisCount() == 10) {
            String str = getHistoryList().get(9);
            deleteHis(str);
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // A NULL id lets SQLite pick a new integer key, normally one past the current largest,
            // which makes this keyword sort first.
            db.execSQL("insert into searchbook values(NULL, ?)", new Object[]{keywords});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean isTheSameText(String keywords) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = null;
        try {
            c = db.rawQuery("select * from searchbook where histext = ?; ",
                    new String[]{keywords});

            if (c.moveToNext()) {
                return true;
            }
        } finally {
            if (c != null)
                try {
                    c.close();
                } catch (Exception e2) {
                }
        }
        return false;
    }

    public ArrayList<String> getHistoryList() {
        ArrayList<String> mList = new ArrayList<String>();
        SQLiteDatabase db = getWritableDatabase();

        // Column 1 is histext, and sorting by id in descending order puts the latest insert first.
        Cursor c = db.rawQuery("select * from searchbook order by id DESC;", null);
        while (c.moveToNext()) {
            mList.add(c.getString(1));
        }
        c.close();
        return mList;
    }

    public void deleteHis(String keywords) {
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("delete from searchbook where histext = ?;", new String[]{String.valueOf(keywords)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public long fetchHisCount() {
        SQLiteDatabase db = getWritableDatabase();
        SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) FROM searchbook");
        try {
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    public void deleteAlldata() {
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("DELETE FROM searchbook");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
