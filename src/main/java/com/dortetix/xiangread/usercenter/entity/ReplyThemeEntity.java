/*
 * Bundles a reply's context: a topic, an article, two TComment objects and a circle name, with
 * sort telling which kind of item it belongs to.
 */
package com.dortetix.xiangread.usercenter.entity;

import com.dortetix.xiangread.circle.entity.ShortArticle;
import com.dortetix.xiangread.circle.entity.TComment;
import com.dortetix.xiangread.circle.entity.Topic;

public class ReplyThemeEntity {

    public Topic topic;         //帖子
    public ShortArticle article;        //文章
    public TComment comment;    //原评论
    public TComment reply;      //被回复的评论
    public String gname; //圈子名称
    public int sort;//1:长评,2:短评 3:帖子


}
