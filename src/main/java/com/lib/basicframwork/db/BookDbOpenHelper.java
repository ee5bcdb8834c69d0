/*
 * Keeps one SQLite database per book with three tables: a catalog of chapter id, title and vip
 * flag, a store of chapter text keyed by chapter id, and a table of labels located by chapter id
 * plus an integer place. The static with() wraps the context in DatabaseContext, so the file is
 * created under that wrapper's database folder. The private constructor opens a writable database
 * at once, and every method reuses it through the shared field. Catalog and chapter rows are
 * written with "insert or replace", so a repeated chapter id overwrites the old row. Labels are
 * plain inserts with their own autoincrement id, so repeated labels pile up. List readers append
 * to a list the caller supplies, and single-row readers return null or false when nothing matches.
 */
package com.lib.basicframwork.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lib.basicframwork.db.bean.BookLabel;
import com.lib.basicframwork.db.bean.CatalogInfo;
import com.lib.basicframwork.db.bean.ChapterInfo;

import java.util.List;

public class BookDbOpenHelper extends SQLiteOpenHelper {

    /**
     * Opened once in the constructor and used by every query below, so no method calls
     * getWritableDatabase itself.
     */
    private SQLiteDatabase database;

    /**
     * The label table, and the only table that onUpgrade drops and rebuilds.
     */
    public static final String MARK_TABLE = "BookLabel_new_table";

    public static final String CATALOG_TABLE = "CatalogInfo_table";
    public static final String CHAPTER_TABLE_NAME = "ChapterInfo_table";


    public static final String MARK_COLUMN0_CHAPTER_ID = "chapterId";
    public static final String MARK_COLUMN0_CHAPTER_INDEX = "chapterIndex";
    public static final String MARK_COLUMN1_CHAPTER_TITLE = "title";
    public static final String MARK_COLUMN2_LABEL_CONTENT = "content";
    public static final String MARK_COLUMN3_LABEL_ADDTIME = "addtime";
    public static final String MARK_COLUMN4_LABEL_PLACE = "place";


    /**
     * Same column text as the label table's chapterId, but it lives in a different table.
     */
    public static final String CATALOG_COLUMN0_CHAPTER_ID = "chapterId";
    public static final String CATALOG_COLUMN1_CHAPTER_TITLE = "title";
    public static final String CATALOG_COLUMN2_CHAPTER_ISVIP = "isVip";

    public static final String CHAPTER_COLUMN0_CHAPTER_ID = "chapterId";
    public static final String CHAPTER_COLUMN1_CHAPTER_CONTENT = "content";

    /**
     * DBManager calls this with the key "book_" plus the caller's flag, and that key becomes the
     * database file name inside the DatabaseContext folder.
     */
    public static BookDbOpenHelper with(Context context, String name) {
        return new BookDbOpenHelper(new DatabaseContext(context), name);
    }

    private BookDbOpenHelper(Context context, String name) {
        // Schema version 1 with no cursor factory.
        super(context, name, null, 1);
        // Opening here runs onCreate for a new file, so all three tables exist before any other
        // method can run.
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // chapterId is the primary key, which is what lets "insert or replace" in
        // insertCatalogInfos overwrite an existing chapter instead of adding a second row.
        String sql = String.format("create table if not exists %s (%s VARCHAR PRIMARY KEY ,%s VARCHAR ,%s INTEGER);", CATALOG_TABLE
                , CATALOG_COLUMN0_CHAPTER_ID
                , CATALOG_COLUMN1_CHAPTER_TITLE
                , CATALOG_COLUMN2_CHAPTER_ISVIP
        );
        db.execSQL(sql);

        // Also keyed on chapterId, so insertChapterInfo replaces the stored text for a chapter it
        // has seen before.
        sql = String.format("create table if not exists %s (%s VARCHAR PRIMARY KEY ,%s VARCHAR);", CHAPTER_TABLE_NAME
                , CHAPTER_COLUMN0_CHAPTER_ID
                , CHAPTER_COLUMN1_CHAPTER_CONTENT
        );
        db.execSQL(sql);

        // The id column is the only unique key, so chapterId and place may repeat, and deleteMark
        // removes every row sharing both values.
        sql = String.format("create table if not exists %s ( [id] integer PRIMARY KEY autoincrement, %s VARCHAR ,%s INTEGER ,%s VARCHAR ,%s VARCHAR ,%s INTEGER ,%s INTEGER);", MARK_TABLE,
                MARK_COLUMN0_CHAPTER_ID,
                MARK_COLUMN0_CHAPTER_INDEX,
                MARK_COLUMN1_CHAPTER_TITLE,
                MARK_COLUMN2_LABEL_CONTENT,
                MARK_COLUMN3_LABEL_ADDTIME,
                MARK_COLUMN4_LABEL_PLACE);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Only the label table is dropped; the catalog and chapter tables survive because onCreate
        // uses "if not exists".
        String sql = String.format("drop table if exists %s", MARK_TABLE);
        db.execSQL(sql);

        onCreate(db);
    }

    //----------------------------------------------------------------------------------
    //-----------------------------------目录数据操作-----------------------------------------
    //----------------------------------------------------------------------------------
    public boolean existCatalogInfo(String chapterId) {
        StringBuilder builder = new StringBuilder();
        builder
                .append("select * from ")
                .append(CATALOG_TABLE)
                .append(" where ")
                .append(CATALOG_COLUMN0_CHAPTER_ID)
                .append("=?");
        Cursor cursor = null;
        try {
            // The chapter id is bound as a parameter, not concatenated into the SQL.
            cursor = database.rawQuery(
                    builder.toString(),
                    new String[]{chapterId});
            // moveToNext returns true only if at least one row matched.
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public CatalogInfo getCatalogInfo(String chapterId) {
        StringBuilder builder = new StringBuilder();
        builder
                .append("select * from ")
                .append(CATALOG_TABLE)
                .append(" where ")
                .append(CATALOG_COLUMN0_CHAPTER_ID)
                .append("=?");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    builder.toString(),
                    new String[]{chapterId});
            if (cursor != null && cursor.moveToNext()) {
                CatalogInfo info = new CatalogInfo();
                // Taken from the argument rather than the cursor; the match is an exact equality,
                // so the two are the same.
                info.chapterId = chapterId;
                info.title = cursor.getString(cursor.getColumnIndex(CATALOG_COLUMN1_CHAPTER_TITLE));
                info.isVip = cursor.getInt(cursor.getColumnIndex(CATALOG_COLUMN2_CHAPTER_ISVIP));
                return info;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when no row matched.
        return null;
    }

    /**
     * Appends every catalog row to the given list without clearing it first, in whatever order
     * SQLite returns, since the query has no ORDER BY.
     */
    public void getCatalogInfoList(List<CatalogInfo> list) {
        StringBuilder builder = new StringBuilder();
        builder
                .append("select * from ")
                .append(CATALOG_TABLE);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(builder.toString(), null);
            while (cursor != null && cursor.moveToNext()) {
                CatalogInfo info = new CatalogInfo();
                info.chapterId = cursor.getString(cursor.getColumnIndex(CATALOG_COLUMN0_CHAPTER_ID));
                info.title = cursor.getString(cursor.getColumnIndex(CATALOG_COLUMN1_CHAPTER_TITLE));
                info.isVip = cursor.getInt(cursor.getColumnIndex(CATALOG_COLUMN2_CHAPTER_ISVIP));
                list.add(info);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    public void insertCatalogInfos(List<CatalogInfo> list) {
        // A null or empty list returns before a transaction is opened.
        if (list == null || list.size() <= 0) {
            return;
        }
        try {
            // The whole batch runs in one transaction. If any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row. The
            // exception is only printed, so the caller sees no failure.
            database.beginTransaction();
            String sql = "insert or replace into " + CATALOG_TABLE + "(" + CATALOG_COLUMN0_CHAPTER_ID + "," + CATALOG_COLUMN1_CHAPTER_TITLE + "," + CATALOG_COLUMN2_CHAPTER_ISVIP + ") values(?,?,?)";
            for (CatalogInfo info : list) {
                database.execSQL(sql, new Object[]{info.chapterId, info.title, info.isVip});
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts by loading every row and reading the cursor size rather than running COUNT(*);
     * returns 0 only if no cursor came back.
     */
    public int getCatalogInfoCount() {
        Cursor cursor = null;
        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append(CATALOG_TABLE);
        try {
            cursor = database.rawQuery(builder.toString(), null);
            if (cursor != null) {
                return cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Empties the catalog only; stored chapter text is untouched.
     */
    public void clearCatalogInfos() {
        StringBuilder builder = new StringBuilder();
        builder.append("delete from ").append(CATALOG_TABLE);
        database.execSQL(builder.toString());
    }

    //----------------------------------------------------------------------------------
    //-----------------------------------章节内容数据操作-----------------------------------------
    //----------------------------------------------------------------------------------
    public boolean existChapterInfo(String chapterId) {
        StringBuilder builder = new StringBuilder();
        builder
                .append("select * from ")
                .append(CHAPTER_TABLE_NAME)
                .append(" where ")
                .append(CHAPTER_COLUMN0_CHAPTER_ID)
                .append("=?");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    builder.toString(),
                    new String[]{chapterId});
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ChapterInfo getChapterInfo(String chapterId) {
        StringBuilder builder = new StringBuilder();
        builder
                .append("select * from ")
                .append(CHAPTER_TABLE_NAME)
                .append(" where ")
                .append(CHAPTER_COLUMN0_CHAPTER_ID)
                .append("=?");
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    builder.toString(),
                    new String[]{chapterId});
            if (cursor != null && cursor.moveToNext()) {
                ChapterInfo info = new ChapterInfo();
                info.chapterId = chapterId;
                info.content = cursor.getString(cursor.getColumnIndex(CHAPTER_COLUMN1_CHAPTER_CONTENT));
                return info;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void insertChapterInfo(ChapterInfo info) {
        // Chapters with a null or empty id are silently skipped.
        if (info == null || TextUtils.isEmpty(info.chapterId)) {
            return;
        }
        String sql = "insert or replace into " + CHAPTER_TABLE_NAME + "(" + CHAPTER_COLUMN0_CHAPTER_ID + "," + CHAPTER_COLUMN1_CHAPTER_CONTENT + ") values(?,?)";
        database.execSQL(sql, new Object[]{info.chapterId, info.content});
    }

    public void deleteChapterInfo(String chapterId) {
        StringBuilder builder = new StringBuilder();
        builder
                .append("delete from ")
                .append(CHAPTER_TABLE_NAME)
                .append(" where ")
                .append(CHAPTER_COLUMN0_CHAPTER_ID)
                .append("=?");
        // execSQL with bind arguments keeps the id out of the SQL text.
        database.execSQL(builder.toString(), new String[]{chapterId});
    }

    /**
     * Removes the text of every chapter; the catalog stays.
     */
    public void deleteChapterInfos() {
        StringBuilder builder = new StringBuilder();
        builder
                .append("delete from ")
                .append(CHAPTER_TABLE_NAME);
        database.execSQL(builder.toString());
    }


    //----------------------------------------------------------------------------------
    //-----------------------------------书评书签详情数据操作-----------------------------------------
    //----------------------------------------------------------------------------------
    public boolean existMark(String chapterId, int[] place) {
        Cursor cursor = null;
        try {
            // Matches a half-open range of places, from place[0] up to but not including place[1]:
            // with {100, 200}, labels at 100 through 199 match but 200 does not. place must hold
            // at least two values. They are bound as strings, but place has INTEGER affinity, so
            // SQLite compares them as numbers.
            cursor = database.rawQuery("select * from " + MARK_TABLE + " where " + MARK_COLUMN0_CHAPTER_ID + " = ? and " + MARK_COLUMN4_LABEL_PLACE + " >= ? and " + MARK_COLUMN4_LABEL_PLACE + " < ?", new String[]{chapterId, String.valueOf(place[0]), String.valueOf(place[1])});
            if (cursor != null && cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            // Any query error is printed and reported as false.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public void insertMark(BookLabel label) {
        // Labels without a chapter id are dropped.
        if (label == null || TextUtils.isEmpty(label.chapterId))
            return;
        try {
            // No id is supplied, so SQLite assigns the next autoincrement value; the insert fails
            // only on an SQLException, which is printed.
            database.execSQL("insert into " + MARK_TABLE + "(" + MARK_COLUMN0_CHAPTER_ID + "," + MARK_COLUMN0_CHAPTER_INDEX + "," + MARK_COLUMN1_CHAPTER_TITLE + "," + MARK_COLUMN2_LABEL_CONTENT + "," + MARK_COLUMN3_LABEL_ADDTIME + "," + MARK_COLUMN4_LABEL_PLACE + ") values(?,?,?,?,?,?)", new Object[]{label.chapterId, label.chapterIndex, label.title, label.content, label.addtime, label.place});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends every stored label to the given list in query order; errors stop the read and keep
     * the labels added so far.
     */
    public void getMarkList(List<BookLabel> list) {
        StringBuilder builder = new StringBuilder();
        builder
                .append("select * from ")
                .append(MARK_TABLE);
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(builder.toString(), null);
            while (cursor != null && cursor.moveToNext()) {
                BookLabel label = new BookLabel();
                label.chapterId = cursor.getString(cursor.getColumnIndex(MARK_COLUMN0_CHAPTER_ID));
                label.chapterIndex = cursor.getInt(cursor.getColumnIndex(MARK_COLUMN0_CHAPTER_INDEX));
                label.title = cursor.getString(cursor.getColumnIndex(MARK_COLUMN1_CHAPTER_TITLE));
                label.content = cursor.getString(cursor.getColumnIndex(MARK_COLUMN2_LABEL_CONTENT));
                label.addtime = cursor.getInt(cursor.getColumnIndex(MARK_COLUMN3_LABEL_ADDTIME));
                label.place = cursor.getInt(cursor.getColumnIndex(MARK_COLUMN4_LABEL_PLACE));
                list.add(label);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


    }

    /**
     * Same row-loading count as getCatalogInfoCount; on any error it returns 0.
     */
    public int getMarkCount() {
        Cursor cursor = null;
        int count = 0;
        StringBuilder builder = new StringBuilder();
        builder.append("select * from ").append(MARK_TABLE);
        try {
            cursor = database.rawQuery(builder.toString(), null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Matches place exactly, not by range, and deletes every label with that chapter id and place.
     * label must be non-null, because only SQLException is caught.
     */
    public void deleteMark(BookLabel label) {
        StringBuilder builder = new StringBuilder();
        builder
                .append("delete from ")
                .append(MARK_TABLE)
                .append(" where ")
                .append(MARK_COLUMN0_CHAPTER_ID)
                .append("=?")
                .append(" and ")
                .append(MARK_COLUMN4_LABEL_PLACE)
                .append("=?");
        try {
            database.execSQL(builder.toString(), new Object[]{label.chapterId, label.place});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all labels of one chapter.
     */
    public void deleteChapterMark(String chapterId) {
        StringBuilder builder = new StringBuilder();
        builder
                .append("delete from ")
                .append(MARK_TABLE)
                .append(" where ")
                .append(MARK_COLUMN0_CHAPTER_ID)
                .append("=?");
        try {
            database.execSQL(builder.toString(), new Object[]{chapterId});
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every label in this book's database.
     */
    public void deleteMarks() {
        StringBuilder builder = new StringBuilder();
        builder
                .append("delete from ")
                .append(MARK_TABLE);
        try {
            database.execSQL(builder.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public BookLabel getMark(String chapterId, int[] range) {
        Cursor cursor = null;
        BookLabel label = null;
        try {
            // Uses the same half-open place range as existMark but returns only the first matching
            // row; the query does not fix which row that is.
            cursor = database.rawQuery("select * from " + MARK_TABLE + " where " + MARK_COLUMN0_CHAPTER_ID + " = ? and " + MARK_COLUMN4_LABEL_PLACE + " >= ? and " + MARK_COLUMN4_LABEL_PLACE + " < ?", new String[]{chapterId, String.valueOf(range[0]), String.valueOf(range[1])});
            if (cursor != null && cursor.moveToNext()) {
                label = new BookLabel();

                label.chapterId = chapterId;
                label.chapterIndex = cursor.getInt(cursor.getColumnIndex(MARK_COLUMN0_CHAPTER_INDEX));
                label.title = cursor.getString(cursor.getColumnIndex(MARK_COLUMN1_CHAPTER_TITLE));
                label.content = cursor.getString(cursor.getColumnIndex(MARK_COLUMN2_LABEL_CONTENT));
                label.addtime = cursor.getInt(cursor.getColumnIndex(MARK_COLUMN3_LABEL_ADDTIME));
                label.place = cursor.getInt(cursor.getColumnIndex(MARK_COLUMN4_LABEL_PLACE));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reset so a half-filled label is never returned after an error.
            label = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return label;
    }
}
