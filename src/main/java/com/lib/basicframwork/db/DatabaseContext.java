/*
 * A context wrapper that places SQLite database files in a "database" folder under the app's
 * external files directory, or under the internal files directory when external storage is
 * unavailable. A SQLiteOpenHelper built with this context, as BookDbOpenHelper.with does, finds
 * and opens its file through these overrides. Both openOrCreateDatabase overloads go through
 * getDatabasePath and ignore the mode, factory and error handler they receive.
 */
package com.lib.basicframwork.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.lib.basicframwork.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public class DatabaseContext extends ContextWrapper {


    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        try {
            // getExternalFilesDir(null) returns null when external storage is not available, hence
            // the fallback to internal storage.
            File baseFile = getExternalFilesDir(null);
            if (baseFile == null) {
                baseFile = getFilesDir();
            }

            File dbFolder = new File(baseFile, "database");

            // A failed mkdirs is only logged; the createNewFile below then throws IOException,
            // which ends in the IllegalStateException.
            if (!dbFolder.exists() && !dbFolder.mkdirs()) {
                LogUtils.e(getClass().getSimpleName(), "database dir initialize failed");
            }
            File dbFile = new File(dbFolder, name);
            LogUtils.e(getClass().getSimpleName(), dbFile.getAbsolutePath());
            // Creates an empty file ahead of time; SQLite treats a zero-length file as a new
            // database.
            if (!dbFile.exists() && !dbFile.createNewFile()) {
                LogUtils.e(getClass().getSimpleName(), "db file initialize failed");
            }
            return dbFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException.
        throw new IllegalStateException("db file initialize failed: " + name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        File dbFile = getDatabasePath(name);
        // mode and factory are ignored, and the file is opened with no cursor factory.
        return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        File dbFile = getDatabasePath(name);
        return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
    }

}
