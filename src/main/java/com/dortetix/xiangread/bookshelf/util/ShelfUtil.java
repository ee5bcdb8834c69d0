/*
 * Reads and writes shelf rows through a ContentResolver, converting between cursor rows or
 * ContentValues and BookItem objects, with recommendtype stored in the column type. Rows are
 * soft-deleted by setting deleteflag to 1 and are later purged by deleteByDel. booktype 1 marks
 * online books and 0 marks local files, which file2Book builds. Overloads without a resolver use
 * the application's resolver and the parsed ShelfConstants.CONTENT_URI. resetBooks and
 * insertOnlineBooks delete before inserting, and several write methods set lastchapter on the
 * BookItem objects they are given.
 */
package com.dortetix.xiangread.bookshelf.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dortetix.xiangread.X5Read;
import com.lib.basicframwork.db.bean.BookItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 书籍操作工具类
 */
public class ShelfUtil {

    /**
     * Column names shared by the inserts, updateBooks and deleteByDel; updateBooks also compares
     * its updateColumn argument against them to pick which flag to write.
     */
    public static final String COLUMN_DELETE = "deleteflag";

    public static final String COLUMN_UPDATE = "updateflag";


    /**
     * Counts rows with deleteflag 0 and booktype 1, meaning online books still on the shelf, and
     * returns 0 when the provider gives no cursor.
     */
    public static int queryShelfOnlineBooksCount(ContentResolver contentResolver, Uri uri) {
        int count = 0;
        Cursor cursor = null;
        try {
            String selction = COLUMN_DELETE + "=? and booktype=?";
            String[] args = {"0", "1"};
            cursor = contentResolver.query(uri, null, selction, args, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Same count against the application's resolver and the shelf content URI.
     */
    public static int queryShelfOnlineBooksCount() {
        return queryShelfOnlineBooksCount(X5Read.getApplication().getContentResolver(), Uri.parse(ShelfConstants.CONTENT_URI));
    }

    /**
     * 查询所有未删除的图书 deleteflag=0
     *
     * @param contentResolver 内容解析器
     * @param uri             内容地址
     * @return {@link com.lib.basicframwork.db.bean.BookItem } List 书籍列表，无数据赋为空列表
     */
    public static List<BookItem> queryAllBooks(ContentResolver contentResolver, Uri uri) {
        // Only deleteflag is filtered, so local and online books both come back.
        String selection = COLUMN_DELETE + "=?";
        String[] args = {"0"};
        List<BookItem> list = new ArrayList<BookItem>();
        Cursor cursor = null;
        try {
            // Sorted by readtime descending, so the most recently read book comes first: a row
            // with readtime 500 lists before one with 300.
            cursor = contentResolver.query(uri, null, selection, args, "readtime desc");
            if (cursor != null) {
                // Each row is copied field by field, with column type filling recommendtype. If
                // the provider returns null, the loop is skipped and the empty list is returned.
                while (cursor.moveToNext()) {
                    BookItem book = new BookItem();
                    book.id = cursor.getString(cursor.getColumnIndex("id"));
                    book.title = cursor.getString(cursor.getColumnIndex("title"));
                    book.author = cursor.getString(cursor.getColumnIndex("author"));
                    book.cover = cursor.getString(cursor.getColumnIndex("cover"));
                    book.description = cursor.getString(cursor.getColumnIndex("description"));
                    book.lastchapter = cursor.getString(cursor.getColumnIndex("lastchapter"));
                    book.path = cursor.getString(cursor.getColumnIndex("path"));
                    book.status = cursor.getInt(cursor.getColumnIndex("status"));
                    book.recommendtype = cursor.getInt(cursor.getColumnIndex("type"));
                    book.chaptercounts = cursor.getInt(cursor.getColumnIndex("chaptercounts"));
                    book.displayorder = cursor.getInt(cursor.getColumnIndex("displayorder"));
                    book.lastchapterpos = cursor.getInt(cursor.getColumnIndex("lastchapterpos"));
                    book.addtime = cursor.getInt(cursor.getColumnIndex("addtime"));
                    book.readtime = cursor.getInt(cursor.getColumnIndex("readtime"));
                    book.updatetime = cursor.getInt(cursor.getColumnIndex("updatetime"));
                    book.deleteflag = cursor.getInt(cursor.getColumnIndex("deleteflag"));
                    book.updateflag = cursor.getInt(cursor.getColumnIndex("updateflag"));
                    book.booktype = cursor.getInt(cursor.getColumnIndex("booktype"));
                    list.add(book);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询所有在线阅读图书 booktype=1
     *
     * @param contentResolver 内容解析器
     * @param uri             内容地址
     * @return {@link com.lib.basicframwork.db.bean.BookItem } List 书籍列表，无数据赋为空列表
     */
    public static List<BookItem> queryOnlineBooks(ContentResolver contentResolver, Uri uri) {
        // Filters only on booktype, so online rows marked deleted are returned too, unlike
        // queryAllBooks.
        String selection = "booktype=?";
        String[] args = {"1"};
        List<BookItem> list = new ArrayList<BookItem>();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, selection, args, "readtime desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BookItem book = new BookItem();
                    book.id = cursor.getString(cursor.getColumnIndex("id"));
                    book.title = cursor.getString(cursor.getColumnIndex("title"));
                    book.author = cursor.getString(cursor.getColumnIndex("author"));
                    book.cover = cursor.getString(cursor.getColumnIndex("cover"));
                    book.description = cursor.getString(cursor.getColumnIndex("description"));
                    book.lastchapter = cursor.getString(cursor.getColumnIndex("lastchapter"));
                    book.path = cursor.getString(cursor.getColumnIndex("path"));
                    book.status = cursor.getInt(cursor.getColumnIndex("status"));
                    book.recommendtype = cursor.getInt(cursor.getColumnIndex("type"));
                    book.chaptercounts = cursor.getInt(cursor.getColumnIndex("chaptercounts"));
                    book.displayorder = cursor.getInt(cursor.getColumnIndex("displayorder"));
                    book.lastchapterpos = cursor.getInt(cursor.getColumnIndex("lastchapterpos"));
                    book.addtime = cursor.getInt(cursor.getColumnIndex("addtime"));
                    book.readtime = cursor.getInt(cursor.getColumnIndex("readtime"));
                    book.updatetime = cursor.getInt(cursor.getColumnIndex("updatetime"));
                    book.deleteflag = cursor.getInt(cursor.getColumnIndex("deleteflag"));
                    book.updateflag = cursor.getInt(cursor.getColumnIndex("updateflag"));
                    book.booktype = cursor.getInt(cursor.getColumnIndex("booktype"));
                    list.add(book);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 查询对应id的图书
     *
     * @param contentResolver 内容解析器
     * @param uri             内容地址
     * @return {@link com.lib.basicframwork.db.bean.BookItem }  获取对应id的图书，无数据返回null
     */
    public static BookItem querySingleBook(ContentResolver contentResolver, Uri uri, String bookId) {
        // Matches by id and reads only the first matching row; book stays null when nothing
        // matches or the cursor is null.
        String selection = "id = ?";
        String[] args = {bookId};
        BookItem book = null;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, selection, args, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    book = new BookItem();
                    book.id = cursor.getString(cursor.getColumnIndex("id"));
                    book.title = cursor.getString(cursor.getColumnIndex("title"));
                    book.author = cursor.getString(cursor.getColumnIndex("author"));
                    book.cover = cursor.getString(cursor.getColumnIndex("cover"));
                    book.description = cursor.getString(cursor.getColumnIndex("description"));
                    book.lastchapter = cursor.getString(cursor.getColumnIndex("lastchapter"));
                    book.path = cursor.getString(cursor.getColumnIndex("path"));
                    book.status = cursor.getInt(cursor.getColumnIndex("status"));
                    book.recommendtype = cursor.getInt(cursor.getColumnIndex("type"));
                    book.chaptercounts = cursor.getInt(cursor.getColumnIndex("chaptercounts"));
                    book.displayorder = cursor.getInt(cursor.getColumnIndex("displayorder"));
                    book.lastchapterpos = cursor.getInt(cursor.getColumnIndex("lastchapterpos"));
                    book.addtime = cursor.getInt(cursor.getColumnIndex("addtime"));
                    book.readtime = cursor.getInt(cursor.getColumnIndex("readtime"));
                    book.updatetime = cursor.getInt(cursor.getColumnIndex("updatetime"));
                    book.deleteflag = cursor.getInt(cursor.getColumnIndex("deleteflag"));
                    book.updateflag = cursor.getInt(cursor.getColumnIndex("updateflag"));
                    book.booktype = cursor.getInt(cursor.getColumnIndex("booktype"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return book;
    }

    /**
     * 查询对应id的图书
     *
     * @param bookId 图书Id
     * @return {@link com.lib.basicframwork.db.bean.BookItem }  获取对应id的图书，无数据返回null
     */
    public static BookItem querySingleBook(String bookId) {
        return querySingleBook(X5Read.getApplication().getContentResolver(), Uri.parse(ShelfConstants.CONTENT_URI), bookId);
    }

    /**
     * 插入一组书籍到指定数据库
     *
     * @param contentResolver 内容解析器
     * @param uri             内容地址
     * @param books           插入的书籍列表
     */
    public static void insertBooks(ContentResolver contentResolver, Uri uri, List<BookItem> books) {
        // One ContentValues per book is built and all are sent in a single bulkInsert; an empty
        // list sends an empty array.
        ContentValues[] contentValues = new ContentValues[books.size()];
        ContentValues values;
        for (int i = 0; i < books.size(); i++) {
            values = new ContentValues();
            BookItem book = books.get(i);
            // Only online books with a null or empty lastchapter get "0", written back onto the
            // caller's object; local books keep theirs as given.
            if (book.booktype == 1 && TextUtils.isEmpty(book.lastchapter)) {
                book.lastchapter = "0";
            }
            values.put("id", book.id);
            values.put("title", book.title);
            values.put("author", book.author);
            values.put("cover", book.cover);
            values.put("description", book.description);
            values.put("lastchapter", book.lastchapter);
            values.put("path", book.path);
            values.put("status", book.status);
            values.put("type", book.recommendtype);
            values.put("chaptercounts", book.chaptercounts);
            values.put("displayorder", book.displayorder);
            values.put("lastchapterpos", book.lastchapterpos);
            values.put("addtime", book.addtime);
            values.put("readtime", book.readtime);
            values.put("updatetime", book.updatetime);
            values.put(COLUMN_DELETE, book.deleteflag);
            values.put(COLUMN_UPDATE, book.updateflag);
            values.put("booktype", book.booktype);
            contentValues[i] = values;
        }
        contentResolver.bulkInsert(uri, contentValues);
    }

    /**
     * 清空指定数据库后插入一组书籍
     *
     * @param contentResolver 内容解析器
     * @param uri             内容地址
     * @param books           插入的书籍列表
     */
    public static void resetBooks(ContentResolver contentResolver, Uri uri, List<BookItem> books) {
        // Every row is removed first, so after both calls the table holds only what this
        // bulkInsert adds. Unlike the other inserts, lastchapter is written as given, with no "0"
        // default.
        deleteAll(contentResolver, uri);
        ContentValues[] contentValues = new ContentValues[books.size()];
        ContentValues values;
        for (int i = 0; i < books.size(); i++) {
            values = new ContentValues();
            BookItem book = books.get(i);
            values.put("id", book.id);
            values.put("title", book.title);
            values.put("author", book.author);
            values.put("cover", book.cover);
            values.put("description", book.description);
            values.put("lastchapter", book.lastchapter);
            values.put("path", book.path);
            values.put("status", book.status);
            values.put("type", book.recommendtype);
            values.put("chaptercounts", book.chaptercounts);
            values.put("displayorder", book.displayorder);
            values.put("lastchapterpos", book.lastchapterpos);
            values.put("addtime", book.addtime);
            values.put("readtime", book.readtime);
            values.put("updatetime", book.updatetime);
            values.put(COLUMN_DELETE, book.deleteflag);
            values.put(COLUMN_UPDATE, book.updateflag);
            values.put("booktype", book.booktype);
            contentValues[i] = values;
        }
        contentResolver.bulkInsert(uri, contentValues);
    }

    /**
     * 更新在线数据库
     *
     * @param contentResolver 内容解析器
     * @param uri             内容地址
     * @param books           插入的书籍列表
     */
    public static void insertOnlineBooks(ContentResolver contentResolver, Uri uri, List<BookItem> books) {
        // All online rows, deleted or not, are removed before inserting, while rows with any other
        // booktype stay. Every book here gets the "0" lastchapter default, whatever its booktype.
        deleteByOnline(contentResolver, uri);
        ContentValues[] contentValues = new ContentValues[books.size()];
        ContentValues values;
        for (int i = 0; i < books.size(); i++) {
            values = new ContentValues();
            BookItem book = books.get(i);
            if (TextUtils.isEmpty(book.lastchapter)) {
                book.lastchapter = "0";
            }
            values.put("id", book.id);
            values.put("title", book.title);
            values.put("author", book.author);
            values.put("cover", book.cover);
            values.put("description", book.description);
            values.put("lastchapter", book.lastchapter);
            values.put("path", book.path);
            values.put("status", book.status);
            values.put("type", book.recommendtype);
            values.put("chaptercounts", book.chaptercounts);
            values.put("displayorder", book.displayorder);
            values.put("lastchapterpos", book.lastchapterpos);
            values.put("addtime", book.addtime);
            values.put("readtime", book.readtime);
            values.put("updatetime", book.updatetime);
            values.put(COLUMN_DELETE, book.deleteflag);
            values.put(COLUMN_UPDATE, book.updateflag);
            values.put("booktype", book.booktype);
            contentValues[i] = values;
        }
        contentResolver.bulkInsert(uri, contentValues);
    }

    /**
     * 插入单本书籍
     *
     * @param contentResolver 内容解析器
     * @param uri             内容地址
     * @param book            插入的书籍
     */
    public static void insertSingleBook(ContentResolver contentResolver, Uri uri, BookItem book) {
        // Sets an empty lastchapter to "0" on the passed object for any booktype, then inserts
        // through a one-element bulkInsert.
        if (TextUtils.isEmpty(book.lastchapter)) {
            book.lastchapter = "0";
        }
        ContentValues[] contentValues = new ContentValues[1];
        ContentValues values;
        values = new ContentValues();
        values.put("id", book.id);
        values.put("title", book.title);
        values.put("author", book.author);
        values.put("cover", book.cover);
        values.put("description", book.description);
        values.put("lastchapter", book.lastchapter);
        values.put("path", book.path);
        values.put("status", book.status);
        values.put("type", book.recommendtype);
        values.put("chaptercounts", book.chaptercounts);
        values.put("displayorder", book.displayorder);
        values.put("lastchapterpos", book.lastchapterpos);
        values.put("addtime", book.addtime);
        values.put("readtime", book.readtime);
        values.put("updatetime", book.updatetime);
        values.put(COLUMN_DELETE, book.deleteflag);
        values.put(COLUMN_UPDATE, book.updateflag);
        values.put("booktype", book.booktype);
        contentValues[0] = values;
        contentResolver.bulkInsert(uri, contentValues);
    }

    /**
     * 默认插入至本地数据库表
     *
     * @param book
     */
    public static void insertSingleBook(BookItem book) {
        // Uses the resolver from X5Read.getInstance(), not getApplication(), together with the
        // shelf content URI.
        insertSingleBook(X5Read.getInstance().getContentResolver(), Uri.parse(ShelfConstants.CONTENT_URI), book);
    }

    /**
     * 批量更新数据库
     *
     * @param contentResolver 内容解析器
     * @param uri             内容地址
     * @param books           更新的书籍列表
     * @param updateColumn    更新的列(COLUMN_DELETE/COLUMN_UPDATE)
     */
    public static void updateBooks(ContentResolver contentResolver, Uri uri, List<BookItem> books, String updateColumn) {
        // Holds one column value shared by every book in the batch. The flag of the first book
        // that takes the batched branch fixes it, and later books' flags are not read. For
        // example, books A and B with flags 1 and then 0 both get an update carrying 1.
        ContentValues values = new ContentValues();
        String whereargs = "";
        for (int i = 0; i < books.size(); i++) {
            BookItem book = books.get(i);
            if (COLUMN_DELETE.equals(updateColumn)) {
                // Only this case removes a row at once. Online books, and local books whose
                // deleteflag is not 1, are flagged through the batched update below.
                if (book.booktype == 0 && book.deleteflag == 1) {
                    // 本地图书直接按路径删除
                    contentResolver.delete(uri, "path = ?", new String[]{book.path});
                } else {
                    // Ids are joined with "##" after each one, e.g. ids 7 and 9 give "7##9##".
                    whereargs += book.id + "##";
                    if (values.size() == 0) {
                        values.put(COLUMN_DELETE, book.deleteflag);
                    }
                }
            } else if (COLUMN_UPDATE.equals(updateColumn)) {
                // Every book joins the batch here regardless of type. An updateColumn matching
                // neither constant leaves whereargs empty, so nothing is written.
                whereargs += book.id + "##";
                if (values.size() == 0) {
                    values.put(COLUMN_UPDATE, book.updateflag);
                }
            }
        }
        // Skipped when no book reached the batch, e.g. an empty list or only path deletions.
        if (!TextUtils.isEmpty(whereargs)) {
            // Cuts the trailing separator, so "7##9##" becomes "7##9" and a single book's "7##"
            // becomes "7". The result is bound as the one argument of id = ?.
            whereargs = whereargs.substring(0, whereargs.lastIndexOf("##"));
            contentResolver.update(uri, values, "id = ?", new String[]{whereargs});
        }
    }

    /**
     * Overwrites every column except id on the row whose id equals book.id, taking all values from
     * the object as it stands.
     */
    public static void updateSingleBook(ContentResolver contentResolver, Uri uri, BookItem book) {
        ContentValues values = new ContentValues();
        values.put("title", book.title);
        values.put("author", book.author);
        values.put("cover", book.cover);
        values.put("description", book.description);
        values.put("lastchapter", book.lastchapter);
        values.put("path", book.path);
        values.put("status", book.status);
        values.put("type", book.recommendtype);
        values.put("chaptercounts", book.chaptercounts);
        values.put("displayorder", book.displayorder);
        values.put("lastchapterpos", book.lastchapterpos);
        values.put("addtime", book.addtime);
        values.put("readtime", book.readtime);
        values.put("updatetime", book.updatetime);
        values.put(COLUMN_DELETE, book.deleteflag);
        values.put(COLUMN_UPDATE, book.updateflag);
        values.put("booktype", book.booktype);
        contentResolver.update(uri, values, "id = ?", new String[]{book.id});
    }

    /**
     * Same update through the application's resolver and the shelf content URI.
     */
    public static void updateSingleBook(BookItem book) {
        updateSingleBook(X5Read.getApplication().getContentResolver(), Uri.parse(ShelfConstants.CONTENT_URI), book);
    }

    /**
     * Purges rows already soft-deleted with deleteflag 1.
     */
    public static void deleteByDel(ContentResolver contentResolver, Uri uri) {
        contentResolver.delete(uri, COLUMN_DELETE + " = ?", new String[]{"1"});
    }

    /**
     * Removes every online row regardless of deleteflag; insertOnlineBooks calls this before
     * re-inserting.
     */
    public static void deleteByOnline(ContentResolver contentResolver, Uri uri) {
        contentResolver.delete(uri, "booktype = ?", new String[]{"1"});
    }

    /**
     * Passes no selection, so the provider receives no row filter; resetBooks calls this before
     * its insert.
     */
    public static void deleteAll(ContentResolver contentResolver, Uri uri) {
        contentResolver.delete(uri, null, null);
    }


    /**
     * True when at least one row has this id, whether or not it is marked deleted; the cursor is
     * closed after the first row is checked.
     */
    public static boolean contains(ContentResolver contentResolver, Uri uri, String bookId) {
        Cursor cursor = contentResolver.query(uri, null, "id = ?", new String[]{bookId}, null);
        boolean found = cursor != null && cursor.moveToNext();
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * Same check written out against the application's resolver and the shelf content URI.
     */
    public static boolean contains(String bookId) {
        ContentResolver contentResolver = X5Read.getApplication().getContentResolver();
        Cursor cursor = contentResolver.query(Uri.parse(ShelfConstants.CONTENT_URI), null, "id = ?", new String[]{bookId}, null);
        boolean found = cursor != null && cursor.moveToNext();
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * 判断该文件在列表中是否存在
     *
     * @param file 文件
     * @param list 列表
     * @return 存在true
     */
    public static boolean contains(File file, List<BookItem> list) {
        // Both name and absolute path must match exactly, with case counted; an empty list returns
        // false.
        for (BookItem book : list) {
            //此处不仅需判断文件名还需判断路径，避免文件名重复覆盖
            if (file.getName().equals(book.title) && file.getAbsolutePath().equals(book.path)) {
                return true;
            }
        }
        return false;
    }

    public static BookItem file2Book(File file) {
        BookItem book = new BookItem();
        // The id is lastModified plus a random non-negative int, summed as a long and turned into
        // text: 1000 and 42 give "1042".
        book.id = (file.lastModified() + new Random().nextInt(Integer.MAX_VALUE)) + "";
        book.title = file.getName();
        book.author = "本地书籍";
        // Added and read times are the current time in seconds, while updatetime is the file's own
        // modification time in seconds.
        book.addtime = (int) (System.currentTimeMillis() / 1000);
        book.readtime = book.addtime;
        book.updatetime = (int) (file.lastModified() / 1000);
        book.lastchapterpos = 0;
        // insertBooks keeps this empty lastchapter for a local book, whereas insertSingleBook
        // would set it to "0".
        book.displayorder = -1;
        book.lastchapter = "";
        book.booktype = 0;//本地图书
        book.path = file.getAbsolutePath();
        return book;
    }


}
