/*
 * A process-wide registry that hands out one SQLiteOpenHelper per string key and closes helpers on
 * request. The instance is a lazily built singleton guarded by double-checked locking on a
 * volatile field, and every method that touches the map is synchronized. On the first request for
 * a key, open picks the helper class from a TYPE_ constant. Later requests for the same key return
 * the cached helper whatever type they pass. openBookDb and closeBookDb prefix the key with
 * "book_" but share the same map as open and close.
 */
package com.lib.basicframwork.db;

import android.database.sqlite.SQLiteOpenHelper;

import com.lib.basicframwork.BaseApplication;

import java.util.HashMap;
import java.util.Map;

public class DBManager {

    /**
     * volatile so another thread never sees a partly constructed instance through the
     * unsynchronized first check.
     */
    private static volatile DBManager instance;
    /**
     * A plain HashMap, guarded only by the synchronized methods below.
     */
    private Map<String, SQLiteOpenHelper> helperMap = new HashMap<String, SQLiteOpenHelper>();

    public static final int TYPE_SHELF   =   1;
    public static final int TYPE_CONTENT =   2;
    public static final int TYPE_SEARCH  =   3;
    public static final int TYPE_LABEL   =   4;
    public static final int TYPE_HISTORY =   5;
    public static final int TYPE_BOOK    =   6;

    public static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null)
                    instance = new DBManager();
            }
        }
        return instance;
    }

    private DBManager() {
    }


    /**
     * For example, openBookDb("42") uses the key "book_42", which is also the database file name.
     * If that key was first opened through open() with another type, the cast throws
     * ClassCastException.
     */
    public synchronized BookDbOpenHelper openBookDb(String uniqueFlag) {
        String key = "book_"+uniqueFlag;
        SQLiteOpenHelper helper = helperMap.get(key);
        if (helper == null) {
            helper = createSQLiteHelper(key, TYPE_BOOK);
            helperMap.put(key, helper);
        }
        return (BookDbOpenHelper)helper;
    }

    public synchronized void closeBookDb(String uniqueFlag) {
        String key = "book_"+uniqueFlag;
        SQLiteOpenHelper helper = helperMap.get(key);
        if (helper != null) {
            // Removed before closing, so the next open for this key builds a new helper.
            helperMap.remove(key);
            helper.close();
        }
    }

    /**
     * type is consulted only when nothing is cached under uniqueFlag.
     */
    public synchronized SQLiteOpenHelper open(String uniqueFlag, int type) {
        SQLiteOpenHelper helper = helperMap.get(uniqueFlag);
        if (helper == null) {
            helper = createSQLiteHelper(uniqueFlag, type);
            helperMap.put(uniqueFlag, helper);
        }
        return helper;
    }

    public synchronized void close(String uniqueFlag) {
        SQLiteOpenHelper helper = helperMap.get(uniqueFlag);
        if (helper != null) {
            helperMap.remove(uniqueFlag);
            helper.close();
        }
    }

    public synchronized void closeAll() {
        // Closes each helper while iterating, then clears the map afterwards, so the key set is
        // never changed during the loop.
        for (String key : helperMap.keySet()) {
            helperMap.get(key).close();
        }
        helperMap.clear();
    }

    private SQLiteOpenHelper createSQLiteHelper(String uniqueFlag, int type) {
        switch (type) {
            case TYPE_SHELF:
                // Obtained through ShelfDbHelper.getInstance rather than a constructor, unlike the
                // other types.
                return ShelfDbHelper.getInstance(BaseApplication.getApplication(), uniqueFlag);
            case TYPE_CONTENT:
                return new ContentDbHelper(BaseApplication.getApplication(), uniqueFlag);
            case TYPE_SEARCH:
                return new SearchDbHelper(BaseApplication.getApplication(), uniqueFlag);
            case TYPE_LABEL:
                return new LabelDbHelper(BaseApplication.getApplication(), uniqueFlag);
            case TYPE_HISTORY:
                return new ReadHistoryDbHelper(BaseApplication.getApplication(), uniqueFlag);
            case TYPE_BOOK:
                return BookDbOpenHelper.with(BaseApplication.getApplication(), uniqueFlag);
            default:
                // Any type other than the six constants throws.
                throw new RuntimeException("this sqlite helper is impossible");
        }

    }

}
