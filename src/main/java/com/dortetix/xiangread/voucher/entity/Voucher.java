/*
 * Plain voucher data, filled from JSON; time fields hold epoch seconds.
 */
package com.dortetix.xiangread.voucher.entity;

public class Voucher  {
	public int id;
	public int userid;
	public int taskid;
	public int group;
	public int money;
	public String code;
	public int addtime;
	public int endtime;
	public int status;
	public int exchange_time;
	public int orderid;
	public int starttime;
	public int left;
	public String taskType;	//任务类型名称
}
