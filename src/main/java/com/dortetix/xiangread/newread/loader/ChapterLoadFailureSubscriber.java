/*
 * When subscribed, emits one failed ChapterLoadResult built from the book id, catalog and recId
 * held by the PageLoader$13 instance, with a fixed failure message.
 */
package com.dortetix.xiangread.newread.loader;

import com.dortetix.xiangread.newread.content.ChapterLoadResult;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ChapterLoadFailureSubscriber implements ObservableOnSubscribe<ChapterLoadResult> {
    final PageLoader$13 outer;

    ChapterLoadFailureSubscriber(PageLoader$13 outer) {
        this.outer = outer;
    }

    @Override
    public void subscribe(ObservableEmitter<ChapterLoadResult> e) throws Exception {
        // val$bookId is a String, so a non-numeric id makes Integer.parseInt throw, and RxJava
        // passes that exception to the emitter's subscriber as an error.
        ChapterLoadResult result = ChapterLoadResult.createFailed(Integer.parseInt(this.outer.val$bookId), this.outer.val$catalog, this.outer.val$recId, "获取章节内容失败...");
        e.onNext(result);
    }
}
