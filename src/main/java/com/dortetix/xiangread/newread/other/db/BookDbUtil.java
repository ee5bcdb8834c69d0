/*
 * Static helpers that route catalogue, chapter and bookmark operations for one book to that book's
 * database. Each method gets the shared DBManager, opens the database for the given bookId with
 * openBookDb, and forwards its arguments unchanged, returning whatever that database returns. None
 * of the methods keep the opened database or add checks of their own. Behaviour on missing ids,
 * empty lists or failures is therefore decided by the per-book database class.
 */
package com.dortetix.xiangread.newread.other.db;

import com.lib.basicframwork.db.DBManager;
import com.lib.basicframwork.db.bean.BookLabel;
import com.lib.basicframwork.db.bean.CatalogInfo;
import com.lib.basicframwork.db.bean.ChapterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节、书签数据库工具类
 */
public class BookDbUtil {

    //=================目录数据操作===============

    public static boolean existCatalogInfo(String bookId, String cid) {
        DBManager manager = DBManager.getInstance();
        return manager.openBookDb(bookId).existCatalogInfo(cid);
    }

    public static CatalogInfo getCatalogInfo(String bookId,String cid) {
        DBManager manager = DBManager.getInstance();
        return manager.openBookDb(bookId).getCatalogInfo(cid);
    }

    /**
     * A non-null list is emptied first so that afterwards it holds only this book's catalogue,
     * which the book database's getCatalogInfoList fills in.
     */
    public static void getCatalogInfoList(String bookId, List<CatalogInfo> list) {
        if(list==null)list = new ArrayList<>();
        else list.clear();
        DBManager manager = DBManager.getInstance();
        manager.openBookDb(bookId).getCatalogInfoList(list);
    }

    /**
     * Passes the whole list in one call; the book database decides how existing entries are
     * treated.
     */
    public static void insertCatalogInfos(String bookId, List<CatalogInfo> list) {
        DBManager manager = DBManager.getInstance();
        manager.openBookDb(bookId).insertCatalogInfos(list);
    }

    public static int getCatalogInfoCount(String bookId) {
        DBManager manager = DBManager.getInstance();
        return manager.openBookDb(bookId).getCatalogInfoCount();
    }

    /**
     * Clears only this book's catalogue entries, since the database is chosen by bookId.
     */
    public static void clearCatalogInfos(String bookId) {
        DBManager manager = DBManager.getInstance();
        manager.openBookDb(bookId).clearCatalogInfos();
    }

    //========================章节信息操作=============================

    public static boolean existChapterInfo(String bookId, String cid) {
        DBManager manager = DBManager.getInstance();
        return manager.openBookDb(bookId).existChapterInfo(cid);
    }

    public static ChapterInfo getChapterInfo(String bookId, String cid) {
        DBManager manager = DBManager.getInstance();
        return manager.openBookDb(bookId).getChapterInfo(cid);
    }

    public static void insertChapterInfo(String bookId, ChapterInfo info) {
        DBManager manager = DBManager.getInstance();
        manager.openBookDb(bookId).insertChapterInfo(info);
    }

    public static void deleteChapterInfo(String bookId, String cid) {
        DBManager manager = DBManager.getInstance();
        manager.openBookDb(bookId).deleteChapterInfo(cid);
    }

    /**
     * Affects every chapter record of the given book, not a single chapter.
     */
    public static void deleteChapterInfos(String bookId) {
        DBManager manager = DBManager.getInstance();
        manager.openBookDb(bookId).deleteChapterInfos();
    }

    //===========================书签操作================================

    public static boolean existMark(String bookId,String cid,int[] wordRegion) {
        // A bookmark is looked up by chapter id together with the wordRegion array, which is
        // passed through unchanged.
        DBManager manager = DBManager.getInstance();
        return manager.openBookDb(bookId).existMark(cid,wordRegion);
    }

    public static void insertMark(String bookId,BookLabel data) {
        DBManager manager = DBManager.getInstance();
        manager.openBookDb(bookId).insertMark(data);
    }

    public static void getMarkList(String bookId,List<BookLabel> list) {
        // Same pattern as getCatalogInfoList: a given list is emptied before the book database
        // adds this book's bookmarks.
        if(list==null)list = new ArrayList<>();
        else list.clear();
        DBManager manager = DBManager.getInstance();
        manager.openBookDb(bookId).getMarkList(list);
    }

    public static int getMarkCount(String bookId) {
        DBManager manager = DBManager.getInstance();
        return manager.openBookDb(bookId).getMarkCount();
    }

    public static void deleteMark(String bookId,BookLabel data) {
        DBManager manager = DBManager.getInstance();
        manager.openBookDb(bookId).deleteMark(data);
    }

    public static void deleteChapterMark(String bookId,String cid) {
        // Removes the bookmarks of one chapter; deleteMarks below removes all of the book's
        // bookmarks.
        DBManager manager = DBManager.getInstance();
        manager.openBookDb(bookId).deleteChapterMark(cid);
    }

    public static void deleteMarks(String bookId) {
        DBManager manager = DBManager.getInstance();
        manager.openBookDb(bookId).deleteMarks();
    }

    public static BookLabel getMark(String bookId, String currentChapterId, int[] wordRegion) {
        DBManager manager = DBManager.getInstance();
        // Returns the bookmark for the chapter and word range as the book database resolves it.
        return manager.openBookDb(bookId).getMark(currentChapterId,wordRegion);
    }
}
