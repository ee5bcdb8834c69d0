/*
 * Asks BookDbUtil on a background thread whether a mark exists for the given book, chapter and
 * range. It then hands the Boolean to the callback on the UI thread through onPostExecute.
 */
package com.dortetix.xiangread.newread.other.task;

import android.os.AsyncTask;

import com.dortetix.xiangread.newread.other.db.BookDbUtil;

public class QueryBookLabelExistTask extends AsyncTask<Void, Void, Boolean> {

    private String bookId;
    private String chapterId;
    private int[] range;
    /**
     * This must be non-null, because onPostExecute calls it directly.
     */
    private AsyncTaskCallback<Boolean> callback;

    public QueryBookLabelExistTask(String bookId, String chapterId, int[] range, AsyncTaskCallback<Boolean> callback) {

        this.bookId = bookId;
        this.chapterId = chapterId;
        this.range = range;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return BookDbUtil.existMark(bookId, chapterId, range);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onResult(result);
    }
}
