/*
 * Holds the data for one circle; UsersCircleAdapter shows its logo, name and update count.
 */
package com.dortetix.xiangread.circle.entity;

public class Circle {
	public int id;
	public int articleid;
	public String logo;
	public String image;
	public String name;
	public String title;
	public String description;
	public String type;
	public int status;
	public int totalfollow;
	public int totaltopic;
	public int isfollow;
	public int creator;
	public int level;
	public String nickname;
	public int createtime;
	public String tag;
	
	public int update;
}
