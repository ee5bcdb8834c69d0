/*
 * Int codes for the kind of content being shared, held as plain constants rather than an enum.
 * Values 1 to 16 run consecutively with no gaps, while 98 and 99 stand apart from that run; no
 * constant uses 0, and all eighteen values are distinct.
 */
package com.dortetix.xiangread.entity;

/*****************************************************************

 分享 类型 常量

 *****************************************************************/

public class ShareType {

	public static final int SHARE_BOOK_DETAIL = 1; // 分享一级页面
	public static final int SHARE_SECOND_PAGE = 2; // 分享二级页面
	public static final int SHARE_FRIEND_RECOMMEND = 3; // 分享朋友推荐
	public static final int SHARE_READ_PAGE = 4; // 分享阅读页面
	public static final int SHARE_EDITOR_RECOMMEND = 5; // 分享编辑推荐
	public static final int SHARE_TOPIC_RECOMMEND = 6; // 分享编辑说
	public static final int SHARE_SOLE_RECOMMEND = 7; // 分享独家推荐
	public static final int SHARE_LIMIT_FREE = 8; // 分享限免推荐
	public static final int SHARE_FINISH = 9; // 分享完本推荐

	public static final int SHARE_STAR_AUTHOR = 10; // 分享明星作者

	public static final int SHARE_ESSAY_RECOMMEND = 11; // 短篇推荐分享

	public static final int SHARE_BOOK_COMMENT = 12; // 书评分享

	public static final int SHARE_CIRCLE = 13; // 圈子分享

	public static final int SHARE_CIRCLE_TOPIC = 14; // 话题分享

	public static final int SHARE_TOPIC_ARTICLE = 15;//话题下发文章


	public static final int SHARE_USER_DYNAMIC =16; //用户发表动态



	/**
	 * The next free value after the consecutive run is 17; 98 and 99 sit well above it.
	 */
	public static final int SHARE_INVITE_FRIEND = 98; // 分享邀请好友，特殊处理
	public static final int SHARE_HOLIDAY_ACTIVITY = 99;//三八节活动分享
}
