package com.dortetix.xiangread.bookdetail.entity;

public class FunsData {
	
	public String userId; // 被关注用户id号
	public String userName; // 被关注用户昵称
	public String logo; // logo 用户头像链接
	public int sex; // 0：未设置；1：男；2：女；3：保密；4：中性
	public String description;// 用户简介
	public int alevel;// 用户等级
	public String userLevelName;// 等级名称
	public int focusType;// 关注类型
	public int isAuthor; // 是否是作者
	public int mutual; // 是否互相关注
	public int userLevel; // 用户等级
	public int isWap;// 0：外网用户，1：内网用户
	public String honorName;// 头衔名称
	public int honorLevel;// 荣誉等级
	public int honorValue;// 荣誉值
	
}
