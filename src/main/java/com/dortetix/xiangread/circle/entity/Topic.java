/*
 * Holds one post in a circle with its author, counters and flags. It may also carry a ShortArticle
 * and a list of images, and it is Serializable so it can be passed whole.
 */
package com.dortetix.xiangread.circle.entity;

import com.lib.basicframwork.SizeImage;

import java.io.Serializable;
import java.util.ArrayList;

public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Three named codes for post kinds: word, photo and article.
	 */
	public static final int WORD_TOPIC = 0;
	public static final int PHOTO_TOPIC = 1;
	public static final int ARTICLE_TOPIC = 2;
	
	public int _id;
	public String userid;
	public int type;//帖子类型
	public int sort;
	
	public int notice;
	public int gid;
	public String groupName;//帖子所在圈子名
	
	public String content;
	public String location;
	public int addtime;
	public int commentcount;
	public int likecount;
	public int lastreplytime;
	public int isfine;
	public int istop;
	public int iswap;
	public int status;
	public int isread;
	public String date;
	public int islong;
	
	public int islike;
	public int role;
	public int level;
	
	public String nickname;
	public String logo;
	public String title;

	public int toptime;
	
	/**
	 * ShortArticle writes and reads its JSON picture itself during serialization.
	 */
	public ShortArticle article;
	public ArrayList<SizeImage> image;
}
