/*
 * Loads the author's note for one chapter of a book from AuthorSayDB on a background thread. It
 * then passes the result to the callback, because AsyncTask runs doInBackground off the UI thread
 * and onPostExecute on it.
 */
package com.dortetix.xiangread.newread.other.task;

import android.os.AsyncTask;

import com.dortetix.xiangread.newread.entity.AuthorSayInfo;
import com.dortetix.xiangread.newread.other.db.AuthorSayDB;

public class GetAuthorSayTask extends AsyncTask<Void, Void, AuthorSayInfo> {

    private String bookId;
    private String chapterId;
    /**
     * This must be non-null, because onPostExecute calls it without a null check.
     */
    private AsyncTaskCallback<AuthorSayInfo> mCallback;

    public GetAuthorSayTask(String bookId, String chapterId, AsyncTaskCallback<AuthorSayInfo> callback) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.mCallback = callback;
    }

    @Override
    protected AuthorSayInfo doInBackground(Void... voids) {
        return AuthorSayDB.build().getAuthorSay(bookId, chapterId);
    }

    @Override
    protected void onPostExecute(AuthorSayInfo result) {
        mCallback.onResult(result);
    }
}
