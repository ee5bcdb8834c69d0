/*
 * Exposes the autobuy table through one content URI to ContentResolver callers such as AutoBuyDB.
 * Each operation first checks the URI with the UriMatcher. Only the exact registered authority and
 * path match, and anything else throws IllegalArgumentException. The database opened in onCreate
 * serves insert, delete and update, whereas query fetches the writable database from the helper
 * each time. Selection strings and arguments go to SQLite unchanged.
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
 * 自动购买
 *
 */
public class AutoBuyProvider extends ContentProvider {

    private static final String AUTHORITY = "com.dortetix.xiangread.AutoBuyProvider";
    private static final String PATH = "autobuy";
    public static final Uri URI = Uri.parse(String.format("content://%s/%s",AUTHORITY,PATH));
    private static final UriMatcher MATCHER = new UriMatcher(-1);
    static {
        // Code 1 is the only match; UriMatcher returns -1 for everything else.
        MATCHER.addURI(AUTHORITY,PATH,1);
    }
    private SQLiteDatabase mDatabase;
    private AutoBuyHelper helper;

    @Override
    public boolean onCreate() {
        helper= new AutoBuyHelper(getContext());
        // Makes the table exist as soon as the provider is created.
        mDatabase = helper.getWritableDatabase();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        if(MATCHER.match(uri)!=1) {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
        return "vnd.android.cursor.dir/"+PATH;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor;
        if(MATCHER.match(uri)==1) {
            cursor = db.query(AutoBuyHelper.TABLE,projection,selection,selectionArgs,null,null,sortOrder);
        } else {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if(MATCHER.match(uri)==1) {
            long _id = mDatabase.insert(AutoBuyHelper.TABLE,null,values);
            // For this table the appended id is SQLite's rowid, not the bookId key.
            return ContentUris.withAppendedId(uri,_id);
        } else {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if(MATCHER.match(uri)==1) {
            return mDatabase.delete(AutoBuyHelper.TABLE,selection,selectionArgs);
        } else {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if(MATCHER.match(uri)==1) {
            return mDatabase.update(AutoBuyHelper.TABLE,values,selection,selectionArgs);
        } else {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
    }
}
