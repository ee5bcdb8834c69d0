/*
 * Checks in the background whether a chapter's content is already cached. Any non-empty text that
 * CacheHelper returns counts as present. The Boolean then goes to the callback on the UI thread.
 */
package com.dortetix.xiangread.newread.other.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dortetix.xiangread.newread.content.CacheHelper;

/**
 * 检查章节具体内容是否已经下载
 */
public class QueryChapterExistTask extends AsyncTask<Boolean, Void, Boolean> {

    private String bookId;
    private String chapterId;
    private AsyncTaskCallback<Boolean> mCallback;

    public QueryChapterExistTask(String bookId, String chapterId, AsyncTaskCallback<Boolean> callback) {

        this.bookId = bookId;
        this.chapterId = chapterId;
        this.mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(Boolean... booleen) {
        String content = CacheHelper.loadChapterContent(bookId + "", chapterId + "");
        // TextUtils.isEmpty treats null and an empty string alike, so both report the chapter as
        // not downloaded.
        return !TextUtils.isEmpty(content);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        mCallback.onResult(result);
    }
}
