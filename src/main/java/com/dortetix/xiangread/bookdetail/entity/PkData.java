package com.dortetix.xiangread.bookdetail.entity;

public class PkData {

	public String description;
	public int status; // 是否连载 0：连载，1：完结
	public String userid; // 用户id号
	public String articleid; // 作品id号
	public int total; // 获赠香币数
	public String sortName;
	public int sex;
	public int order;
	public String author; // 作者
	public String title; // 作品名
	public String cover; // 封面
	
}
