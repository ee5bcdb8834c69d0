/*
 * Stores a book's directory and chapter text as files, with one folder per book inside
 * PathUtil.getCacheBookPath(). The directory is kept in dir.info as Gson JSON of DirInfo, and each
 * chapter is a file named after its chapterId; for bookId 123 and chapterId 456 the files are
 * <cache>/123/dir.info and <cache>/123/456. Both save methods write to a temporary file first and
 * then rename it onto the final path. The clear methods delete the book folder, the directory file
 * or one chapter file.
 */
package com.dortetix.xiangread.newread.content;

import android.text.TextUtils;

import com.dortetix.xiangread.newutil.FileHelper;
import com.dortetix.xiangread.newutil.PathUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

/**
 * 只管理章节和目录的缓存
 */

public class CacheHelper {

    public static void clearBookCache(String bookId) {
        // Removes the book's whole folder, so the directory and every cached chapter go together.
        FileHelper.deleteFileDirectory(new File(bookCachePath(bookId)));
    }

    public static void clearChapterCache(String bookId, String chapterId) {
        if (TextUtils.isEmpty(chapterId) || TextUtils.isEmpty(bookId)) {
            return;
        }
        FileHelper.deleteFileDirectory(new File(chapterCacheFilePath(bookId, chapterId)));
    }


    public static void clearDirCache(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        FileHelper.deleteFileDirectory(new File(dirPath(bookId)));
    }


    /**
     * Returns null when dir.info is absent or cannot be read or parsed; callers treat null as no
     * cache.
     */
    public static DirInfo loadCacheCatalog(String bookId) {
        String path = dirPath(bookId);
        if (FileHelper.isFileExist(path)) {
            try {
                String json = FileHelper.readFile2String(path, "utf-8");
                return new Gson().fromJson(json, DirInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    /**
     * 目录先写入临时文件,再重命名为目录缓存文件
     *
     * @param bookId
     * @param dirInfo
     * @return 是否保存成功
     */
    public static boolean saveDirToCacheSync(String bookId, DirInfo dirInfo) {
        boolean result = false;
        // An empty directory is never written, so an existing dir.info stays as it is.
        if (TextUtils.isEmpty(bookId) || dirInfo == null || dirInfo.isEmpty()) {
            return result;
        }

        String selfPath = dirPath(bookId);
        // The temporary name sits next to dir.info; for bookId 123 it is .../123/dir.info_123_dir.
        final String id = selfPath + "_" + bookCacheId(bookId) + "_dir";

        try {
            String endStr = new Gson().toJson(dirInfo);
            // A failed write is only logged; success below depends on the temporary file existing.
            FileHelper.writeFromBuffer(id, endStr.getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (FileHelper.isFileExist(id)) {
            FileHelper.renameFile(id, selfPath);
            result = true;
        }
        return result;
    }

    public static boolean isChapterCached(String bookId, String chapterId) {
        return FileHelper.isFileExist(chapterCacheFilePath(bookId, chapterId));
    }

    /**
     * 不做任何防护,只给最真实的内容
     *
     * @param bookId
     * @param chapterId
     * @return
     */
    public static String loadChapterContent(String bookId, String chapterId) {
        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(chapterId)) {
            if (isChapterCached(bookId, chapterId)) {
                return FileHelper.readFile2String(chapterCacheFilePath(bookId, chapterId), "utf-8");
            }
        }
        // An empty string, not null, stands for missing ids or for no cached file.
        return "";
    }

    /**
     * 章节内容缓存到文件
     *
     * @param bookId
     * @param chapterId
     * @param bookContent
     * @return 是否缓存成功
     */
    public static boolean saveChapterCache(String bookId, String chapterId, String bookContent) {

        if (TextUtils.isEmpty(bookContent)) {
            return false;
        }
        String idPath = chapterCacheFilePath(bookId, chapterId);
        // Adding the current time in milliseconds gives each save its own temporary file.
        final String selfPath = idPath + "_t" + System.currentTimeMillis();
        // The book folder is created before the temporary file is written into it.
        FileHelper.creatDirs(bookCachePath(bookId));
        boolean result = false;
        try {
            FileHelper.writeFromBuffer(selfPath, bookContent.getBytes("utf-8"));
            if (FileHelper.isFileExist(selfPath)) {
                FileHelper.renameFile(selfPath, idPath);
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String bookCachePath(String bookId) {
        return PathUtil.getCacheBookPath() + "/" + bookCacheId(bookId);
    }

    private static String bookCacheId(String bookId) {
        return bookId;
    }

    public static String dirPath(String bookId) {
        return bookCachePath(bookId) + "/dir.info";
    }

    public static String chapterCacheFilePath(String bookId, String chapterId) {
        return PathUtil.getCacheBookPath() + "/" + bookCacheId(bookId) + "/" + chapterId;
    }

    public static void cleanAllBookCache() {
        FileHelper.deleteFileDirectory(new File(allBookCachePath()));
    }

    public static String allBookCachePath() {
        return PathUtil.getCacheBookPath();
    }
}
