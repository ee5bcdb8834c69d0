/*
 * Provides one shared SQLite helper holding a shelf table, whose columns match the reading-history
 * table, and a modify_stamp table keyed by id. getInstance creates the helper on its first call
 * and returns that same object afterward, so any name passed on later calls is ignored.
 */
package com.lib.basicframwork.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * bookshelf tab
 */
public class ShelfDbHelper extends SQLiteOpenHelper {
    private static ShelfDbHelper mInstance = null;

    /**
     * Being synchronized keeps two threads from each building a helper during the first call.
     */
    public synchronized static ShelfDbHelper getInstance(Context context, String name) {
        if (mInstance == null) {
            mInstance = new ShelfDbHelper(context, name);
        }
        return mInstance;
    }

    private ShelfDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists shelf (id VARCHAR PRIMARY KEY,title VARCHAR,author VARCHAR,cover VARCHAR,status INTEGER,description VARCHAR,chaptercounts INTEGER,lastchapter VARCHAR,displayorder INTEGER,lastchapterpos INTEGER,addtime INTEGER,readtime INTEGER,updatetime INTEGER,deleteflag INTEGER,updateflag INTEGER,path VARCHAR,booktype INTEGER,type INTEGER);");
        // Stores a stamp integer and a cid for each id, separately from the shelf rows.
        db.execSQL("create table if not exists modify_stamp (id VARCHAR PRIMARY KEY,stamp INTEGER,cid VARCHAR);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
