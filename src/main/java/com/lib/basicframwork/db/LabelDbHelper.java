/*
 * Stores bookmarks for books in a SQLite table named lables, at database version 1, and creates
 * the table on first open. Rows are written one at a time or in a batch transaction and read back
 * by articleid. Updates and deletes match rows on combinations of articleid, chapterid,
 * displayOrder and position. Each method opens the writable database through the helper, and the
 * positional cursor indexes below depend on the column order in onCreate.
 */
package com.lib.basicframwork.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lib.basicframwork.db.bean.Label;
import com.lib.basicframwork.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelDbHelper extends SQLiteOpenHelper {
	
	private String TAG = "LabelDbHelper";
	    
	public LabelDbHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	/**
	 * Column order here fixes the indexes read back in getLables and getIsRepeatLabel; counting id
	 * as 0, deleteflag is index 8.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//书签列表
		db.execSQL("CREATE TABLE IF NOT EXISTS lables (id INTEGER PRIMARY KEY, articleid INTEGER,chapterid VARCHAR,displayOrder INTEGER,position INTEGER,chaptername VARCHAR,describe VARCHAR,date VARCHAR,deleteflag INTEGER,bookType INTEGER,timeStamp INTEGER);");	
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public boolean insertLabel(Label label) {
		// NULL in the first slot lets SQLite assign the integer primary key, and the ten values
		// follow the table's column order. True is returned once execSQL returns; a SQL error
		// surfaces as an exception instead.
		getWritableDatabase().execSQL("insert into lables values(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
				new Object[] { label.articleId, label.chapterId,label.displayOrder,label.position,label.chapterName,label.describe,label.date,label.deleteflag,label.bookType,label.timeStamp});
		  LogUtils.i(TAG, "书签数据库插入   "+label.articleId+"  "+label.displayOrder+" "+label.position);
		return true;
	}
	
	public boolean insertLabels(List<Label> items) {
		SQLiteDatabase db = getWritableDatabase();
		// All inserts share one transaction, so an exception on any row skips
		// setTransactionSuccessful and endTransaction rolls back every row of the batch.
		db.beginTransaction();
		try {		
			Label mLabel = null;
			for (int i=0; i < items.size(); i++) {
				mLabel = items.get(i);
				db.execSQL("insert into lables values(NULL, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
						new Object[] {mLabel.articleId, mLabel.chapterId,mLabel.displayOrder,mLabel.position,mLabel.chapterName,mLabel.describe,mLabel.date,mLabel.deleteflag,mLabel.bookType,mLabel.timeStamp});
				LogUtils.i(TAG, "书签插入数据成功 displayOrder"+mLabel.displayOrder+" label.chapterName "+mLabel.chapterName+" label.chapterId "+mLabel.chapterId);
			}
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return true;
	}
	
	/**
	 * 返回首个匹配书签的 deleteflag，没有匹配时返回 2
	 */
	public int getIsRepeatLabel(Label label) {
		SQLiteDatabase db =null;
		Cursor cur = null;
		int result=2;
		try {
			db = getWritableDatabase();
			// Using position minus 1 as an exclusive bound makes the lower end inclusive: with
			// position 40 and endPosition 60, rows at positions 40 through 59 match. Index 8 read
			// below is the deleteflag column.
			cur = db.rawQuery("select * from lables where articleid=? and displayOrder=? and position > ? and position < ?  ",
					new String[] { label.articleId+"",label.displayOrder+"", (label.position-1)+"",label.endPosition+""});
			if (cur.moveToNext()) {
				result=cur.getInt(8);
			}
		} finally {
			if (cur != null)
				cur.close();
		}
		return result;
	}
	
	public boolean getIsExistLabel(String id) {
		SQLiteDatabase db = null;
		Cursor cur = null;
		try {
			db = getWritableDatabase();
			cur = db.rawQuery("select * from lables where articleid=?", new String[] { id+"" });
			// The loop returns on the first row, so this only tests whether the book has any
			// bookmark; the finally block still closes the cursor.
			while (cur.moveToNext()) {
				return true;
			}
		} finally {
			if (cur != null)
				cur.close();
		}
		return false;
	}
	
	public List<Label> getLables(String id) {
		List<Label> list = new ArrayList<Label>();
		Cursor cur = null;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			cur = db.rawQuery("select * from lables where articleid = ?", new String[] { id+"" });
			while (cur.moveToNext()) {
				Label label = new Label();
				label.articleId = cur.getString(1);
				label.chapterId  = cur.getString(2);
				label.displayOrder = cur.getInt(3);
				label.position = cur.getInt(4);
				label.chapterName = cur.getString(5);
				label.describe = cur.getString(6);
				label.date = cur.getString(7);
				label.deleteflag = cur.getInt(8);
				label.bookType = cur.getInt(9);
				label.timeStamp = cur.getInt(10);
				LogUtils.i(TAG, "  label.chapterName  "+label.chapterName+" label.displayOrder "+label.displayOrder +" label.chapterId "+label.chapterId);
				// Inserting at index 0 reverses the order in which the cursor returned rows.
				list.add(0, label);
			}
			
		} finally {
			if (cur != null)
				cur.close();
		}
		return list;
	}
	
	public void deleteLabelAll(String id) {
		// Removes every bookmark of the given book.
		getWritableDatabase().delete("lables", " articleid=?", new String[]{id+""});
	}
	
	public void updatFlag(Label label){
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("deleteflag", label.deleteflag);
		// Only deleteflag changes, on rows matching the book, the chapter and the exact position.
		db.update("lables", values, "articleid = ? and chapterid = ? and position = ?", new String[]{""+label.articleId,""+label.chapterId,label.position + ""});
	}
	/**
	 * 删除本地书籍
	 *
	 * @param label
	 */
	public void deleteLocalLabel(Label label) {
		// Removal needs an exact match on book, displayOrder and position.
		getWritableDatabase().execSQL("delete from lables where articleid=? and displayOrder=? and position=?",
										new String[] { label.articleId, label.displayOrder+"", label.position+"" });
		LogUtils.i(TAG, "删除本地书籍"+label.articleId+"  "+label.displayOrder+"  "+label.position);
	}
	
	public void deleteLabel(String articleId,String chapterId) {
		// Removes every bookmark of the chapter within the book.
		getWritableDatabase().execSQL("delete from lables where articleid=? and chapterid=?",
										new String[] { articleId, chapterId });
	}
}
