/*
 * Holds a comment notice's id, author, avatar, content and add time, and implements the empty
 * Comment interface like CommentEntity does.
 */
package com.dortetix.xiangread.comment.entity;

public class CommentNotice implements Comment{

    public String id;
    public String userid;
    public String username; //评论的作者的用户名
    public String logo; //评论的作者的头像
    public String content;  //评论内容
    public int addtime;     //评论添加时间

}
