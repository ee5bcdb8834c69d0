/*
 * Serves the author_say table to ContentResolver callers under a single content URI. The
 * UriMatcher accepts only that exact authority and path. Any other URI, including one with a row
 * id appended, makes getType, query, insert, delete and update throw IllegalArgumentException.
 * onCreate opens the database once through AuthorSayHelper and keeps it for insert, delete and
 * update, while query asks the helper for the writable database on each call. Selections and
 * arguments are passed straight to SQLite, so the caller decides which rows are touched.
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
 * 作者寄语
 *
 */
public class AuthorSayProvider extends ContentProvider {

    private static final String AUTHORITY = "com.dortetix.xiangread.AuthorSayProvider";
    private static final String PATH = "author_say";
    public static final Uri URI = Uri.parse(String.format("content://%s/%s",AUTHORITY,PATH));
    /**
     * Unmatched URIs give -1; the single registered path gives 1.
     */
    private static final UriMatcher MATCHER = new UriMatcher(-1);
    static {
        MATCHER.addURI(AUTHORITY,PATH,1);
    }
    private SQLiteDatabase mDatabase;
    private AuthorSayHelper helper;

    @Override
    public boolean onCreate() {
        helper = new AuthorSayHelper(getContext());
        // Opening here creates the table when the provider starts, before any query arrives.
        mDatabase = helper.getWritableDatabase();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        if(MATCHER.match(uri)==1) {
            // A dir MIME type, since the one URI stands for a set of rows.
            return "vnd.android.cursor.dir/"+PATH;
        } else {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor;
        if(MATCHER.match(uri)==1) {
            cursor = db.query(AuthorSayHelper.TABLE,projection,selection,selectionArgs,null,null,sortOrder);
        } else {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if(MATCHER.match(uri)==1) {
            long _id = mDatabase.insert(AuthorSayHelper.TABLE,null,values);
            // The new row's id from SQLite is appended to the request URI that came in.
            return ContentUris.withAppendedId(uri,_id);
        } else {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if(MATCHER.match(uri)==1) {
            return mDatabase.delete(AuthorSayHelper.TABLE,selection,selectionArgs);
        } else {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if(MATCHER.match(uri)==1) {
            return mDatabase.update(AuthorSayHelper.TABLE,values,selection,selectionArgs);
        } else {
            throw new IllegalArgumentException("UnKnown uri: "+uri);
        }
    }
}
