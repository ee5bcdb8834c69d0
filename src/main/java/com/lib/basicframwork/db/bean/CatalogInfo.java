/*
 * A Serializable record with public fields and no behaviour.
 */
package com.lib.basicframwork.db.bean;

import java.io.Serializable;

/**
 * 目录中的一章。
 */
public class CatalogInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String chapterId;    // 章节ID
    public String title;        // 章节名
    public int isVip;           // 是否VIP章节
}
