package com.lib.basicframwork.db.bean;

import java.io.Serializable;

/**
 * 书签，对应 lables 表的一行。
 */
public class Label implements Serializable {

    private static final long serialVersionUID = 1L;

    public String articleId;    // 书籍ID
    public String chapterId;    // 章节ID
    public int displayOrder;    // 章节序号
    public int position;        // 章节内起始位置
    public int endPosition;     // 章节内结束位置
    public String chapterName;  // 章节名
    public String describe;     // 书签处的文字
    public String date;         // 添加日期
    public int deleteflag;      // 删除标记
    public int bookType;        // 书籍类型
    public int timeStamp;       // 时间戳（秒）
}
