/*
 * Opens the app's xiang5.db SQLite database through OrmLite and gives access to the BookInfo
 * table. A single process-wide instance is built lazily on the application context. The BookInfo
 * DAO is also created lazily on first use and then cached. Reads go through getBookInfo; writes go
 * through createOrUpdateBookInfo or insertOrUpdate, both of which insert a new row or update the
 * row with the same id.
 */
package com.dortetix.xiangread.util.newdatebase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.writecenter.entity.BookInfo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class NewDBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "xiang5.db";
    private static final int DB_VERSION = 1;

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed helper
     * to other threads.
     */
    private static volatile NewDBHelper instance;
    private volatile Dao<BookInfo, String> bookInfoDao;
    private final Object _lock = new Object();

    private NewDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static NewDBHelper getInstance() {
        if (instance == null) {
            synchronized (NewDBHelper.class) {
                if (instance == null) {
                    instance = new NewDBHelper(X5Read.getApplication());
                }
            }
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, BookInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
        // Only a database at version 1 gets the last_sync_time column, and since DB_VERSION is
        // still 1 this runs only after the version is raised. A failure, such as the column
        // already existing, is printed and the upgrade carries on.
        if (oldVer == 1) {
            try {
                database.execSQL("ALTER TABLE t_cache_book ADD last_sync_time INTEGER");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public BookInfo getBookInfo(String id) {
        Dao<BookInfo, String> dao = getBookInfoDao();
        // Returns null for an empty id, for a DAO that could not be created, for a missing row and
        // on a query error.
        if (dao == null || TextUtils.isEmpty(id)) {
            return null;
        }
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void createOrUpdateBookInfo(BookInfo bookInfo) {
        Dao<BookInfo, String> dao = getBookInfoDao();
        if (bookInfo != null && dao != null) {
            // Writes here lock _lock, while insertOrUpdate locks the helper itself, so the two
            // methods do not exclude each other.
            synchronized (_lock) {
                try {
                    dao.createOrUpdate(bookInfo);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Dao<BookInfo, String> getBookInfoDao() {
        if (bookInfoDao == null) {
            try {
                synchronized (_lock) {
                    // If getDao throws, the field stays null and the next call tries again.
                    if (bookInfoDao == null) {
                        bookInfoDao = getDao(BookInfo.class);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return bookInfoDao;
    }

    public void insertOrUpdate(BookInfo data) {
        if (data == null)
            return;

        Dao<BookInfo, String> dao = getBookInfoDao();

        synchronized (this) {
            try {
                dao.createOrUpdate(data);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

}
