/*
 * Holds the uid, logo and nickname of one circle manager.
 */
package com.dortetix.xiangread.circle.entity;

public class CircleManager {
	public int uid;
	public String logo;
	public String nickname;
}
