/*
 * Int codes naming what the app does when a push message is tapped; they are plain ints rather
 * than an enum, so any int compares against them, and the ten values 0 through 9 are all distinct.
 */
package com.dortetix.xiangread.entity;

/*****************************************************************

 JPush极光推送, 点击消息要执行的逻辑代码ID

 *****************************************************************/

public class JPushType {

	public static final int NOMAL_TEXT = 0;
	public static final int BOOK_DETAIL_OR_READ = 1;
	public static final int USER_DETAIL = 2;
	public static final int SEARCH = 3;
	public static final int MAIN=4;
	public static final int INNER_WEB=5;//应用内html网页
	public static final int OUTER_WEB=6;//应用外浏览网页，调用手机浏览器
	public static final int CIRCLE_DETAIL=7;//圈子详情
	public static final int TOPIC_DETAIL = 8; // 话题详情
	public static final int AD_URL = 9; // 广告
}
