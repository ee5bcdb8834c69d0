/*
 * Plain data holder for one book in search results, filled through its setters and read by the
 * search adapters; it does no validation, so any field stays null (or 0 for status) until it is
 * set.
 */
package com.dortetix.xiangread.search.entity;

public class SearchBook {
	private String name;  //书名
	private String bookID;
	private String picUrl; //书籍封面
	private String author; //作者
	/**
	 * SearchResultAdapter treats only 0 as ongoing, so any value other than 0, not just 1, is
	 * displayed as finished.
	 */
	private int status;		//判断是否连载 0-未完结，1-完结
	private String detailDesc; //担备注的具体介绍，内容比较多
	private String labeltag; //助记标签
	private String classType;  //书籍类型
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setBookID(String bookID) {
		this.bookID = bookID;
	}
	public String getBookID() {
		return bookID;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getAuthor() {
		return author;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}
	public void setDetailDesc(String detailDesc) {
		this.detailDesc = detailDesc;
	}
	public String getDetailDesc() {
		return detailDesc;
	}
	/**
	 * The accessor pair is spelled LabelTag while the field is labeltag; callers must use
	 * getLabelTag and setLabelTag.
	 */
	public void setLabelTag(String labeltag) {
		this.labeltag = labeltag;
	}
	public String getLabelTag() {
		return labeltag;
	}
	public void setClassType(String classType) {
		this.classType = classType;
	}
	public String getClassType() {
		return classType;
	}
	
}
