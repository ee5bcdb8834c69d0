/*
 * Opens the autobuy_db SQLite database at schema version 1 and creates the autobuy table the first
 * time. AutoBuyDB and AutoBuyProvider use its column constants to name columns.
 */
package com.dortetix.xiangread.newread.other.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

/**
 * 自动购买
 *
 */
public class AutoBuyHelper extends SQLiteOpenHelper {

    public static final String TABLE = "autobuy";
    public static final String COLUMN1_BOOK_ID = "bookId";
    public static final String COLUMN2_BOOK_NAME = "bookName";
    public static final String COLUMN3_AUTO = "auto";

    public AutoBuyHelper(Context context) {
        super(context, "autobuy_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // bookId is the primary key, so each book has at most one row; auto is an integer flag.
        String CREATE = "create table if not exists %s(%s VARCHAR PRIMARY KEY,%s VARCHAR,%s INTEGER);";
        String sql = String.format(Locale.getDefault(),CREATE, TABLE, COLUMN1_BOOK_ID, COLUMN2_BOOK_NAME, COLUMN3_AUTO);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
