/*
 * Opens the modify.db SQLite database at schema version 1 and creates the modify_stamp table on
 * first open. ModifyStampDB and ModifyStampProvider reuse its column constants.
 */
package com.dortetix.xiangread.newread.other.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

/**
 * 章节内容编辑时间戳
 */
public class ModifyStampDbHelper extends SQLiteOpenHelper {

    public static final String TABLE = "modify_stamp";
    public static final String COLUMN1_BOOK_ID = "id";
    public static final String COLUMN2_STAMP = "stamp";
    public static final String COLUMN3_CHAPTER_ID = "cid";

    public ModifyStampDbHelper(Context context) {
        super(context, "modify.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so there is at most one stamp per id; stamp is an integer and cid
        // a text column.
        String CREATE = "create table if not exists %s (%s VARCHAR PRIMARY KEY,%s INTEGER,%s VARCHAR);";
        String sql = String.format(Locale.getDefault(),CREATE,TABLE,COLUMN1_BOOK_ID,COLUMN2_STAMP,COLUMN3_CHAPTER_ID);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
