package com.dortetix.xiangread.bookdetail.entity;

public class NewChapter {
	public int order; // 0:倒序，1：正序
	public String saywords; // 作者说
	public String articleid; // 作品id号
	public String ip; // ip地址
	public int displayorder; // 文章顺序
	public int isvip; // 是否是vip
	public String targetid;
	public int updatetime;
	public int createtime;
	public String title; // 章节标题
	public String chapterid;
	public int status; // 是否上架
	public int wordcount; // 字数
	public String volumeid; // 卷ID号
	
}
