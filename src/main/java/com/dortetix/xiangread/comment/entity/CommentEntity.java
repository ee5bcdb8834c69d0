package com.dortetix.xiangread.comment.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Implements the Comment marker so one list can hold both CommentEntity and CommentNotice; an
 * instanceof check tells a comment from a notice.
 */
public class CommentEntity implements Serializable ,Comment {

    /**
     * Kept fixed at 1. Changing it stops earlier serialized instances from being deserialized.
     */
    private static final long serialVersionUID = 1L;

    public String id;   //评论ID
    /**
     * This is a String, so a top-level comment carries the text "0". Compare it with equals, not
     * ==.
     */
    public String pid;  //上级评论的ID，如果是本身就是上级评论则该值为0
    public String userid;   //评论的作者的用户ID
    public String username; //评论的作者的用户名
    public String logo; //评论的作者的头像
    public int iswap;   //评论是通过手机发布的还是通过网站发布的，1：WAP，0：网站
    public String from; //客户端标识
    public String articleid; //章节ID
    public String relateid; //评论对应书籍或文章的ID
    public String title;    //评论对应章节的标题
    public int type;        //评论类型：0：书籍，1：文章
    public int status;      //评论状态：1：正常，2：审核，0：删除
    public int floor;       //楼层，0：主题，其它依次增加
    public String content;  //评论内容
    public int addtime;     //评论添加时间
    public String ip;       //评论的作者发表时的IP
    public String location; //评论的作者发表时的位置
    public int lastreplytime;   //楼中楼的回复时间，时间戳
    public int islike;          //对这条评论是否点赞，0：未点赞，1：已点赞
    public int likecount;           //点赞数
    public int replycount;          //回复条数
    public int lowcount;            //对这条评论点低数
    public int isauthor;
    public String puid;                 //上级评论的用户Id,如果该评论是主评论，则该值为0
    public String referuid;             //用于楼中楼，记录回复评论的用户Id
    public String toname;               //楼中楼，记录用户名
    public int pread;                   //上级评论的被阅读数
    public int islong;                  //内容是否超长，0：不超长，1：超长
    public int fanslevel;               //粉丝等级，-1：未领取，1-3级
    public int fromtype;                //0：章节评论，1：书评
    public int istop;                   //是否置顶，0：否，1：是
    public int toptime;                 //书评置顶时间
    public int isfine;                  //是否是精华，0：否，1：是
    public int isread;                  //是否已读，0：未读，1：已读
    public String touid;                //目标用户id
    public String booktitle;            //书名
    public int userlevel;               //用户等级
    /**
     * Nested replies are serialized with the parent, so the List implementation put here must
     * itself be Serializable.
     */
    public List<CommentEntity> replyList; //楼中楼列表
}
