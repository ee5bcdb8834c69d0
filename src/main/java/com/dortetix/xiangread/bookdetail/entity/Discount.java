/*
 * Plain data holder for a discount with start and end times and status.
 */
package com.dortetix.xiangread.bookdetail.entity;

public class Discount {
	public int endtime;
	public int zhekou;
	public int id;
	public int starttime;
	public int status;
}
