/*
 * Integer codes for app-wide events such as login, shelf changes, network changes, payment results
 * and reading-page comment updates. Most codes are Integer.MAX_VALUE minus a small offset, and the
 * three literal path and utdid codes fill offsets 23 to 25 of that range. The two ad-strategy
 * codes sit far away at 0x100 and 0x101. A code is only useful if it is unique, so any new
 * constant has to avoid every value listed here.
 */
package com.dortetix.xiangread.common;

/**
 * Fields in an interface are implicitly public static final, so a class that implements BusCode,
 * such as NewBaseActivity, can use these names without qualifying them.
 */
public interface BusCode {

    /**
     * 0x100 is 256 and 0x101 is 257, well below the Integer.MAX_VALUE-based codes, so these two
     * cannot clash with them.
     */
    int MSG_ADSTRATEGRY_UPDATED = 0x100;//广告策略更新
    int MSG_ADSTRATEGY_DETELTE = 0x101;//广告策略删除

    /**
     * 2147483622 equals Integer.MAX_VALUE - 25, and the next two literals are MAX - 24 and MAX -
     * 23, placing them between offsets 22 and 26 used below.
     */
    int BUS_EVT_PATH_INITED_FAILED = 2147483622;//本地路径准备失败

    int BUS_EVT_PATH_INITED = 2147483623;//本地路径准备完成

    int BUS_EVT_UTDID_LOADED = 2147483624;//utdid加载完成

    // 常量
    int BUS_NOTIFY_LOGOUT = Integer.MAX_VALUE - 2;       // 注销结果
    int BUS_NOTIFY_LOGIN = Integer.MAX_VALUE - 1;        // 登录结果
    /**
     * Integer.MAX_VALUE itself with offset 0; adding to any of these values would overflow into
     * negative numbers.
     */
    int BUS_NOTIFY_MAIN_ACTIVITY_OPEN_DRAWER = Integer.MAX_VALUE;        // 打开菜单
    int BUS_NOTIFY_MAIN_ACTIVITY_OPEN_DISCOVERY = Integer.MAX_VALUE - 27;// 打开发现频道
    int BUS_NOTIFY_MAIN_ACTIVITY_OPEN_RANK = Integer.MAX_VALUE - 26;  // 打开排行频道
    int BUS_NOTIFY_USER_LOGIN_COMPELE = Integer.MAX_VALUE - 29;       // 用户登录
    int BUS_NOTIFY_AD_REWARD_COMPELE = Integer.MAX_VALUE - 28;        // 激励广告领取

    int BUS_NOTIFY_SHELF_CHANGED = Integer.MAX_VALUE - 4;  //书架改变
    int BUS_NOTIFY_USER_INFO_CHANGED = Integer.MAX_VALUE - 3;   //用户信息改变

    int BUS_NOTIFY_WX_PAY_RESULT = Integer.MAX_VALUE - 6;      //微信支付结果

    int BUS_NOTIFY_CHANGE_STORE_NAV = Integer.MAX_VALUE - 7;    //改变nav

    int BUS_NOTIFY_MAIN_ACTIVITY_OPEN_STORE = Integer.MAX_VALUE - 5;// 打开书城频道

    int BUS_NOTIFY_READ_RECORD_CHANGED = Integer.MAX_VALUE - 8;//阅读记录改变


    int BUS_NOTIFY_TO_SEARCH = Integer.MAX_VALUE - 9; //打开搜索页面

    int BUS_NOTIFY_MAIN_ACTIVITY_OPEN_SHELF = Integer.MAX_VALUE - 10;// 打开书架频道

    int BUS_NOTIFY_MAIN_ACTIVITY_DISPATCH = Integer.MAX_VALUE - 12; //点击返回键
    int BUS_NOTIFY_USER_OPEN_VIP= Integer.MAX_VALUE - 13; //开通VIP成功

    int BUS_NOTIFY_USER_VIP_EXPIRED = Integer.MAX_VALUE - 14; //VIP过期


    int BUS_NOTIFY_NET_DISCONNECTED = Integer.MAX_VALUE - 16;   //网络断开
    int BUS_NOTIFY_NET_CONNECTED = Integer.MAX_VALUE - 15;   //网络连接

    int BUS_NOTIFY_DATE_CHANGED = Integer.MAX_VALUE - 18;   //日期改变

    int BUS_NOTIFY_PREFER_SEX_CHANGED = Integer.MAX_VALUE - 19;    //性别改变

    int BUS_NOTIFY_CLOSE_SEARCH_LINK = Integer.MAX_VALUE - 20;   //关闭搜索


    int BUS_READ_TTS_INITIED_FAILED = Integer.MAX_VALUE - 36; //TTS初始化失败

    int BUS_READ_LISTEN_NEXT = Integer.MAX_VALUE - 35; //TTS next 操作

    int BUS_READ_LISTEN_TIMER = Integer.MAX_VALUE - 34; //定时关闭

    int BUS_READ_LISTEN_INITIED = Integer.MAX_VALUE - 33; //TTS初始化完成

    int BUS_READ_CHAPTER_COMMENT_NUM = Integer.MAX_VALUE - 32;    //新版章节评论

    int BUS_READ_BUY_CHAPTER_CONTENT = Integer.MAX_VALUE - 30; //购买后刷新内容事件

    int BUS_READ_BUY_MORE_CHAPTER_CONTENT = Integer.MAX_VALUE - 31; //购买多个章节刷新目录的事件

    int BUS_READ_FULL_DIR_LOAD_FAILED = Integer.MAX_VALUE - 22; //目录下载失败
    int BUS_READ_FULL_DIR_LOAD_OK = Integer.MAX_VALUE - 21;   //目录下载成功

    int BUS_DIR_CHANGED = Integer.MAX_VALUE - 17; //用户修改了目录分类

    /**
     * Offset 301 is far beyond the others, which end at 45.
     */
    int BUS_BUY_MORE_CHAPTER_SUCCESS =  Integer.MAX_VALUE - 301;   //VIP购买章节成功

    int BUS_READ_AUTO_BUY_CHAPTER_SETTING = Integer.MAX_VALUE - 39; //自动购买章节设置

    int BUS_READ_CHAPTER_COMMENT_ADD = Integer.MAX_VALUE - 38; //评论页面发完表后通知阅读页面
    int BUS_READ_BOOK_HOT_CHAPTER = Integer.MAX_VALUE - 37; //热评设置
    int BUS_READ_DELETE_BOOK_LABEL = Integer.MAX_VALUE - 40; //删除书籍标签
    int BUS_READ_CHAPTER_HOT_STATUS = Integer.MAX_VALUE - 41; //热评章节接口，阅读页面是否评论过
    int BUS_READ_CHAPTER_HOT_COMMENT_COUNT = Integer.MAX_VALUE - 42; //发表评论后改变热评数量

    int BUS_READ_CHAPTER_HOT_COMMENT_LIST = Integer.MAX_VALUE - 43; //热评列表,当前章节评论数量为0时，重新请求热评列表接口

    int BUS_READ_CHAPTER_RELOAD_HOT_COMMENT_LIST = Integer.MAX_VALUE - 44; //刷新热评列表

    int BUS_READ_CHAPTER_HOT_COMMENT_SETTING = Integer.MAX_VALUE - 45; //热评列表设置，是否显示热评列表

}
