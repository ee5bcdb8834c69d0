/*
 * A plain Serializable record with no behaviour; callers read and write its public fields
 * directly.
 */
package com.lib.basicframwork.db.bean;

import java.io.Serializable;

/**
 * 阅读器书签，一行对应书籍数据库里的一条书签。
 */
public class BookLabel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String chapterId;    // 章节ID
    public int chapterIndex;    // 章节序号
    public String title;        // 章节名
    public String content;      // 书签处的文字
    public int addtime;         // 添加时间（秒）
    public int place;           // 章节内的位置
}
