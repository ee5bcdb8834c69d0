/*
 * Serializable data holder for one voice comment: user, content, image, content type and time.
 */
package com.dortetix.xiangread.newread.other.listen.entity;

import java.io.Serializable;

public class VoiceComment implements Serializable{
	private static final long serialVersionUID = 1L;
	public String userid;
	public String content;
	public String username;
	public String image;
	public int contentType;
	public int time;
}
