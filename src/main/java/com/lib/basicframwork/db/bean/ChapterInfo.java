package com.lib.basicframwork.db.bean;

import java.io.Serializable;

/**
 * 章节信息。The reader's book database keeps chapterId and content; the writer centre fills the
 * numeric ids and the edit state from the server.
 */
public class ChapterInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String chapterId;    // 章节ID（书籍数据库）
    public String content;      // 章节内容

    public int articleid;       // 作品ID
    public int volumeid;        // 分卷ID
    public int chapterid;       // 章节ID
    public String title;        // 章节名
    public int wordcount;       // 字数
    public int status;          // 章节状态
    public int updatetime;      // 更新时间（秒）
}
