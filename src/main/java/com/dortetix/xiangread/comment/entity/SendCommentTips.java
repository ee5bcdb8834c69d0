/*
 * Fixed message texts for the outcomes of posting a comment: STATUS_1 is success, STATUS_2 to
 * STATUS_7 are specific refusals, and STATUS_ELSE covers any other failure.
 */
package com.dortetix.xiangread.comment.entity;

public class SendCommentTips {

    public final static String STATUS_1 = "评论发表成功";
    public final static String STATUS_2 = "您的评论含有非法字符，不允许发表";
    public final static String STATUS_3 = "您的评论长度不符合规范";
    public final static String STATUS_4 = "您已经被加入黑名单，不允许发表评论";
    public final static String STATUS_5 = "您已经被作者禁言，不能发表评论";
    public final static String STATUS_6 = "您发表评论超过今日上限";
    public final static String STATUS_7 = "您发表评论太频繁，先休息一下吧";
    public final static String STATUS_ELSE = "评论发表失败";

}
