package com.dortetix.xiangread.search.entity;

/**
 * Plain data holder for an author, filled from search results and the book detail's author
 * block. Fields stay null until set.
 */
public class AuthorEntity {
	private String uid;      //作者用户id
	private String name;     //笔名/昵称
	private String imageUrl; //头像
	private String description; //简介
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUid() {
		return uid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
}
