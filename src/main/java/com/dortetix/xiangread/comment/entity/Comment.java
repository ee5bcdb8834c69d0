package com.dortetix.xiangread.comment.entity;

/**
 * 评论,用于与评论新的提示区分
 */
public interface Comment {

}
