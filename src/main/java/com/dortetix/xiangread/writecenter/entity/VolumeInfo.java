/*
 * A Serializable volume record. The list adapters display only its title.
 */
package com.dortetix.xiangread.writecenter.entity;

import java.io.Serializable;

/**
 * 分卷信息
 */
public class VolumeInfo implements Serializable {
    public int articleid;
    public int volumeid;
    public String title;
}
