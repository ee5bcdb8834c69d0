/*
 * Records an integer edit stamp per id in the modify_stamp table through ModifyStampProvider and
 * the app's ContentResolver. build() returns a single eager instance whose public methods are all
 * synchronized. insert can therefore test exist and then update or insert as one step on this
 * instance. Every lookup, write and delete matches on the id column only.
 */
package com.dortetix.xiangread.newread.other.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dortetix.xiangread.X5Read;

/**
 * 章节内容编辑时间戳
 *
 */
public class ModifyStampDB {

    private static ModifyStampDB instance = new ModifyStampDB();
    public static synchronized ModifyStampDB build() {
        return instance;
    }

    private ContentResolver resolver;
    private Uri mUri;

    private ModifyStampDB() {
        resolver = X5Read.getApplication().getContentResolver();
        mUri = ModifyStampProvider.URI;
    }

    public synchronized boolean exist(String id) {
        String[] where = new String[]{id};
        Cursor cursor = null;
        try {
            cursor = resolver.query(mUri,null,ModifyStampDbHelper.COLUMN1_BOOK_ID+"=?",where,null);
            if(cursor!=null&&cursor.moveToNext()){
                return true;
            }
            return false;
        } finally {
            if(cursor!=null)cursor.close();
        }
    }

    /**
     * Upsert on id, which is the table's primary key; without the exist check a second insert for
     * the same id would fail rather than replace the stamp.
     */
    public synchronized void insert(String id,int stamp) {
        String[] where = new String[]{id};
        ContentValues cv = new ContentValues();
        cv.put(ModifyStampDbHelper.COLUMN1_BOOK_ID,id);
        cv.put(ModifyStampDbHelper.COLUMN2_STAMP,stamp);
        if(exist(id)) {
            resolver.update(mUri,cv,ModifyStampDbHelper.COLUMN1_BOOK_ID+"=?",where);
        } else {
            resolver.insert(mUri,cv);
        }
    }

    public synchronized void delete(String id) {
        String[] where = new String[]{id};
        resolver.delete(mUri,ModifyStampDbHelper.COLUMN1_BOOK_ID+"=?",where);
    }

    /**
     * The argument is matched against the id column. Returns -1 when no row has it, so callers can
     * tell a missing stamp from a stored one as long as stored stamps are not -1.
     */
    public synchronized int query(String cid) {
        int stamp = -1;
        Cursor cursor = null;
        String[] where = new String[]{cid};
        try {
            cursor = resolver.query(mUri,null,ModifyStampDbHelper.COLUMN1_BOOK_ID+"=?",where,null);
            if(cursor!=null&&cursor.moveToNext()) {
                stamp = cursor.getInt(cursor.getColumnIndex(ModifyStampDbHelper.COLUMN2_STAMP));
            }
        } finally {
            if(cursor!=null)cursor.close();
        }
        return stamp;
    }
}
