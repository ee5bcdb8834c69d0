/*
 * Carries the outcome of parsing one chapter into a paginated Chapter, with the same states as the
 * raw load result plus an isFailed check. The factories choose the state from the Chapter they are
 * given. The success and no-buy factories both downgrade a null Chapter, or one with no pages, to
 * no_content. The parsed Chapter is kept in retChapter, which can be read both as a public field
 * and through its getter and setter.
 */
package com.dortetix.xiangread.newread.content;

import com.dortetix.xiangread.newread.entity.Catalog;
import com.dortetix.xiangread.newread.entity.Chapter;

public class ChapterParserResult {
    public enum LoadState{
        success,
        failed,
        no_buy,
        no_content
    }

    private LoadState state;//加载状态
    private String tipMsg;//失败信息
    private int bookId;//小说ID
    private Catalog catalog;//章节
    private String recId;//记录ID
    /**
     * Null for no_content results; set for success and no_buy, and for failed results to whatever
     * the caller passes in.
     */
    public Chapter retChapter;//成功后加载结果

    public LoadState getState() {
        return state;
    }

    public ChapterParserResult setState(LoadState state){
        this.state = state;
        return this;
    }


    public String getTipMsg() {
        return tipMsg;
    }

    public ChapterParserResult setTipMsg(String tipMsg){
        this.tipMsg = tipMsg;
        return this;
    }

    public int getBookId(){
        return bookId;
    }

    public ChapterParserResult setBookId(int bookId){
        this.bookId = bookId;
        return this;
    }

    public Chapter getRetChapter(){
        return retChapter;
    }

    public ChapterParserResult setRetChapter(Chapter retChapter){
        this.retChapter = retChapter;
        return this;
    }

    public Catalog getCatalog(){
        return catalog;
    }

    public ChapterParserResult setCatalog(Catalog catalog){
        this.catalog = catalog;
        return this;
    }
    public String getRecId(){
        return recId;
    }

    public ChapterParserResult setRecId(String recId){
        this.recId = recId;
        return this;
    }


    /**
     * Chapter.isEmpty is true when its page list is empty, so a chapter that parsed into zero
     * pages becomes a no_content result instead of a success.
     */
    static public ChapterParserResult createSuccess(int bookId, Catalog catalog, Chapter retChapter, String recId){
        ChapterParserResult result = new ChapterParserResult();
        if(retChapter == null || retChapter.isEmpty())
            return createContentEmpty(bookId, catalog, recId);

        result.bookId = bookId;
        result.catalog = catalog;
        result.recId = recId;
        result.state = LoadState.success;
        result.retChapter = retChapter;
        result.tipMsg = null;
        return result;
    }

    static public ChapterParserResult createFailed(int bookId, Catalog cata, Chapter retChapter, String recId, String errMsg){
        ChapterParserResult result = new ChapterParserResult();
        result.bookId = bookId;
        result.catalog = cata;
        result.state = LoadState.failed;
        result.recId = recId;
        result.retChapter = retChapter;
        result.tipMsg = errMsg;
        // Only the exact code SN017 is replaced, with a message saying the book does not exist or
        // has been taken off the shelves; any other message, or null, passes through unchanged.
        if(errMsg != null && errMsg.equals("SN017")){
            result.tipMsg = "该书不存在或已下架";
        }
        return result;
    }

    static public ChapterParserResult createContentEmpty(int bookId, Catalog cata, String recId){
        ChapterParserResult result = new ChapterParserResult();
        result.bookId = bookId;
        result.catalog = cata;
        result.recId = recId;
        result.state = LoadState.no_content;
        result.tipMsg = null;
        return result;
    }

    /**
     * Keeps the parsed chapter alongside the no_buy state; a chapter without pages falls back to
     * no_content, as in createSuccess.
     */
    static public ChapterParserResult createNoBuy(int bookId, Catalog cata, Chapter retChapter, String recId){
        ChapterParserResult result = new ChapterParserResult();
        if(retChapter == null || retChapter.isEmpty())
            return createContentEmpty(bookId, cata, recId);

        result.bookId = bookId;
        result.catalog = cata;
        result.recId = recId;
        result.state = LoadState.no_buy;
        result.retChapter = retChapter;
        result.tipMsg = null;
        return result;
    }

    public boolean isEmpty(){
        return state == LoadState.no_content;
    }

    public boolean isFailed(){
        return state == LoadState.failed;
    }

    /**
     * Requires the chapter object too, so a success state set through setState alone still reports
     * false.
     */
    public boolean isSuccess(){
        return state == LoadState.success && retChapter != null;
    }

    public boolean isNotBuy(){
        return state == LoadState.no_buy;
    }

}
