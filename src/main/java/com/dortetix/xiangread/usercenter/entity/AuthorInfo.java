/*
 * Holds an author name, a number nums and a list of BookEntity books.
 */
package com.dortetix.xiangread.usercenter.entity;

import com.dortetix.xiangread.entity.BookEntity;

import java.util.List;

public class AuthorInfo {

    public int nums;
    public String authorName;
    public List<BookEntity> booklist;
}
