/*
 * Serves the modify_stamp table through one content URI. Every operation checks the URI with the
 * UriMatcher first and throws IllegalArgumentException for anything but the exact registered
 * authority and path. The database opened in onCreate handles insert, delete and update. Each of
 * these then calls notifyChange on the request URI so that registered ContentObservers hear of the
 * change. query fetches the writable database from the helper and sends no notification.
 */
package com.dortetix.xiangread.newread.other.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 章节内容编辑时间戳数据操作Provider
 *
 */
public class ModifyStampProvider extends ContentProvider {

    /**
     * Package-private, so classes in this package can build URIs from it.
     */
    static final String AUTHORITY = "com.dortetix.xiangread.ModifyStampProvider";
    static final String PATH = "modify_stamp";
    public static final Uri URI = Uri.parse(String.format("content://%s/%s",AUTHORITY,PATH));
    private static final UriMatcher MATCHER = new UriMatcher(-1);
    static {
        MATCHER.addURI(AUTHORITY,PATH,1);
    }
    private SQLiteDatabase mDatabase;
    private ModifyStampDbHelper helper;

    @Override
    public boolean onCreate() {
        helper = new ModifyStampDbHelper(getContext());
        // The table is created here, when the provider starts.
        mDatabase = helper.getWritableDatabase();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        if(MATCHER.match(uri)!=1) {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
        // 多条数据时使用dir/
        return String.format("vnd.android.cursor.dir/%s", PATH);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor;
        if(MATCHER.match(uri)==1) {
            cursor = db.query(ModifyStampDbHelper.TABLE,projection,selection,selectionArgs,null,null,sortOrder);
        } else {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if(MATCHER.match(uri)==1) {
            long _id = mDatabase.insert(ModifyStampDbHelper.TABLE,null,values);
            // Notifies after the insert whatever row id SQLite returned; the null observer
            // argument means no observer is left out.
            getContext().getContentResolver().notifyChange(uri,null);
            return ContentUris.withAppendedId(uri,_id);
        } else {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if(MATCHER.match(uri)==1) {
            // count is 0 when nothing matched, and observers are notified anyway.
            int count = mDatabase.delete(ModifyStampDbHelper.TABLE,selection,selectionArgs);
            getContext().getContentResolver().notifyChange(uri,null);
            return count;
        } else {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if(MATCHER.match(uri)==1) {
            // As with delete, the notification is sent even when no row was updated.
            int count = mDatabase.update(ModifyStampDbHelper.TABLE,values,selection,selectionArgs);
            getContext().getContentResolver().notifyChange(uri,null);
            return count;
        } else {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
    }
}
