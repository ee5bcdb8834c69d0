/*
 * Four AsyncTask inner classes run bookmark database work off the main thread through BookDbUtil:
 * deleting a given bookmark, finding and deleting the bookmark for a chapter range, inserting one,
 * and loading a book's bookmark list. Each constructor keeps its arguments only when book is
 * non-null, so a null book leaves every field null and doInBackground does nothing. Only the query
 * task reports back, handing the list to its callback in onPostExecute; the other completion hooks
 * are empty. Because they are non-static inner classes, creating one needs a
 * NewReadBookLabelHelper instance.
 */
package com.dortetix.xiangread.newread.other;

import android.os.AsyncTask;

import com.dortetix.xiangread.newread.entity.Catalog;
import com.dortetix.xiangread.newread.other.db.BookDbUtil;
import com.dortetix.xiangread.newread.other.task.AsyncTaskCallback;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.db.bean.BookLabel;

import java.util.List;

//书签
public class NewReadBookLabelHelper {
    /**
     * Deletes a bookmark the caller already holds; the delete is skipped unless both book and
     * bookLabel are non-null.
     */
    public class NewDeleteThisBookLabelTask extends AsyncTask<Void,Void,Void>{
        private BookLabel bookLabel;
        private BookItem book;

        public NewDeleteThisBookLabelTask(BookItem book, BookLabel bookLabel) {
            if(book != null ){
                this.bookLabel = bookLabel;
                this.book = book;
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if(book != null && bookLabel!=null){
                BookDbUtil.deleteMark(book.id,bookLabel);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void bookLabel) {
        }
    }
    /**
     * Looks up the bookmark that matches the current chapter and range, deletes it, and returns it
     * to onPostExecute.
     */
    public class NewDeleteBookLabelTask extends AsyncTask<Void,Void,BookLabel>{

        private BookItem book;
        private int[] range;
        private Catalog currentCatalog;

        public NewDeleteBookLabelTask(BookItem book, int[] range, Catalog currentCatalog) {
            if(book != null ){
                this.book = book;
                this.range = range;
                this.currentCatalog = currentCatalog;
            }
        }

        @Override
        protected BookLabel doInBackground(Void... voids) {
            if(book != null && currentCatalog != null){
                // The chapter id is passed as its decimal string, so catalog id 12 becomes "12",
                // with range passed through unchanged.
                BookLabel bookLabel = BookDbUtil.getMark(book.id, "" + currentCatalog.id,range);
                BookDbUtil.deleteMark(book.id,bookLabel);
                return bookLabel;
            }

            return null;
        }

        @Override
        protected void onPostExecute(BookLabel bookLabel) {
        }
    }


    /**
     * Writes a new bookmark under book.id; the write is skipped when either the book or the label
     * is null.
     */
    public class NewInsertBookLabelTask extends AsyncTask<Void,Void,Void>{
        private BookItem book;
        private BookLabel bookLabel;

        public NewInsertBookLabelTask(BookItem book, BookLabel bookLabel) {
            if(book != null ){
                this.book = book;
                this.bookLabel = bookLabel;
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if( bookLabel!=null && book != null){
                BookDbUtil.insertMark(book.id, bookLabel);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void bookLabel) {


        }
    }
    public class NewQueryBookLabelTask extends AsyncTask<Void,Void,Void>{


        private List<BookLabel> mBookLabeList = null;
        private BookItem book;
        private AsyncTaskCallback<List<BookLabel>> callback;

        /**
         * The caller's list is kept by reference and refilled in the background, so its contents
         * change while the task runs, and the callback receives that same list.
         */
        public NewQueryBookLabelTask(BookItem book, List<BookLabel> mBookLabeList,AsyncTaskCallback<List<BookLabel>> callback) {
            if(book != null ){
                this.book = book;
                this.mBookLabeList = mBookLabeList;
                this.callback = callback;
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
                if( book != null) {
                    if(mBookLabeList != null) {
                        // Cleared first, so entries from an earlier query are dropped before
                        // getMarkList fills the list.
                        mBookLabeList.clear();
                    }
                    BookDbUtil.getMarkList(book.id,mBookLabeList);
                }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // Runs on the main thread after doInBackground; with a null callback the refreshed
            // list is seen only through the caller's own reference.
            if(callback != null){
                callback.onResult(mBookLabeList);
            }


        }
    }
}
