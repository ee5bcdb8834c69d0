package com.lib.basicframwork.db;

import java.io.Serializable;

/**
 * 在线书目录中的一章，对应 ContentDbHelper 的 chapter 表。
 */
public class OnlineChapterInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;              // 章节序号
    public String title;        // 章节名
    public String chapterid;    // 章节ID
    public int createtime;      // 创建时间（秒）
    public int updatetime;      // 更新时间（秒）
    public int isvip;           // 0 免费，1 VIP，2 已授权
    public int status;          // 章节状态，3 已下载
    public int isMember;        // 是否包月章节
    public CurrentChapterInfo currentChapterInfo;   // 已取得的章节内容
}
