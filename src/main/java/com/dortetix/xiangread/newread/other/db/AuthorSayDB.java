/*
 * Stores one author note per book and chapter in the author_say table through AuthorSayProvider,
 * reached by the app's ContentResolver. build() hands out a single eager instance, and every
 * public method is synchronized on it, so insert can call exist and then update or insert without
 * another call on this instance slipping in between. The note is stored as a JSON string.
 * getAuthorSay parses it back into an AuthorSayInfo and derives a book id from the note's text.
 * Lookups, updates and deletes all match rows by the bookId column, plus the chapterId column
 * where a chapter is given.
 */
package com.dortetix.xiangread.newread.other.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.newread.entity.AuthorSayInfo;
import com.dortetix.xiangread.util.CommonJsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作者寄语
 *
 */
public class AuthorSayDB {

    /**
     * Created when the class initializes, so the constructor's call to X5Read.getApplication()
     * runs on first use of this class.
     */
    private static AuthorSayDB instance = new AuthorSayDB();

    public static synchronized AuthorSayDB build() {
        return instance;
    }

    private ContentResolver mResolver;
    private Uri mUri;

    private AuthorSayDB() {
        mResolver = X5Read.getApplication().getContentResolver();
        mUri = AuthorSayProvider.URI;
    }
    // 插入 bookid,cid,sayword
    public synchronized void insert(String bookId,String cid,String sayword) {
        // The table has no unique key on book and chapter, so this exist check followed by update
        // or insert is what keeps one row per pair for writes made here.
        String[] where = new String[]{bookId,cid};
        ContentValues contentValues = new ContentValues();
        contentValues.put(AuthorSayHelper.COLUMN1_BOOK_ID,bookId);
        contentValues.put(AuthorSayHelper.COLUMN2_CHAPTER_ID,cid);
        contentValues.put(AuthorSayHelper.COLUMN3_SAYWORD,sayword);
        if(exist(bookId,cid)) {
            mResolver.update(mUri,contentValues,AuthorSayHelper.COLUMN1_BOOK_ID+"=? AND "+AuthorSayHelper.COLUMN2_CHAPTER_ID+"=?",where);
        }else {
            mResolver.insert(mUri,contentValues);
        }
    }
    // 删除寄语
    public synchronized void delete(String bookId,String cid) {
        String[] where = new String[]{bookId,cid};
        mResolver.delete(mUri,AuthorSayHelper.COLUMN1_BOOK_ID+"=? AND "+AuthorSayHelper.COLUMN2_CHAPTER_ID+"=?",where);
    }

    /**
     * Removes every note of the book, whatever the chapter.
     */
    public synchronized void deleteAll(String bookId) {
        String[] where = new String[]{bookId};
        mResolver.delete(mUri,AuthorSayHelper.COLUMN1_BOOK_ID+"=?",where);
    }

    // 是否存在寄语
    public synchronized boolean exist(String bookId,String cid) {
        String[] where = new String[]{bookId,cid};
        Cursor cursor = null;
        try {
            cursor = mResolver.query(mUri,null,
                    AuthorSayHelper.COLUMN1_BOOK_ID+"=? AND "+AuthorSayHelper.COLUMN2_CHAPTER_ID+"=?",where,null);
            // One matching row is enough; the cursor is closed in finally even on the early
            // return.
            if(cursor!=null&&cursor.moveToNext()){
                return true;
            }
            return false;
        } finally {
            if(cursor!=null)cursor.close();
        }
    }
    // 获得作者寄语
    public synchronized AuthorSayInfo getAuthorSay(String bookId, String cid) {
        // An empty info is returned when no row matches or the stored text is not valid JSON, so
        // callers get a non-null object either way.
        AuthorSayInfo info = new AuthorSayInfo();
        String[] where = new String[]{bookId,cid};
        Cursor cursor = null;
        try{
            cursor = mResolver.query(mUri,null,
                    AuthorSayHelper.COLUMN1_BOOK_ID+"=? AND "+AuthorSayHelper.COLUMN2_CHAPTER_ID+"=?",where,null);
            if(cursor!=null&&cursor.moveToNext()){
                String say = cursor.getString(cursor.getColumnIndex(AuthorSayHelper.COLUMN3_SAYWORD));
                JSONObject obj = new JSONObject(say);
                info.author = CommonJsonUtil.getString(obj,"author");
                info.logo = CommonJsonUtil.getString(obj,"logo");
                info.say = CommonJsonUtil.getString(obj,"sayword");
                // Takes the text between the last slash and the last dot as the book id; e.g.
                // "x/42.txt" gives st = 2, end = 4 and bookId "42". st != 0 requires a slash to be
                // present, and st < end rejects a dot before the last slash or directly after it,
                // as in "x/.txt".
                int st = info.say.lastIndexOf("/")+1;
                int end = info.say.lastIndexOf(".");
                if(st!=0&&end!=-1&&st<end)
                    info.bookId = info.say.substring(st,end);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if(cursor!=null)cursor.close();
        }
        return info;
    }
}
