/*
 * Fields-only message record with sender and receiver ids, type, status, title, content and
 * addtime.
 */
package com.dortetix.xiangread.usercenter.entity;

public class SystemMessage {
    public String receiverid;
    public String id;
    public int type;
    public String title;
    public String msg_id;
    public int status;
    public int addtime;
    public String senderid;
    public String content;
}
