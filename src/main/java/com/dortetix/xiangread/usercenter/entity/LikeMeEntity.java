package com.dortetix.xiangread.usercenter.entity;

import com.dortetix.xiangread.circle.entity.ShortArticle;
import com.dortetix.xiangread.circle.entity.TComment;
import com.dortetix.xiangread.circle.entity.Topic;
import com.dortetix.xiangread.xiangguo.entity.ChooseComment;

/**
 * 喜欢我的人 实体类
 */

public class LikeMeEntity {

    /**
     * 内容 type 1.文章 2.短文章 3.章节 4.图文 5.短文记录 6.图文记录
     * 发表 type 7.主题 8.回复
     * type 9.角色投票 10.配音 11.作者 12.房评 13.FM
     * type 18.帖子回帖点赞
     * 行为 type 14.修改头像 15.修改背景 16.使用书券 17.打赏
     * */
    public int type;
    public String uid;
    public ChooseComment book_comment;//1 3
    public String nickname;
    public int isread;
    public String logo;
    public int addtime;
    public int status;//0未读 1已读
    public String touid;
    public TComment tcomment;//2
    public int tid;//5, 6, 7, 8
    public ShortArticle article;//4
    public Topic topic;//7
    public int gid;
    public String clicleName;
    public int cid;
    public int aid;//9 10 11


}
