/*
 * Carries the outcome of loading one chapter's raw text: a state, the book ID, the directory
 * entry, a record ID, an optional message and, on success, the text itself. The static factories
 * fill every field at once. The chained setters let callers adjust a result afterwards. Callers
 * test the result through isSuccess, isEmpty and isNotBuy rather than reading the state directly.
 */
package com.dortetix.xiangread.newread.content;

import android.text.TextUtils;

import com.dortetix.xiangread.newread.entity.Catalog;

public class ChapterLoadResult {
    public enum LoadState{
        success,
        failed,
        no_buy,
        no_content
    }

    /**
     * Only createSuccess or setContent fill this; results from the other factories leave it null.
     */
    private String content = null;
    private LoadState state;//加载状态
    private String tipMsg;//失败信息
    private int bookId;//小说ID
    private Catalog chapter;//章节
    private String recId;//记录ID

    public ChapterLoadResult setContent(String content) {
        this.content = content;
        return this;
    }

    public LoadState getState() {
        return state;
    }

    public ChapterLoadResult setState(LoadState state){
        this.state = state;
        return this;
    }


    public String getTipMsg() {
        return tipMsg;
    }

    public ChapterLoadResult setTipMsg(String tipMsg){
        this.tipMsg = tipMsg;
        return this;
    }

    public int getBookId(){
        return bookId;
    }

    public ChapterLoadResult setBookId(int bookId){
        this.bookId = bookId;
        return this;
    }

    public Catalog getChapter(){
        return chapter;
    }

    public ChapterLoadResult setChapter(Catalog chapter){
        this.chapter = chapter;
        return this;
    }
    public String getRecId(){
        return recId;
    }

    public ChapterLoadResult setRecId(String recId){
        this.recId = recId;
        return this;
    }


    /**
     * Empty content is not treated as success: TextUtils.isEmpty counts both null and "", so
     * createSuccess(12, cat, "r", "") returns a no_content result whose isEmpty is true and
     * isSuccess false.
     */
    static public ChapterLoadResult createSuccess(int bookId, Catalog catalog, String recId, String content){
        ChapterLoadResult result = new ChapterLoadResult();
        if(TextUtils.isEmpty(content))
            return createContentEmpty(bookId, catalog, recId);

        result.bookId = bookId;
        result.chapter = catalog;
        result.recId = recId;
        result.state = LoadState.success;
        result.tipMsg = null;
        result.content = content;
        return result;
    }

    /**
     * errMsg becomes the tip message, and content stays null.
     */
    static public ChapterLoadResult createFailed(int bookId, Catalog cata, String recId, String errMsg){
        ChapterLoadResult result = new ChapterLoadResult();
        result.bookId = bookId;
        result.chapter = cata;
        result.state = LoadState.failed;
        result.recId = recId;
        result.tipMsg = errMsg;
        return result;
    }

    static public ChapterLoadResult createContentEmpty(int bookId, Catalog cata, String recId){
        ChapterLoadResult result = new ChapterLoadResult();
        result.bookId = bookId;
        result.chapter = cata;
        result.recId = recId;
        result.state = LoadState.no_content;
        result.tipMsg = null;
        return result;
    }

    static public ChapterLoadResult createNoBuy(int bookId, Catalog cata, String recId){
        ChapterLoadResult result = new ChapterLoadResult();
        result.bookId = bookId;
        result.chapter = cata;
        result.recId = recId;
        result.state = LoadState.no_buy;
        result.tipMsg = null;
        return result;
    }

    public boolean isEmpty(){
        return state == LoadState.no_content;
    }

    /**
     * Also checks the text, so a success state set through setState without any content still
     * reports false.
     */
    public boolean isSuccess(){
        return state == LoadState.success && !TextUtils.isEmpty(content);
    }

    public boolean isNotBuy(){
        return state == LoadState.no_buy;
    }


    public String getContent() {
        return content;
    }
}
