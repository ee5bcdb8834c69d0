/*
 * Holds one request to join a circle, with the applicant's details and status fields.
 */
package com.dortetix.xiangread.circle.entity;

public class ApplyMessage {
	public int id;
	public int gid;
	public int uid;
	public int addtime;
	public int replytime;
	public int status;
	public int level;
	
	public String apply;
	public String nickname;
	public String logo;
}
