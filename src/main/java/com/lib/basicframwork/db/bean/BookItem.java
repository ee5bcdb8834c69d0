package com.lib.basicframwork.db.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 书架、阅读记录里的一本书。
 * Passed between screens as a Serializable extra ("book"). Two items are the same book when their
 * ids are equal, whatever their other fields hold.
 */
public class BookItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;               // 书籍ID
    public String title;            // 书名
    public String author;           // 作者
    public String cover;            // 封面地址
    public String description;      // 简介
    public String lastchapter;      // 最新章节名
    public String path;             // 本地书的文件路径，在线书为空
    public int status;              // 连载状态
    public int chaptercounts;       // 章节总数
    public int displayorder;        // 阅读到的章节序号
    public int lastchapterpos;      // 章节内的阅读位置
    public int addtime;             // 加入书架时间（秒）
    public int readtime;            // 最后阅读时间（秒）
    public int updatetime;          // 最后更新时间（秒）
    public int deleteflag;          // 删除标记
    public int updateflag;          // 更新标记
    public int booktype;            // 书籍类型，1 在线书
    public int recommendtype;       // 推荐类型

    /**
     * True while the book's details are not known yet: no title or no chapter count. The reader
     * then asks the server for them.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(title) || chaptercounts == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BookItem)) {
            return false;
        }
        BookItem other = (BookItem) o;
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
