/*
 * Checked exception that can carry the id of the book whose directory failed to load.
 */
package com.dortetix.xiangread.newread.exception;

import java.io.Serializable;

public class DirLoadFailedException extends Exception implements Serializable{
    /**
     * Stays 0 when the no-argument constructor is used.
     */
    private int bookId;

    public DirLoadFailedException(int bookId){
        this.bookId = bookId;
    }

    public DirLoadFailedException(){
        super();
    }
}
