/*
 * Holds one comment or reply on a topic; replyList can nest further TComment objects.
 * TopicReplyAdapter compares relateid with pid to decide whether to show the reply-to prefix using
 * toname.
 */
package com.dortetix.xiangread.circle.entity;

import com.lib.basicframwork.SizeImage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TComment implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int _id;
	public String userid;
	public int tid;
	public int type;
	
	public int gid;
	public String groupName;//帖子所在圈子名
	public int aid;
	public int did;
	public int pid;
	public int puid;
	public int referuid;
	/**
	 * When it equals pid the reply is shown without a reply-to prefix; otherwise toname is shown
	 * as the target.
	 */
	public int relateid;
	public String toname;
	public int touid;
	
	public String title;
	public String content;
	public String location;
	public int addtime;
	public int ip;
	public int floor;
	public int level;
	public int role;
	public int replycount;
	public int likecount;
	public int lowcount;
	public int lastreplytime;
	public int isfine;
	public int istop;
	public int iswap;
	public int status;
	public int isread;
	public int pread;
	
	public int islong;
	public int islike;
	
	public String nickname;
	public String logo;
	
	public ArrayList<SizeImage> image;
	public List<TComment> replyList;
}
