/*
 * Carries the outcome of buying one chapter: the book id, the Catalog entry, a LoadState, a recId
 * and a tip message. createChapterBuyResult maps the numeric purchase status onto LoadState, and
 * createChapterBuyFail builds a plain failure.
 */
package com.dortetix.xiangread.newread.content;

import com.dortetix.xiangread.newread.entity.Catalog;

public class ChapterBuyResult {
    private Catalog chapter;
    private LoadState state;
    private int bookId;
    private String tipMsg;
    private String recId;

    public String getTipMsg() {
        return tipMsg;
    }

    public int getBookId() {
        return bookId;
    }

    public Catalog getChapter() {
        return chapter;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setChapter(Catalog chapter) {
        this.chapter = chapter;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setState(LoadState state) {
        this.state = state;
    }

    public LoadState getState() {
        return state;
    }

    /**
     * 购买返回码, 1成功，2月币余额不足，3该章节已经购买，无需重复购买，4该章节已经被包章，无需重复购买，5超过购买有效期，请重新获取购买连接
     *
     * @param bookId
     * @param chapter
     * @param status
     * @param recId
     * @return
     */
    public static ChapterBuyResult createChapterBuyResult(int bookId, Catalog chapter, int status, String recId) {
        ChapterBuyResult result = new ChapterBuyResult();
        result.bookId = bookId;
        result.chapter = chapter;
        result.recId = recId;
        // failed is the default, so any status outside 1 to 5 ends as failed.
        result.state = LoadState.failed;
        switch (status) {
            case 1:
                result.state = LoadState.success;
                break;
            case 2:
                result.state = LoadState.no_money;
                break;
            // Statuses 3 and 4 both mean no further purchase is needed, so they share has_buy.
            case 3:
            case 4:
                result.state = LoadState.has_buy;
                break;
            case 5:
                result.state = LoadState.no_use_buy;
                break;
        }
        // Both factories leave tipMsg null and the class has no setter for it, so getTipMsg
        // returns null for these instances.
        result.tipMsg = null;
        return result;
    }

    public static ChapterBuyResult createChapterBuyFail(int bookId, Catalog chapter, String recId) {
        ChapterBuyResult result = new ChapterBuyResult();
        result.bookId = bookId;
        result.chapter = chapter;
        result.recId = recId;
        result.state = LoadState.failed;
        result.tipMsg = null;
        return result;
    }


    /**
     * Outcome states a purchase can map to; failed also covers every status the factory does not
     * recognise.
     */
    public enum LoadState {
        success,//成功
        has_buy,//已经购买
        no_use_buy,//过期
        no_money,//米币不足
        failed//失败
    }
}
