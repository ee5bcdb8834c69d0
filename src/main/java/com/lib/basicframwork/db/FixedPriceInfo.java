package com.lib.basicframwork.db;

import java.io.Serializable;

/**
 * 定价实体类
 */
public class FixedPriceInfo implements Serializable {

	/**
	 * Serializable with a fixed version id, so field changes that break old serialized copies need
	 * this number changed.
	 */
	private static final long serialVersionUID = 1L;
	
	public int id;    //定价id
	
	public int articleid;  //书的id
	
	public int price;    //书的价格
	
	public String title;  //定价名称
	
	public int hall;   //是否大厅推荐  0否 1是
	
	public int sort;   //排序
	
	public int type;   //类型   1 普通书籍   2表示漫画
	
	public int chr_price; //漫画价格
	
	public int ischrsingle;   //是否单话购买 0否 1是 
	
	public int issingle;   //是否单点购买
	
	public int ismonth;   //是否包月   0否 1是 
	
	public int addtime;   //添加时间

}
