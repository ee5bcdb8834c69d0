/*
 * Opens the author_say_db SQLite database at schema version 1 and creates the author_say table on
 * first open. AuthorSayDB and AuthorSayProvider build their selections and values from the public
 * column-name constants.
 */
package com.dortetix.xiangread.newread.other.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

/**
 * 作者寄语
 *
 */
public class AuthorSayHelper extends SQLiteOpenHelper {

    public static final String TABLE = "author_say";
    public static final String COLUMN1_BOOK_ID = "bookId";
    public static final String COLUMN2_CHAPTER_ID = "chapterId";
    public static final String COLUMN3_SAYWORD = "sayword";

    public AuthorSayHelper(Context context) {
        super(context, "author_say_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Besides an auto-increment _id, all three columns are plain VARCHAR with no uniqueness,
        // so duplicate book and chapter pairs are allowed at this level.
        String CREATE_TABLE = "create table if not exists %s(_id INTEGER PRIMARY KEY AUTOINCREMENT ,%s VARCHAR,%s VARCHAR,%s VARCHAR);";
        db.execSQL(String.format(Locale.getDefault(),CREATE_TABLE, TABLE, COLUMN1_BOOK_ID, COLUMN2_CHAPTER_ID, COLUMN3_SAYWORD));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
