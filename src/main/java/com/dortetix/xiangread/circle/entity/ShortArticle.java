package com.dortetix.xiangread.circle.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class ShortArticle implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final int WORD_TYPE = 0;
	public static final int PHOTO_TYPE = 1;
	
	public int id;
	
	public int type;
	
	public String link_uid;
	public String title;
	public String content;
	public String cover;
	
	public int date;
	public int islong;
	public int link_id;
	public int uvcount;
	public int likecount;
	public int commentcount;
	public int addtime;
	public int isfine;	
	public int istop;
	public int iswap;
	public int toptime;
	public int lastreplytime;
	public int status;
	
	public int islike;
	
	public JSONObject picture;
	
	public String userid;
	public String logo;
	public String nickname;
	public int level;
}
