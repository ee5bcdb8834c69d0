/*
 * Keeps a reading history of books in a SQLite table named readhistory, with one row per book id.
 * Saving uses insert-or-replace, so storing a book that is already present overwrites its row,
 * while updateSingleHis only changes an existing row. Readers map each row back to a BookItem by
 * column name. History can be trimmed by removing the rows with the earliest readtime.
 * BookItem.recommendtype is stored in, and read back from, the column named type.
 */
package com.lib.basicframwork.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lib.basicframwork.db.bean.BookItem;

import java.util.ArrayList;
import java.util.List;

public class ReadHistoryDbHelper extends SQLiteOpenHelper {

    public ReadHistoryDbHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The VARCHAR primary key on id is what lets insert-or-replace swap out the existing row
        // for the same book. The 18 columns are in the order in which the insert statements bind
        // their values.
        db.execSQL("create table if not exists readhistory (id VARCHAR PRIMARY KEY,title VARCHAR,author VARCHAR,cover VARCHAR,status INTEGER,description VARCHAR,chaptercounts INTEGER,lastchapter VARCHAR,displayorder INTEGER,lastchapterpos INTEGER,addtime INTEGER,readtime INTEGER,updatetime INTEGER,deleteflag INTEGER,updateflag INTEGER,path VARCHAR,booktype INTEGER,type INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertSingleHistory(BookItem book) {
        // A null book is ignored.
        if (book == null)
            return;
        // Replaces any row with the same id, so the whole row, addtime included, takes the values
        // passed in.
        getWritableDatabase()
                .execSQL(
                        "insert or replace into readhistory values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{book.id, book.title, book.author, book.cover, book.status, book.description, book.chaptercounts, book.lastchapter, book.displayorder, book.lastchapterpos, book.addtime, book.readtime, book.updatetime, book.deleteflag, book.updateflag, book.path, book.booktype, book.recommendtype});
    }

    public void insertHistoryBooks(List<BookItem> books) {
        // A null or empty list returns without opening a transaction.
        if (books == null || books.isEmpty()) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the batch. If any book throws, setTransactionSuccessful is never
        // reached and endTransaction rolls back every row of this call.
        db.beginTransaction();
        try {
            for (final BookItem book : books) {
                db.execSQL(
                        "insert or replace into readhistory values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{book.id, book.title, book.author, book.cover, book.status, book.description, book.chaptercounts, book.lastchapter, book.displayorder, book.lastchapterpos, book.addtime, book.readtime, book.updatetime, book.deleteflag, book.updateflag, book.path, book.booktype, book.recommendtype});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean contains(String bookid) {
        if (bookid == null) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The result depends only on whether any row comes back, and the cursor is closed before
        // returning.
        final Cursor c = db.rawQuery("select * from readhistory where id=?",
                new String[]{bookid});
        if (c != null) {
            boolean found = c.moveToNext();
            c.close();
            return found;
        }
        return false;
    }

    public void updateSingleHis(BookItem book) {
        if (book == null)
            return;
        // Changes nothing when no row has this id, whereas insertSingleHistory would add one.
        getWritableDatabase()
                .execSQL(
                        "UPDATE readhistory SET title=?,author=?,cover=?,status=?,description=?,chaptercounts=?,lastchapter=?,displayorder=?,lastchapterpos=?,addtime=?,readtime=?,updatetime=?,deleteflag=?,updateflag=?,path=?,booktype=?,type=? WHERE id=?;",
                        new Object[]{book.title, book.author, book.cover, book.status, book.description, book.chaptercounts, book.lastchapter, book.displayorder, book.lastchapterpos, book.addtime, book.readtime, book.updatetime, book.deleteflag, book.updateflag, book.path, book.booktype, book.recommendtype, book.id});
    }

    public List<BookItem> getHistoryBooks() {
        List<BookItem> books = new ArrayList<BookItem>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = null;

        try {
            // SQLite matches column names regardless of case, so readTime sorts on the readtime
            // column, putting the earliest-read book first in the list.
            c = db.rawQuery("select * from readhistory order by readTime ASC", null);

            if (c != null) {
                while (c.moveToNext()) {
                    BookItem book = new BookItem();
                    // Columns are looked up by name, so this mapping does not depend on the column
                    // order in onCreate.
                    book.id = c.getString(c.getColumnIndex("id"));
                    book.title = c.getString(c.getColumnIndex("title"));
                    book.author = c.getString(c.getColumnIndex("author"));
                    book.cover = c.getString(c.getColumnIndex("cover"));
                    book.description = c.getString(c.getColumnIndex("description"));
                    book.lastchapter = c.getString(c.getColumnIndex("lastchapter"));
                    book.path = c.getString(c.getColumnIndex("path"));
                    book.status = c.getInt(c.getColumnIndex("status"));
                    book.recommendtype = c.getInt(c.getColumnIndex("type"));
                    book.chaptercounts = c.getInt(c.getColumnIndex("chaptercounts"));
                    book.displayorder = c.getInt(c.getColumnIndex("displayorder"));
                    book.lastchapterpos = c.getInt(c.getColumnIndex("lastchapterpos"));
                    book.addtime = c.getInt(c.getColumnIndex("addtime"));
                    book.readtime = c.getInt(c.getColumnIndex("readtime"));
                    book.updatetime = c.getInt(c.getColumnIndex("updatetime"));
                    book.deleteflag = c.getInt(c.getColumnIndex("deleteflag"));
                    book.updateflag = c.getInt(c.getColumnIndex("updateflag"));
                    book.booktype = c.getInt(c.getColumnIndex("booktype"));

                    books.add(book);
                }
            }
        } finally {
            if (c != null)
                c.close();
        }
        return books;
    }

    /**
     * 根据bookid得到其书籍详情
     *
     * @param bookid 书籍ID
     * @return 书籍详情
     */
    public BookItem getSingleBookHis(String bookid) {
        // Stays null when no row has this id, which is how a missing entry reaches the caller.
        BookItem book = null;
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = null;

        try {
            c = db.rawQuery("select * from readhistory where id = ? ;", new String[]{bookid});
            if (c != null) {
                if (c.moveToNext()) {
                    book = new BookItem();
                    book.id = c.getString(c.getColumnIndex("id"));
                    book.title = c.getString(c.getColumnIndex("title"));
                    book.author = c.getString(c.getColumnIndex("author"));
                    book.cover = c.getString(c.getColumnIndex("cover"));
                    book.description = c.getString(c.getColumnIndex("description"));
                    book.lastchapter = c.getString(c.getColumnIndex("lastchapter"));
                    book.path = c.getString(c.getColumnIndex("path"));
                    book.status = c.getInt(c.getColumnIndex("status"));
                    book.recommendtype = c.getInt(c.getColumnIndex("type"));
                    book.chaptercounts = c.getInt(c.getColumnIndex("chaptercounts"));
                    book.displayorder = c.getInt(c.getColumnIndex("displayorder"));
                    book.lastchapterpos = c.getInt(c.getColumnIndex("lastchapterpos"));
                    book.addtime = c.getInt(c.getColumnIndex("addtime"));
                    book.readtime = c.getInt(c.getColumnIndex("readtime"));
                    book.updatetime = c.getInt(c.getColumnIndex("updatetime"));
                    book.deleteflag = c.getInt(c.getColumnIndex("deleteflag"));
                    book.updateflag = c.getInt(c.getColumnIndex("updateflag"));
                    book.booktype = c.getInt(c.getColumnIndex("booktype"));
                }
            }
        } finally {
            if (c != null)
                c.close();
        }

        return book;
    }

    public long getHistoryCount() {
        SQLiteDatabase db = getWritableDatabase();
        final SQLiteStatement statement = db
                .compileStatement("SELECT COUNT(*) FROM readhistory");

        try {
            // COUNT(*) always yields exactly one row, so this returns the number of history rows,
            // or 0 for an empty table.
            return statement.simpleQueryForLong();
        } finally {
            statement.close();
        }
    }

    public void deleteSingleBookHis(BookItem book) {
        // Deletes by book.id only; the BookItem's other fields are not consulted.
        getWritableDatabase().execSQL(
                "DELETE FROM readhistory WHERE id = ?;",
                new String[]{book.id});
    }

    public void deleteSingleBookHis() {
        // The subquery yields the single smallest readtime, and every row holding that value is
        // deleted. With readtimes 100, 100 and 250, both rows at 100 go and the row at 250 stays.
        // An empty table is left unchanged.
        getWritableDatabase()
                .execSQL(
                        "DELETE FROM readhistory WHERE readTime IN (SELECT readTime FROM readhistory ORDER BY readTime ASC LIMIT 1);");
    }

    public void clear() {
        // Removes every history row but keeps the table.
        getWritableDatabase().execSQL("delete from readhistory");
    }
}
