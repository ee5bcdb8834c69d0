/*
 * Stores a book's online chapter list in one table named chapter, in a database whose file name
 * the caller passes. DBManager creates one instance per key for its content type. Each method
 * fetches the database from the helper on every call instead of caching it. Single-field updates
 * locate rows by the chapterid text. insertChapterList writes a batch in one transaction and skips
 * rows whose id already exists. Reads and inserts depend on the table's column order: the seven
 * created columns followed by isMember.
 */
package com.lib.basicframwork.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lib.basicframwork.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ContentDbHelper extends SQLiteOpenHelper {

    public ContentDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates seven columns; the ALTER below appends isMember as the eighth. The positional
        // insert and getInt(7) in getChapterList depend on this exact order.
        db.execSQL("CREATE TABLE IF NOT EXISTS chapter (id INTEGER PRIMARY KEY, title VARCHAR,chapterid VARCHAR,createtime INTEGER,updatetime INTEGER,isvip INTEGER,status INTEGER);");
        db.execSQL("ALTER TABLE chapter ADD  isMember INTEGER;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        if (oldVer == 1) {
            update(db, oldVer, newVer);
        }
    }

    /**
     * Adds isMember and then calls itself with oldVer + 1: update(db, 1, n) runs the ALTER once,
     * and the nested update(db, 2, n) does nothing.
     */
    public void update(SQLiteDatabase db, int oldVer, int newVer) {
        if (oldVer == 1) {
            db.execSQL("ALTER TABLE chapter ADD  isMember INTEGER;");
            update(db, oldVer + 1, newVer);
        }

    }

    /**
     * Updates every row whose chapterid matches, since that column has no unique constraint. When
     * no row matches it changes nothing and inserts nothing.
     */
    public void updateIsVip(String chapterid, int isvip) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isvip", isvip);
        sqLiteDatabase.update("chapter", values, "chapterid = ?", new String[]{chapterid});
    }
    public void updateIsMember(String chapterid, int ismember) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("isMember", ismember);
        sqLiteDatabase.update("chapter", values, "chapterid = ?", new String[]{chapterid});
    }

    public void updateStatus(String chapterid, int status) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", status);
        sqLiteDatabase.update("chapter", values, "chapterid = ?", new String[]{chapterid});
    }


    /**
     * A null list is logged and ignored; an empty list commits an empty transaction.
     */
    public void insertChapterList(List<OnlineChapterInfo> list) throws SQLiteFullException, SQLiteCantOpenDatabaseException {
        if (list == null) {
            LogUtils.e("insertChapterList", "insertChapterList list == null");
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < list.size(); i++) {
                OnlineChapterInfo chapter = list.get(i);
                // The VALUES list is positional, so the eight arguments must follow the table's
                // column order. "or ignore" skips any row whose id, the integer primary key,
                // already exists, so existing rows are not refreshed.
                db.execSQL("insert or ignore into chapter values(? , ?, ? , ? , ? , ? , ? , ?)"
                        , new Object[]{
                                chapter.id
                                , chapter.title
                                , chapter.chapterid
                                , chapter.createtime
                                , chapter.updatetime
                                , chapter.isvip
                                , chapter.status
                                ,chapter.isMember
                        }
                );
            }
            db.setTransactionSuccessful();
        } finally {
            // Without a catch, any failed insert leaves the transaction unmarked, so
            // endTransaction rolls back the whole batch and the exception reaches the caller.
            db.endTransaction();
        }
    }

    public ArrayList<OnlineChapterInfo> getChapterList() {
        ArrayList<OnlineChapterInfo> list = new ArrayList<OnlineChapterInfo>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // select * returns columns in table order, which the index-based getters below rely
            // on.
            cursor = db.rawQuery("select * from chapter;", null);
            while (cursor.moveToNext()) {
                OnlineChapterInfo chapter = new OnlineChapterInfo();
                chapter.id = cursor.getInt(0);
                chapter.title = cursor.getString(1);
                chapter.chapterid = cursor.getString(2);
                chapter.createtime = cursor.getInt(3);
                chapter.updatetime = cursor.getInt(4);
                chapter.isvip = cursor.getInt(5);
                chapter.status = cursor.getInt(6);
                chapter.isMember = cursor.getInt(7);
                list.add(chapter);
            }
        } catch (Exception e) {
            // Errors are printed, and the chapters read so far are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public int getChapterCount() {
        int count = 0;
        SQLiteDatabase db = getWritableDatabase();
        String sql = "SELECT COUNT(*) FROM chapter";
        // COUNT(*) runs as a compiled single-value statement, closed in the finally block; the
        // long result is then narrowed to int.
        SQLiteStatement statement = db.compileStatement(sql);
        long temp = 0;
        try {
            temp = statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
        count = (int) temp;
        return count;
    }
}
