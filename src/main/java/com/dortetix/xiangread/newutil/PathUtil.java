/*
 * Lazily builds a fixed set of cache directory paths under one folder, placed on external storage
 * when it is mounted and writable, or in the app's internal cache dir otherwise. Each getter calls
 * checkState, which runs init only while any of the four paths is still empty, so the directories
 * are created on first access. init posts an EventBus Message carrying a success or failure code
 * so listeners learn the outcome.
 */
package com.dortetix.xiangread.newutil;

import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;

import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.common.BusCode;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class PathUtil {
    /**
     * Folder name appended to the root path; all four cache paths derive from it.
     */
    private static final String rootDir = "mfzsX5Read_1010";

    private static String CACHE_PATH;
    private static String CACHE_PATH_HIDE;
    private static String CACHE_BOOK_PATH;
    private static String CACHE_RECOMMENDS_PATH;

    public static String getCachePathHide() {
        checkState();
        return CACHE_PATH_HIDE;
    }

    public static String getCacheBookPath() {
        checkState();
        return CACHE_BOOK_PATH;
    }

    public static String getCacheRecommendsPath() {
        checkState();
        return CACHE_RECOMMENDS_PATH;
    }

    /**
     * Returns true only when all four paths are set after the optional init; the getters ignore
     * this result and return whatever value the field holds.
     */
    public static boolean checkState() {
        if (TextUtils.isEmpty(CACHE_PATH) || TextUtils.isEmpty(CACHE_PATH_HIDE) || TextUtils.isEmpty(CACHE_BOOK_PATH)
                || TextUtils.isEmpty(CACHE_RECOMMENDS_PATH)) {
            init();
        }
        return !TextUtils.isEmpty(CACHE_PATH) && !TextUtils.isEmpty(CACHE_PATH_HIDE) && !TextUtils.isEmpty(CACHE_BOOK_PATH) && !TextUtils.isEmpty(CACHE_RECOMMENDS_PATH);
    }

    public static void init() {
        try {
            CACHE_PATH = getRootPath() + "/" + rootDir;
            CACHE_PATH_HIDE = CACHE_PATH + "/.cache";
            CACHE_BOOK_PATH = CACHE_PATH + "/bookcache";
            CACHE_RECOMMENDS_PATH = CACHE_PATH + "/recommends";
            // Parent is created before its subfolders; an exception from any step lands in the
            // catch and posts the failure event, while path fields already assigned keep their
            // values.
            FileHelper.creatDirs(CACHE_PATH);
            FileHelper.creatDirs(CACHE_PATH_HIDE);
            FileHelper.creatDirs(CACHE_BOOK_PATH);
            FileHelper.creatDirs(CACHE_RECOMMENDS_PATH);
            EventBus.getDefault().post(Message.obtain(null, BusCode.BUS_EVT_PATH_INITED));
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(Message.obtain(null, BusCode.BUS_EVT_PATH_INITED_FAILED));
        }
    }

    private static String getRootPath() {
        String rootPath = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File sdcardFile = Environment.getExternalStorageDirectory();
                if (sdcardFile != null && sdcardFile.canWrite()) {
                    rootPath = sdcardFile.getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback used when storage is not mounted, the directory is not writable, or the check
        // threw.
        if (TextUtils.isEmpty(rootPath)) {
            rootPath = X5Read.getApplication().getCacheDir().getPath();
        }
        return rootPath;
    }
}
