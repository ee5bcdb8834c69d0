/*
 * Exposes one SQLite table, "shelf", through a content provider with a single URI pattern; every
 * operation except insert rejects other URIs. onCreate opens the database once, and the write
 * methods share that handle, while query fetches the writable database from the helper on each
 * call. delete, update and bulkInsert notify observers of the URI, but a plain insert does not.
 * bulkInsert runs repeated insert calls inside one transaction.
 */
package com.dortetix.xiangread.bookshelf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lib.basicframwork.db.ShelfDbHelper;
import com.lib.basicframwork.utils.LogUtils;

public class BookShelfProvider extends ContentProvider{
	
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
	static{
		// Code 1 is the only registered match, so any other URI yields NO_MATCH and reaches the
		// default branches.
		MATCHER.addURI("com.dortetix.xiangread.shelf.provider", "shelf", 1);
	}
	
	private ShelfDbHelper helper;
	private SQLiteDatabase mDatabase;
	
	@Override
	public boolean onCreate() {
		helper = ShelfDbHelper.getInstance(getContext(), "shelf_db.db");
		mDatabase = helper.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// This local shadows the field, so query uses a handle fetched from the helper on each
		// call.
		SQLiteDatabase mDatabase = helper.getWritableDatabase();
		switch(MATCHER.match(uri)){
		case 1:
			break;
		default:
			throw new IllegalArgumentException("UnKnown uri: " + uri);
		}
		return mDatabase.query("shelf", projection, selection, selectionArgs, null, null, sortOrder);
	}
	

	@Override
	public String getType(Uri uri) {
		switch(MATCHER.match(uri)){
		case 1:
			break;
		default:
			throw new IllegalArgumentException("UnKnown uri: " + uri);
		}
		return "vnd.android.cursor.dir/shelf";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = mDatabase.insert("shelf", null, values);
		// A failed insert returns -1, which is appended as the id (for example shelf/-1);
		// bulkInsert reads it back with parseId to count only successes.
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		switch(MATCHER.match(uri)){
		case 1:
			break;
		default:
			throw new IllegalArgumentException("UnKnown uri: " + uri);
		}
		count = mDatabase.delete("shelf", selection, selectionArgs);
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		switch(MATCHER.match(uri)){
		case 1:
			break;
		default:
			throw new IllegalArgumentException("UnKnown uri: " + uri);
		}
		// selectionArgs[0] holds several ids joined by "##"; each one is updated separately
		String ids = selectionArgs[0];
		// For example, "3##7" splits into "3" and "7", and each is bound as the only argument, so
		// selection needs exactly one placeholder; the return value is then 2.
		String[] idArray = ids.split("##");
		mDatabase.beginTransaction();
		try{
		for(String id : idArray){
			int count = mDatabase.update("shelf", values, selection, new String[]{id});
			// If any id matches no row, this returns 0 without notifying, and rows already updated
			// for earlier ids are rolled back with the transaction.
			if(count < 1){
				return 0;
			}
		}
		mDatabase.setTransactionSuccessful();
		}finally{
			mDatabase.endTransaction();
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return idArray.length;
	}
	
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int count = 0;
		switch(MATCHER.match(uri)){
		case 1:
			break;
		default:
			throw new IllegalArgumentException("UnKnown uri: " + uri);
		}
		mDatabase.beginTransaction();
		try{
			int inserted = 0;
			for(ContentValues value : values){
				LogUtils.i("BookShelfProvider", value.toString());
				// This nested insert runs inside the outer transaction, so the whole batch commits
				// together.
				if(ContentUris.parseId(insert(uri, value)) != -1){
					inserted++;
				}
			}
			mDatabase.setTransactionSuccessful();
			getContext().getContentResolver().notifyChange(uri, null);
			count = inserted;
		}finally{
			mDatabase.endTransaction();
		}
		return count;
	}

}
