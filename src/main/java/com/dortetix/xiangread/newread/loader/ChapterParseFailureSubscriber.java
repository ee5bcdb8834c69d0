/*
 * When subscribed, emits one failed ChapterParserResult. It first builds a Chapter with empty text
 * through the loader's doCreateChapter, then wraps that chapter with the book id, catalog, recId
 * and the tip message given at construction.
 */
package com.dortetix.xiangread.newread.loader;

import com.dortetix.xiangread.newread.content.ChapterParserResult;
import com.dortetix.xiangread.newread.entity.Chapter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ChapterParseFailureSubscriber implements ObservableOnSubscribe<ChapterParserResult> {
    final PageLoader$18 outer;
    final String tipMsg;

    ChapterParseFailureSubscriber(PageLoader$18 outer, String tipMsg) {
        this.outer = outer;
        this.tipMsg = tipMsg;
    }

    @Override
    public void subscribe(ObservableEmitter<ChapterParserResult> e) throws Exception {
        // Width and height are read from this$0 when subscribe runs, not when this object is
        // built, so the current page size is used.
        Chapter chapter = this.outer.this$0.doCreateChapter(this.outer.val$catalog, "", this.outer.this$0.width, this.outer.this$0.height, false);
        ChapterParserResult result = ChapterParserResult.createFailed(Integer.parseInt(this.outer.val$bookId), this.outer.val$catalog, chapter, this.outer.val$recId, this.tipMsg);
        e.onNext(result);
    }
}
