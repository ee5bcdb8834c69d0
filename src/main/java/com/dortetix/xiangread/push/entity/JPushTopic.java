package com.dortetix.xiangread.push.entity;

/**
 * 跳转话题
 */

public class JPushTopic {

    /**
     *  圈子id
     */
    public  int gid;

    /**
     * 话题id
     */
    public int tid;
}
