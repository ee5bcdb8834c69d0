/*
 * Pairs a BookEntity with a CommentEntity in two public mutable fields.
 */
package com.dortetix.xiangread.xiangguo.entity;

import com.dortetix.xiangread.comment.entity.CommentEntity;
import com.dortetix.xiangread.entity.BookEntity;

public class ChooseComment {
    public BookEntity book;
    public CommentEntity comment;
}
