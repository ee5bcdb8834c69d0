/*
 * Public-field data holder for one daily task; TaskAwardAdapter reads it and sets status to 2
 * after a successful claim.
 */
package com.dortetix.xiangread.taskaward.entity;

/**
 * 用户日常任务实体类
 */

public class UserTask {

    public String title;
    public int duration;
    public int coupon;
    public int status;
    public String id;
    public String reward;
    public int type;
    public int limit;
    public int coupon_type;
    public int experience;
    public String image;
    public String description;
}
