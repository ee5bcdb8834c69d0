/*
 * Holds the app's server endpoint table and local file layout for one Android Context. The
 * constructor reads the endpoint strings from the app's string resources in loadUrl, then init
 * chooses a cache root directory. getUrl depends on loadUrl and every path helper depends on init,
 * and the constructor runs both before returning. Most endpoints go into a private map keyed by
 * the public final constants and are read through getUrl; a second group is written straight into
 * public static fields. The path helpers build file and folder names under the cache root and
 * create folders on demand, while a few counters and the last login id live in SharedPreferences
 * opened with the name "app_config".
 */
package com.lib.basicframwork.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.lib.basicframwork.BaseApplication;
import com.lib.basicframwork.R;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SPUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Within this class the public final String constants are used only as lookup keys for the URL
 * map, so each value must differ from the others to avoid one put overwriting another; the key
 * text does not have to match a resource name.
 */
public class Config {

    // -------------------------------------------------------------------------------------------------
    // -- urls
    // -------------------------------------------------------------------------------------------------

    public static final String ABOUT_WRITE_HELP = "about/write-help";
    public static final String URL_CHAPTER = "url_chapter";
    public static final String URL_CONTENTS = "contents";

    public static final String URL_ADVERTISE_RECOMMEND = "url_advertise_recommend";

    public static final String URL_LOGIN = "url_login";

    public static final String URL_FIRST_RECOMMEND = "url_first_recommend";
    public static final String URL_ALIPAY = "url_alipay";
    public static final String URL_WXPAY = "url_wxpay";
    public static final String URL_WEB_BASE = "url_web_base";
    public static final String URL_SHELF_SYNC = "url_shelf_sync";
    public static final String URL_SHELF_UPDATE = "url_shelf_update";
    public static final String URL_BOOK_UPDATE = "url_book_update";
    // 章节内容
    public static final String URL_CHAPTER_CONTENT = "url_chapter_content";
    public static final String URL_CHAPTER_LIST = "url_chapter_list";
    public static final String URL_RANGE_BUY = "url_range_buy";
    public static final String ARTICLE_BUY_CHAPTER = "article_buy_chapter";
    public static final String ARTICLE_END_RECOMMEND = "article_end_recommend";

    public static final String URL_NEW_CHAPTER_CONTENT = "url_new_chapter_content";
    // 支付判断
    public static final String URL_PAY = "url_pay";
    // 书籍详情、 购买、加架、分享、送礼物、书友评论总数等
    public static final String URL_BOOKINFO = "url_bookinfo";
    // 书籍详情-更多推荐
    public static final String URL_DETAIL_RECOMMEND = "url_detail_recommend";
    // 作者其他作品列表
    public static final String URL_AUTHOR_BOOKS = "url_author_books";
    // 礼物列表
    public static final String URL_GIFT_LIST = "url_gift_list";
    // 送礼
    public static final String URL_GIVE_PRESENT = "url_give_present";
    /**
     * The key text and the resource name differ here: the value is stored under "urlreadindex" but
     * loaded from R.string.url_book_readindex. Callers must pass the constant rather than a string
     * built from the resource name, or getUrl returns null.
     */
    public static final String URL_READ_BOOK_INDEX = "urlreadindex";
    public static final String ARTICLE_LABEL_SYNCHRONIZE = "url_label_sync";
    public static final String ARTICLE_LABEL_UPDATE = "url_label_update";
    // 搜索推荐
    public static final String URL_PATH_HOTKEYWORDS = "search_recommend";
    // 搜索结果列表
    public static final String URL_PATH_SEARCH = "search";
    public static final String URL_PK_SORT = "url_pk_sort";
    // 粉丝排行
    public static final String URL_FUNS_SORT = "url_funs_sort";
    // 书籍评论列表
    public static final String URL_COMMENT_LIST = "url_comment_list";
    // 评论详情、评论回复列表
    public static final String URL_COMMENT_DETAIL = "url_comment_detail";
    // 评论、回评
    public static final String URL_ADD_COMMENT = "url_add_comment";
    // 评论管理
    public static final String URL_COMMENT_MANAGE = "url_comment_manage";
    // 评论论文列表
    public static final String URL_ESSAY_COMMENT_LIST = "url_essay_comment_list";
    // 评论论文详情、回复列表
    public static final String URL_ESSAY_COMMENT_DETAIL = "url_essay_comment_detail";
    // 评论论文、回评论论文
    public static final String URL_ADD_ESSAY_COMMENT = "url_add_essay_comment";
    // 评论论文管理
    public static final String URL_ESSAY_COMMENT_MANAGE = "url_essay_comment_manage";
    public static final String URL_ESSAY_DETAIL = "url_essay_detail";
    // 服务协议
    public static final String URL_SERVICEPROVISION = "url_serviceprovision";
    // 免责声明
    public static final String URL_DECLARE = "url_declare";
    // 生成code
    public static final String CODE_GENERATE = "code_generate";
    // 签名校验
    public static final String CODE_VERIFY = "code_verify";
    // 首页大论坛详情
    public static final String URL_XIANGUO_ESSAY = "url_xianguo_essay";

    // 第1列: 第1行：千香热议、第2行：社团消息、第3行：官方消息
    public static final String URL_COUNTRY_NOTICE = "url_country_notice";
    // 注册
    public static final String URL_REGISTER = "url_register";
    public static final String URL_THIRD_LOGIN = "url_third_login";
    public static final String URL_CHECK_TELEPHONE = "url_check_telephone";
    // 修改用户名
    public static final String URL_MODIFY_USERNAME = "url_modify_username";
    // 修改密码
    public static final String URL_MODIFY_PASSWORD = "url_modify_password";
    public static final String URL_TUHAO_SORT = "url_tuhao_sort";
    public static final String URL_XIANGUO_COMMENT = "url_xianguo_comment";
    public static final String URL_XIANGUO_RECOMMEND = "url_xianguo_recommend";
    // 用户签到
    public static final String URL_USER_SIGN = "url_user_sign";
    // 用户消息
    public static final String URL_USER_MESSAGE = "url_user_meaage";
    // 用户基本信息
    public static final String URL_USER_DETAIL = "url_user_detail";
    // 更多精品推荐
    public static final String URL_MORE_BOOK = "url_more_book";
    // 用户收藏
    public static final String URL_USER_FAV = "url_user_fav";
    // 用户定制出版
    public static final String URL_USER_SUBSCRIPTION = "url_user_subscription";
    // 用户历史阅读
    public static final String URL_USER_HISTORY = "url_user_history";
    // 阅读记录、缴费记录、打赏记录、打赏排行、打赏名单
    public static final String URL_SUBSCRIPTION_RECORD = "url_subscription_record";
    public static final String URL_RECHARGE_RECORD = "url_recharge_record";
    public static final String URL_REWARD_RECORD = "url_reward_record";
    public static final String URL_REWARD_DETAIL = "url_reward_detail";
    public static final String URL_SUB_DETAIL = "url_sub_detail";
    public static final String URL_PREFERENCE_SET = "url_preference_set";
    public static final String URL_UPDATE_LOGO_ALIY = "url_update_logo_aliy";
    public static final String URL_UPDATE_LOGO = "url_update_logo";
    // 获取用户余额
    public static final String URL_USER_MONEY = "url_user_money";
    // 充值
    public static final String URL_DEAL_RECHARGE = "url_deal_recharge";
    // 我的消息
    public static final String URL_MY_MESSAGE = "url_my_message";
    // 我的粉丝
    public static final String URL_MY_FANS = "url_my_fans";
    // 我的关注
    public static final String URL_FOLLOW = "url_follow";
    // 关注关系
    public static final String URL_FANS_RELATION = "url_fans_relation";
    // 用户信息
    public static final String URL_USER_INFO = "url_user_info";
    // 用户分享上传接口
    public static final String URL_SHARE_UPLOAD = "url_share_upload";
    // 获取系统参数
    public static final String URL_SYSTEM_PARAMETER = "url_system_parameter";
    // 用户未读消息包括评论回复
    public static final String URL_UNREAD_MESSAGE = "url_unread_message";
    // 获取用户的偏好类别
    public static final String URL_USER_PREFERENCE = "url_user_preference";
    // 用户批量获取章节详情
    public static final String URL_CHAPTER_IDS = "url_chapter_ids";
    // 广场--所有分类-- 书籍首页
    public static final String URL_SC_INDEX = "url_sc_index";
    // 排行--更多排行榜页面
    public static final String URL_SORT_INDEX = "url_sort_index";
    // 分类--所有分类-- 排行榜首页
    public static final String URL_CATEGORY_INDEX = "url_category_index";
    public static final String URL_USER_FEEDBACK = "url_user_feedback";
    // 定制出版分享
    public static final String URL_FRIEND_SHARE = "url_friend_share";
    // 分享内容
    public static final String URL_CONTENT_SHARE = "url_content_share";
    // 详情分享
    public static final String URL_DETAIL_SHARE = "url_detail_share";
    // 千香论坛投票页数
    public static final String URL_VOTE_PAGE = "url_vote_page";
    // 千香论坛投票
    public static final String URL_VOTE = "url_vote";
    public static final String URL_ACTIVITY = "url_activity";
    // 热门章节评论
    public static final String CHAPTER_COMMENT_HOT = "chapter_comment_hot";
    // 添加章节评论
    public static final String CHAPTER_COMMENT_ADD = "chapter_comment_add";
    // 章节评论列表
    public static final String CHAPTER_COMMENT_LIST = "chapter_comment_list";
    // 书友沙龙、评论列表
    public static final String URL_GOOD_LIST = "url_good_list";
    // 检查更新
    public static final String CHECK_UPDATE = "check_update";
    // 转发活动参与书友
    public static final String REPORT_ACTIVITY_USER = "report_activity_user";
    // 用户书籍相关的书评列表
    public static final String USER_XIANG_COMMENT = "user_xiang_comment";
    // 关注动态的更新状态
    public static final String USER_UPDATE_READ = "user_update_read";
    // 获取评论通知
    public static final String URL_COMMENT_NOTICE = "url_comment_notice";
    // 用户兑换券
    public static final String URL_USER_VOUCHER = "url_user_voucher";
    // 用户兑换
    public static final String URL_VOUCHER_EXCHANGE = "url_voucher_exchange";
    public static final String URL_READ_REPORT = "url_read_report";
    public static final String URL_USER_GRADE = "url_user_grade";
    public static final String URL_USER_TASK = "url_user_task";
    public static final String URL_GET_LEVEL_REWARD = "url_get_level_reward";
    public static final String URL_GET_TASK_REWARD = "url_get_task_reward";
    // 是否为作者、作者登录
    public static String URL_AUTHOR_AUTHOR_INFO;
    /**
     * From here down the fields are non-final statics that hold resolved URLs themselves, not map
     * keys. They stay null until the first Config is constructed, and every later construction
     * reassigns them from that Context's resources, so the most recently built instance decides
     * their values.
     */
    public static String URL_AUTHOR_AUTHOR_LOGIN;
    public static String URL_AUTHOR_BOOK_ALL_LIST;
    public static String URL_AUTHOR_BOOK_HANDLE;
    public static String URL_DO_ADD_CHAPTER;
    public static String URL_AUTHOR_VOLUME_LIST;
    public static String URL_AUTHOR_CHAPTER_LIST;
    public static String URL_AUTHOR_DO_EDIT_CHAPTER;
    public static String URL_AUTHOR_CHAPTER_INFO;
    public static String URL_AUTHOR_DO_HANDLE_CHAPTER;
    public static String URL_AUTHOR_EDIT_BOOK;
    public static String URL_COMMUNITY_SEARCH_GROUP;
    public static String URL_COMMUNITY_REPORT_TOPIC;
    public static String URL_COMMUNITY_OPEN_APPLY;
    public static String URL_COMMUNITY_MY_GROUP;
    public static String URL_COMMUNITY_GROUP_INFO;
    public static String URL_COMMUNITY_FOLLOW_GROUP;
    public static String URL_COMMUNITY_EDIT_GROUP;
    public static String URL_COMMUNITY_APPLY_ADMIN;
    public static String URL_COMMUNITY_APPLY_LIST;
    public static String URL_COMMUNITY_ADMIN_MANAGE;
    public static String URL_COMMUNITY_HANDLE_ADMIN_APPLY;
    // 开通月票html5页面
    public static String URL_HTML5_VIP_MONTH;
    public static String URL_HTML5_VIP_SINGLEBOOK;
    public static String URL_HTML5_VIP_MONTHPOWER;
    public static String URL_HTML5_VIP_PAY_MONTHLY;
    public static String URL_MONTHLY_ALIPAY;
    public static String URL_MONTHLY_WXPAY;
    public static String URL_ARTICLE_BUY_SINGLE_BOOK;

    public static String URL_SIGN_RULES;

    public static String URL_COMMUNITY_ADD_DIVIDE_RECORD;
    public static String URL_COMMUNITY_ADD_TOPIC_RECORD;
    public static String URL_COMMUNITY_ADD_ARTICLE_RECORD;
    public static String URL_COMMUNITY_ADD_DYNAMIC_RECORD;

    public static String URL_COMMUNITY_DIVIDE_LIST;
    public static String URL_COMMUNITY_TOPIC_LIST;
    public static String URL_COMMUNITY_ARTICLE_LIST;
    public static String URL_COMMUNITY_DYNAMIC_LIST;

    public static String URL_COMMUNITY_DIVIDE_DETAIL;
    public static String URL_COMMUNITY_TOPIC_DETAIL;
    public static String URL_COMMUNITY_ARTICLE_DETAIL;
    public static String URL_COMMUNITY_DYNAMIC_DETAIL;

    public static String URL_COMMUNITY_MANAGE_DIVIDE;
    public static String URL_COMMUNITY_MANAGE_TOPIC;
    public static String URL_COMMUNITY_MANAGE_ARTICLE;
    public static String URL_COMMUNITY_MANAGE_DYNAMIC;

    public static String URL_COMMUNITY_ADD_DIVIDE_COMMENT;
    public static String URL_COMMUNITY_ADD_TOPIC_COMMENT;
    public static String URL_COMMUNITY_ADD_ARTICLE_COMMENT;
    public static String URL_COMMUNITY_ADD_DYNAMIC_COMMENT;

    public static String URL_COMMUNITY_DIVIDE_COMMENT_LIST;
    public static String URL_COMMUNITY_TOPIC_COMMENT_LIST;
    public static String URL_COMMUNITY_ARTICLE_COMMENT_LIST;
    public static String URL_COMMUNITY_DYNAMIC_COMMENT_LIST;

    public static String URL_COMMUNITY_DIVIDE_COMMENT_DETAIL;
    public static String URL_COMMUNITY_TOPIC_COMMENT_DETAIL;
    public static String URL_COMMUNITY_ARTICLE_COMMENT_DETAIL;
    public static String URL_COMMUNITY_DYNAMIC_COMMENT_DETAIL;

    public static String URL_COMMUNITY_COMMENT_REPLY_LIST;
    public static String URL_COMMUNITY_TOPIC_REPLY_LIST;
    public static String URL_COMMUNITY_ARTICLE_REPLY_LIST;
    public static String URL_COMMUNITY_DYNAMIC_REPLY_LIST;
    public static String URL_COMMUNITY_RECOMMEND_GROUP;
    public static String URL_COMMUNITY_RECOMMEND_DYNAMIC_LIST;
    // 社团千香论坛
    public static String URL_COMMUNITY_XIANGGUO_LIST;
    public static String URL_COMMUNITY_USER_UPNUM;
    public static String URL_COMMUNITY_INCENSE_LIST;
    public static String URL_COMMUNITY_RECOMMEND_ARTICLE_LIST;
    public static String URL_COMMUNITY_LIKE_ME;
    public static String URL_COMMUNITY_REPLY_ME;
    public static String URL_COMMUNITY_REC_COMMUNITY_LIST;
    public static String URL_COMMUNITY_LIST_RULES;

    public static String URL_USER_BOOK_COMMENT;
    // 精品社团话题
    public static String URL_REFINED_TOPIC;
    // 获取验证码
    public static String URL_REQUEST_AUTHCODE;
    // 连载内容列表/非连载内容列表
    public static String URL_SINGLE_LIST;
    public static String URL_CIRCLE_COMMON_REPORT;
    // 快速登录
    public static String URL_FAST_LOGIN;
    public static String URL_FAST_INFO;


    // -------------------------------------------------------------------------------------------------

    private HashMap<String, String> mUrlMap;

    /**
     * Internal files directory path, set in init and used only by getLocalContentsFilePath, so
     * local contents files stay in internal storage even when the read cache root is on external
     * storage.
     */
    private String mLocalContentsFileDir;

    /**
     * Fallback that getNumber returns until putNumber has stored a value; changing this constant
     * alters only that default, not a count already saved on the device.
     */
    public final int NUMBER = 2;// 预加载下载章节数
    /**
     * sp and appConfigSp are both obtained from SPUtils.getSp with the name "app_config", so the
     * cache count, chapter price and last user id are stored under that one name. sp is assigned
     * in init, so it is null until the constructor has run.
     */
    private SharedPreferences sp;
    private SharedPreferences appConfigSp;

    private Context mContext;

    /**
     * Default returned by getChapterPrices while no "chapterPrices" value has been stored; like
     * NUMBER it is an instance field, read through a Config object.
     */
    public final int CHAPTER_PRICES = 4;// 章节价格
    /**
     * Root for crash logs, book and comic databases, chapter files and photos. init sets it once
     * to the external files "cache" folder when that exists, otherwise to the internal files
     * folder plus "/cache", and nothing changes it afterwards.
     */
    private String mReadCacheRoot;

    /**
     * commit writes synchronously, so the caller waits until the value is saved; no range check is
     * made, so zero or negative counts are stored as given.
     */
    public void putNumber(int number) {
        sp.edit().putInt("cacheNumber", number).commit();
    }

    public int getNumber() {
        // Returns NUMBER (2) only while "cacheNumber" has never been written; after putNumber(0)
        // this returns 0, not the default.
        int number = sp.getInt("cacheNumber", NUMBER);
        return number;
    }

    /**
     * Same storage pattern as putNumber under the key "chapterPrices": a synchronous commit with
     * no range check.
     */
    public void putChapterPrices(int chapterPrices) {
        sp.edit().putInt("chapterPrices", chapterPrices).commit();
    }

    public int getChapterPrices() {
        // Falls back to CHAPTER_PRICES (4) only when the key is absent; a stored value always
        // wins.
        int chapterPrices = sp.getInt("chapterPrices", CHAPTER_PRICES);
        return chapterPrices;
    }

    /**
     * The Context is kept for the object's lifetime; loadUrl uses only its resources, while init
     * and the path helpers use its storage directories.
     */
    public Config(Context mContext) {
        this.mContext = mContext;
        appConfigSp = SPUtils.getSp(mContext, "app_config");
        // loadUrl and init do not depend on each other, but both must finish before the object is
        // used, because getUrl reads the map built here and every path helper reads the root set
        // by init. Each construction also rewrites all the static URL fields.
        loadUrl();
        init();
    }

    /**
     * Fills the directory roots and the sp handle; it is called only from the constructor, after
     * loadUrl.
     */
    private void init() {
        mLocalContentsFileDir = mContext.getFilesDir().getAbsolutePath();
        sp = SPUtils.getSp(mContext, "app_config");
        // getExternalFilesDir returns null when shared storage is not available, which is the case
        // the null check below handles.
        File file = mContext.getExternalFilesDir("cache");
        if (file == null) {
            // Example: with no external storage and files folder <files>, the root becomes
            // <files>/cache. This folder is not created here; each helper's mkdirs creates it
            // together with its own subfolder on first use, since mkdirs also makes missing
            // parents.
            mReadCacheRoot = mContext.getFilesDir().getAbsolutePath() + "/cache";
        } else {
            mReadCacheRoot = file.getAbsolutePath();
        }
        // Logs the chosen root under the tag "cfg", so which storage was picked can be checked at
        // runtime.
        LogUtils.i("cfg", "mReadCacheRoot : " + mReadCacheRoot);
    }

    /**
     * Returns <root>/crash, creating it when absent; the result of mkdirs is not checked, so the
     * same string comes back whether or not the folder now exists.
     */
    public String getCrashLogDir() {
        String dirName = mReadCacheRoot + "/crash";
        File dirObj = new File(dirName);
        if(!dirObj.exists()) {
            dirObj.mkdirs();
        }
        return dirName;
    }

    /**
     * Creates the per-book folder <root>/book/<pid> and returns the database path inside it: pid
     * "42" gives <root>/book/42/contents_42.db. getOnlineChapterFilePath uses the same folder for
     * the same id, so a book's contents database and its chapter files sit together.
     */
    public String getContentDBName(String pid) {
        String bookDirName = mReadCacheRoot + "/book/" + pid;
        File bookDirObj = new File(bookDirName);
        if (!bookDirObj.exists()) {
            bookDirObj.mkdirs();
        }
        String fileName = bookDirName + "/contents_" + pid + ".db";
        return fileName;
    }

    /**
     * Same pattern as getContentDBName but under a separate comic subtree: id "7" gives
     * <root>/comic/7/catalog_7.db, so a book and a comic with the same id get different folders.
     */
    public String getComickCatalogDBName(String comickId){
        String bookDirName = mReadCacheRoot + "/comic/" + comickId;
        File bookDirObj = new File(bookDirName);
        if (!bookDirObj.exists()) {
            bookDirObj.mkdirs();
        }
        String fileName = bookDirName + "/catalog_" + comickId + ".db";
        return fileName;
    }

    /**
     * Returns a bare file name with no directory, so where the database ends up is decided by
     * whoever opens it. Key "abc" gives search_abc.db, and a null key gives search_null.db through
     * Java string concatenation.
     */
    public String getSearchDBName(String key) {
        return "search_" + key + ".db";
    }

    /**
     * Unlike getSearchDBName there is no underscore after the prefix: key "7" gives history7.db.
     */
    public String getHistoryDBName(String key) {
        return "history" + key + ".db";
    }

    /**
     * Reads the map that loadUrl filled, using one of the key constants; returns null for any key
     * loadUrl did not put. The static URL fields are not stored in the map and cannot be reached
     * through this method.
     */
    public String getUrl(String key) {
        return mUrlMap.get(key);
    }

    /**
     * Builds a new map on each call and fills it from string resources in two styles: put calls
     * for the final key constants, then direct assignment for the static fields. A new map
     * endpoint needs a string resource, a key constant and a put here; without the put, getUrl
     * returns null for the new key.
     */
    private void loadUrl() {
        mUrlMap = new HashMap<String, String>();

        Resources r = mContext.getResources();
        // url is a scratch variable reused for each resource read, and it only feeds the put that
        // follows it.
        String url = null;
        // 广告页随机数据拉取接口
        url = r.getString(R.string.url_advertise_recommend);
        mUrlMap.put(Config.URL_ADVERTISE_RECOMMEND, url);

        url = r.getString(R.string.url_login);
        mUrlMap.put(Config.URL_LOGIN, url);

        url = r.getString(R.string.url_first_recommend);
        mUrlMap.put(Config.URL_FIRST_RECOMMEND, url);

        url = r.getString(R.string.url_shelf_sync);
        mUrlMap.put(Config.URL_SHELF_SYNC, url);

        url = r.getString(R.string.url_shelf_update);
        mUrlMap.put(Config.URL_SHELF_UPDATE, url);

        url = r.getString(R.string.url_book_update);
        mUrlMap.put(Config.URL_BOOK_UPDATE, url);

        url = r.getString(R.string.url_chapter_content);
        mUrlMap.put(Config.URL_CHAPTER_CONTENT, url);

        url = r.getString(R.string.url_new_chapter_content);
        mUrlMap.put(Config.URL_NEW_CHAPTER_CONTENT, url);

        url = r.getString(R.string.url_pay);
        mUrlMap.put(Config.URL_PAY, url);

        url = r.getString(R.string.url_bookinfo);
        mUrlMap.put(Config.URL_BOOKINFO, url);

        url = r.getString(R.string.url_detail_recommend);
        mUrlMap.put(Config.URL_DETAIL_RECOMMEND, url);

        url = r.getString(R.string.url_author_books);
        mUrlMap.put(Config.URL_AUTHOR_BOOKS, url);

        url = r.getString(R.string.url_gift_list);
        mUrlMap.put(Config.URL_GIFT_LIST, url);

        url = r.getString(R.string.url_book_readindex);
        mUrlMap.put(Config.URL_READ_BOOK_INDEX, url);

        url = r.getString(R.string.url_label_sync);
        mUrlMap.put(Config.ARTICLE_LABEL_SYNCHRONIZE, url);

        url = r.getString(R.string.url_label_update);
        mUrlMap.put(Config.ARTICLE_LABEL_UPDATE, url);

        url = r.getString(R.string.url_chapter_list);
        mUrlMap.put(Config.URL_CHAPTER_LIST, url);
        
        url = r.getString(R.string.url_article_buy_chapter);
        mUrlMap.put(Config.ARTICLE_BUY_CHAPTER, url);
        url = r.getString(R.string.url_article_end_recommend);
        mUrlMap.put(Config.ARTICLE_END_RECOMMEND, url);

        url = r.getString(R.string.url_give_present);
        mUrlMap.put(Config.URL_GIVE_PRESENT, url);

        url = r.getString(R.string.url_search_recommed);
        mUrlMap.put(Config.URL_PATH_HOTKEYWORDS, url);

        url = r.getString(R.string.url_search);
        mUrlMap.put(Config.URL_PATH_SEARCH, url);

        url = r.getString(R.string.url_pk_sort);
        mUrlMap.put(Config.URL_PK_SORT, url);

        url = r.getString(R.string.url_funs_sort);
        mUrlMap.put(Config.URL_FUNS_SORT, url);

        url = r.getString(R.string.url_comment_list);
        mUrlMap.put(Config.URL_COMMENT_LIST, url);

        url = r.getString(R.string.url_comment_detail);
        mUrlMap.put(Config.URL_COMMENT_DETAIL, url);

        url = r.getString(R.string.url_add_comment);
        mUrlMap.put(Config.URL_ADD_COMMENT, url);

        url = r.getString(R.string.url_comment_manage);
        mUrlMap.put(Config.URL_COMMENT_MANAGE, url);

        url = r.getString(R.string.url_essay_comment_list);
        mUrlMap.put(Config.URL_ESSAY_COMMENT_LIST, url);

        url = r.getString(R.string.url_essay_comment_detail);
        mUrlMap.put(Config.URL_ESSAY_COMMENT_DETAIL, url);

        url = r.getString(R.string.url_add_essay_comment);
        mUrlMap.put(Config.URL_ADD_ESSAY_COMMENT, url);

        url = r.getString(R.string.url_essay_comment_manage);
        mUrlMap.put(Config.URL_ESSAY_COMMENT_MANAGE, url);

        url = r.getString(R.string.url_serviceprovision);
        mUrlMap.put(Config.URL_SERVICEPROVISION, url);

        url = r.getString(R.string.url_declare);
        mUrlMap.put(Config.URL_DECLARE, url);

        url = r.getString(R.string.url_code_generate);
        mUrlMap.put(Config.CODE_GENERATE, url);

        url = r.getString(R.string.url_code_verify);
        mUrlMap.put(Config.CODE_VERIFY, url);

        url = r.getString(R.string.url_essay_detail);
        mUrlMap.put(Config.URL_ESSAY_DETAIL, url);
        // 首页论坛详情
        url = r.getString(R.string.url_country_essay);
        mUrlMap.put(Config.URL_XIANGUO_ESSAY, url);

        url = r.getString(R.string.url_xianguo_recommend);
        mUrlMap.put(Config.URL_XIANGUO_RECOMMEND, url);
        // 第1列: 第1行：千香热议、第2行：社团消息、第3行：官方消息
        url = r.getString(R.string.url_country_notice);
        mUrlMap.put(Config.URL_COUNTRY_NOTICE, url);

        url = r.getString(R.string.url_xianguo_comment);
        mUrlMap.put(Config.URL_XIANGUO_COMMENT, url);

        url = r.getString(R.string.url_tuhao_sort);
        mUrlMap.put(Config.URL_TUHAO_SORT, url);

        // 用户注册接口
        url = r.getString(R.string.url_register);
        mUrlMap.put(Config.URL_REGISTER, url);
        
        url = r.getString(R.string.url_third_login);
        mUrlMap.put(Config.URL_THIRD_LOGIN, url);
        
        url = r.getString(R.string.url_check_telephone);
        mUrlMap.put(Config.URL_CHECK_TELEPHONE, url);
        
        // 修改用户名跟性别
        url = r.getString(R.string.url_modify_username);
        mUrlMap.put(Config.URL_MODIFY_USERNAME, url);
        
        url = r.getString(R.string.url_modify_password);
        mUrlMap.put(Config.URL_MODIFY_PASSWORD, url);

        url = r.getString(R.string.url_user_sign);
        mUrlMap.put(Config.URL_USER_SIGN, url);

        url = r.getString(R.string.url_alipay);
        mUrlMap.put(Config.URL_ALIPAY, url);

        url = r.getString(R.string.url_wxpay);
        mUrlMap.put(Config.URL_WXPAY, url);

        url = r.getString(R.string.url_web_base);
        mUrlMap.put(Config.URL_WEB_BASE, url);

        url = r.getString(R.string.url_user_message);
        mUrlMap.put(Config.URL_USER_MESSAGE, url);

        url = r.getString(R.string.url_user_detail);
        mUrlMap.put(Config.URL_USER_DETAIL, url);

        url = r.getString(R.string.url_more_book);
        mUrlMap.put(Config.URL_MORE_BOOK, url);

        url = r.getString(R.string.url_user_fav);
        mUrlMap.put(Config.URL_USER_FAV, url);

        url = r.getString(R.string.url_user_subscription);
        mUrlMap.put(Config.URL_USER_SUBSCRIPTION, url);

        url = r.getString(R.string.url_user_history);
        mUrlMap.put(Config.URL_USER_HISTORY, url);

        url = r.getString(R.string.url_subscription_record);
        mUrlMap.put(Config.URL_SUBSCRIPTION_RECORD, url);
        url = r.getString(R.string.url_recharge_record);
        mUrlMap.put(Config.URL_RECHARGE_RECORD, url);
        url = r.getString(R.string.url_reward_record);
        mUrlMap.put(Config.URL_REWARD_RECORD, url);
        url = r.getString(R.string.url_reward_detail);
        mUrlMap.put(Config.URL_REWARD_DETAIL, url);
        url = r.getString(R.string.url_sub_detail);
        mUrlMap.put(Config.URL_SUB_DETAIL, url);

        url = r.getString(R.string.url_preference_set);
        mUrlMap.put(Config.URL_PREFERENCE_SET, url);

        url = r.getString(R.string.url_update_logo_aliy);
        mUrlMap.put(Config.URL_UPDATE_LOGO_ALIY, url);

        url = r.getString(R.string.url_update_logo);
        mUrlMap.put(Config.URL_UPDATE_LOGO, url);

        url = r.getString(R.string.url_deal_recharge);
        mUrlMap.put(Config.URL_DEAL_RECHARGE, url);

        // 章节批量购买
        url = r.getString(R.string.url_range_buy);
        mUrlMap.put(Config.URL_RANGE_BUY, url);

        // 我的消息
        url = r.getString(R.string.url_my_message);
        mUrlMap.put(Config.URL_MY_MESSAGE, url);
        // 我的粉丝
        url = r.getString(R.string.url_my_fans);
        mUrlMap.put(Config.URL_MY_FANS, url);
        // 我的关注
        url = r.getString(R.string.url_follow);
        mUrlMap.put(Config.URL_FOLLOW, url);
        // 关注
        url = r.getString(R.string.url_fans_relation);
        mUrlMap.put(Config.URL_FANS_RELATION, url);

        // 关注更新
        url = r.getString(R.string.user_update_read);
        mUrlMap.put(Config.USER_UPDATE_READ, url);

        url = r.getString(R.string.url_user_feedback);
        mUrlMap.put(Config.URL_USER_FEEDBACK, url);

        // 获取用户余额
        url = r.getString(R.string.url_user_money);
        mUrlMap.put(Config.URL_USER_MONEY, url);

        // 用户信息
        url = r.getString(R.string.url_user_info);
        mUrlMap.put(Config.URL_USER_INFO, url);

        // 用户分享上传接口
        url = r.getString(R.string.url_share_upload);
        mUrlMap.put(Config.URL_SHARE_UPLOAD, url);
        // 获取系统参数
        url = r.getString(R.string.url_system_parameter);
        mUrlMap.put(Config.URL_SYSTEM_PARAMETER, url);

        // 用户未读消息包括评论回复
        url = r.getString(R.string.url_unread_message);
        mUrlMap.put(Config.URL_UNREAD_MESSAGE, url);

        // 获取用户的偏好类别
        url = r.getString(R.string.url_user_preference);
        mUrlMap.put(Config.URL_USER_PREFERENCE, url);

        // 用户批量获取章节详情
        url = r.getString(R.string.url_chapter_ids);
        mUrlMap.put(Config.URL_CHAPTER_IDS, url);
        // 广场--所有分类-- 书籍首页
        url = r.getString(R.string.url_sc_index);
        // String.format puts "1" into the first format specifier, so a template ending in "/%s" is
        // stored as "/1" and getUrl hands back a finished URL. A resource with no specifier comes
        // back unchanged, because String.format ignores extra arguments.
        url = String.format(url, "1");
        mUrlMap.put(Config.URL_SC_INDEX, url);

        // 排行--更多排行榜页面
        url = r.getString(R.string.url_sort_index);
        mUrlMap.put(Config.URL_SORT_INDEX, url);

        // 分类--所有分类-- 排行榜首页
        url = r.getString(R.string.url_category_index);
        mUrlMap.put(Config.URL_CATEGORY_INDEX, url);

        // 定制出版分享
        url = r.getString(R.string.url_friend_share);
        mUrlMap.put(Config.URL_FRIEND_SHARE, url);
        // 分享内容
        url = r.getString(R.string.url_content_share);
        mUrlMap.put(Config.URL_CONTENT_SHARE, url);

        // 详情分享
        url = r.getString(R.string.url_detail_share);
        mUrlMap.put(Config.URL_DETAIL_SHARE, url);

        url = r.getString(R.string.url_vote_page);
        mUrlMap.put(Config.URL_VOTE_PAGE, url);

        // 日常助力
        url = r.getString(R.string.url_vote);
        mUrlMap.put(Config.URL_VOTE, url);
        // 活动助力
        url = r.getString(R.string.url_activity);
        mUrlMap.put(Config.URL_ACTIVITY, url);

        // 热门章节评论
        url = r.getString(R.string.chapter_comment_hot);
        mUrlMap.put(Config.CHAPTER_COMMENT_HOT, url);
        // 添加章节评论
        url = r.getString(R.string.chapter_comment_add);
        mUrlMap.put(Config.CHAPTER_COMMENT_ADD, url);
        // 章节评论列表
        url = r.getString(R.string.chapter_comment_list);
        mUrlMap.put(Config.CHAPTER_COMMENT_LIST, url);
        // 书友沙龙、评论列表
        url = r.getString(R.string.url_good_list);
        mUrlMap.put(Config.URL_GOOD_LIST, url);

        url = r.getString(R.string.check_update);
        mUrlMap.put(Config.CHECK_UPDATE, url);
        url = r.getString(R.string.report_activity_user);
        mUrlMap.put(Config.REPORT_ACTIVITY_USER, url);

        url = r.getString(R.string.url_user_xiangcomment);
        mUrlMap.put(Config.USER_XIANG_COMMENT, url);
        // 获取评论通知
        url = r.getString(R.string.url_comment_notice);
        mUrlMap.put(Config.URL_COMMENT_NOTICE, url);
        // 用户兑换券
        url = r.getString(R.string.url_user_voucher);
        mUrlMap.put(Config.URL_USER_VOUCHER, url);
        // 用户兑换
        url = r.getString(R.string.url_voucher_exchange);
        mUrlMap.put(Config.URL_VOUCHER_EXCHANGE, url);

        url = r.getString(R.string.url_read_report);
        mUrlMap.put(Config.URL_READ_REPORT, url);
        // 用户等级信息
        url = r.getString(R.string.url_user_grade);
        mUrlMap.put(Config.URL_USER_GRADE, url);
        // 用户任务列表
        url = r.getString(R.string.url_user_task);
        mUrlMap.put(Config.URL_USER_TASK, url);
        // 领取用户等级奖励
        url = r.getString(R.string.url_get_level_reward);
        mUrlMap.put(Config.URL_GET_LEVEL_REWARD, url);
        // 领取用户任务奖励
        url = r.getString(R.string.url_get_task_reward);
        mUrlMap.put(Config.URL_GET_TASK_REWARD, url);
        // 是否是作者
        URL_AUTHOR_AUTHOR_INFO = r.getString(R.string.url_author_author_info);
        // 作者登录
        URL_AUTHOR_AUTHOR_LOGIN = r.getString(R.string.url_author_author_login);
        // 获取作家所有作品书籍制作基本信息
        URL_AUTHOR_BOOK_ALL_LIST = r.getString(R.string.url_author_book_all_list);
        // 制作基本信息操作(添加、编辑、删除)
        URL_AUTHOR_BOOK_HANDLE = r.getString(R.string.url_author_book_handle);

        URL_DO_ADD_CHAPTER = r.getString(R.string.url_do_add_chapter);
        // 获取书籍卷列表
        URL_AUTHOR_VOLUME_LIST = r.getString(R.string.url_author_volume_list);
        // 获取书籍卷下内容列表
        URL_AUTHOR_CHAPTER_LIST = r.getString(R.string.url_author_chapter_list);
        // 章节内容信息查询
        URL_AUTHOR_CHAPTER_INFO = r.getString(R.string.url_author_chapter_info);
        // 内容编辑(编辑、删除、发布等)
        URL_AUTHOR_DO_EDIT_CHAPTER = r.getString(R.string.url_author_do_edit_chapter);
        URL_AUTHOR_DO_HANDLE_CHAPTER = r.getString(R.string.url_author_do_handle_chapter);
        URL_AUTHOR_EDIT_BOOK = r.getString(R.string.url_author_edit_book);

        // 搜索小组
        URL_COMMUNITY_SEARCH_GROUP = r.getString(R.string.url_community_search_group);
        // 举报话题
        URL_COMMUNITY_REPORT_TOPIC = r.getString(R.string.url_community_report_topic);
        // 申请开通社团
        URL_COMMUNITY_OPEN_APPLY = r.getString(R.string.url_community_open_apply);
        // 我的社团
        URL_COMMUNITY_MY_GROUP = r.getString(R.string.url_community_my_group);
        // 社团信息
        URL_COMMUNITY_GROUP_INFO = r.getString(R.string.url_community_group_info);
        // 关注社团
        URL_COMMUNITY_FOLLOW_GROUP = r.getString(R.string.url_community_follow_group);
        // 编辑社团信息
        URL_COMMUNITY_EDIT_GROUP = r.getString(R.string.url_community_edit_group);
        // 申请社团管理员
        URL_COMMUNITY_APPLY_ADMIN = r.getString(R.string.url_community_apply_admin);
        // 获取申请管理员列表
        URL_COMMUNITY_APPLY_LIST = r.getString(R.string.url_community_apply_list);
        // 将用户添加为社团管理员或申请成管理员的用户进行查询
        URL_COMMUNITY_ADMIN_MANAGE = r.getString(R.string.url_community_admin_manage);
        // 社团管理员对申请的用户进行操作
        URL_COMMUNITY_HANDLE_ADMIN_APPLY = r.getString(R.string.url_community_handle_admin_apply);
        // 开通月票html5页面
        URL_HTML5_VIP_MONTH = r.getString(R.string.url_html5_vip_month);
        URL_HTML5_VIP_SINGLEBOOK = r.getString(R.string.url_html5_vip_singlebook);
        URL_HTML5_VIP_MONTHPOWER = r.getString(R.string.url_html5_vip_monthpower);
        URL_HTML5_VIP_PAY_MONTHLY = r.getString(R.string.url_html5_vip_pay_monthly);
        URL_MONTHLY_ALIPAY = r.getString(R.string.url_monthly_alipay);
        URL_MONTHLY_WXPAY = r.getString(R.string.url_monthly_wxpay);
        URL_ARTICLE_BUY_SINGLE_BOOK = r.getString(R.string.url_article_buy_single_book);

        // The community groups below each come in four variants (divide, topic, article, dynamic)
        // for record, list, detail, manage, comment and reply endpoints. Each field is read from
        // the resource with the matching lowercase name, so a new variant needs both a field and a
        // string resource.
        URL_COMMUNITY_ADD_DIVIDE_RECORD = r.getString(R.string.url_community_add_divide_record);
        URL_COMMUNITY_ADD_TOPIC_RECORD = r.getString(R.string.url_community_add_topic_record);
        URL_COMMUNITY_ADD_ARTICLE_RECORD = r.getString(R.string.url_community_add_article_record);
        URL_COMMUNITY_ADD_DYNAMIC_RECORD = r.getString(R.string.url_community_add_dynamic_record);

        URL_COMMUNITY_DIVIDE_LIST = r.getString(R.string.url_community_divide_list);
        URL_COMMUNITY_TOPIC_LIST = r.getString(R.string.url_community_topic_list);
        URL_COMMUNITY_ARTICLE_LIST = r.getString(R.string.url_community_article_list);
        URL_COMMUNITY_DYNAMIC_LIST = r.getString(R.string.url_community_dynamic_list);

        URL_COMMUNITY_DIVIDE_DETAIL = r.getString(R.string.url_community_divide_detail);
        URL_COMMUNITY_TOPIC_DETAIL = r.getString(R.string.url_community_topic_detail);
        URL_COMMUNITY_ARTICLE_DETAIL = r.getString(R.string.url_community_article_detail);
        URL_COMMUNITY_DYNAMIC_DETAIL = r.getString(R.string.url_community_dynamic_detail);

        URL_COMMUNITY_MANAGE_DIVIDE = r.getString(R.string.url_community_manage_divide);
        URL_COMMUNITY_MANAGE_TOPIC = r.getString(R.string.url_community_manage_topic);
        URL_COMMUNITY_MANAGE_ARTICLE = r.getString(R.string.url_community_manage_article);
        URL_COMMUNITY_MANAGE_DYNAMIC = r.getString(R.string.url_community_manage_dynamic);

        URL_COMMUNITY_ADD_DIVIDE_COMMENT = r.getString(R.string.url_community_add_divide_comment);
        URL_COMMUNITY_ADD_TOPIC_COMMENT = r.getString(R.string.url_community_add_topic_comment);
        URL_COMMUNITY_ADD_ARTICLE_COMMENT = r.getString(R.string.url_community_add_article_comment);
        URL_COMMUNITY_ADD_DYNAMIC_COMMENT = r.getString(R.string.url_community_add_dynamic_comment);

        URL_COMMUNITY_DIVIDE_COMMENT_LIST = r.getString(R.string.url_community_divide_comment_list);
        URL_COMMUNITY_TOPIC_COMMENT_LIST = r.getString(R.string.url_community_topic_comment_list);
        URL_COMMUNITY_ARTICLE_COMMENT_LIST = r
                .getString(R.string.url_community_article_comment_list);
        URL_COMMUNITY_DYNAMIC_COMMENT_LIST = r
                .getString(R.string.url_community_dynamic_comment_list);

        URL_COMMUNITY_DIVIDE_COMMENT_DETAIL = r
                .getString(R.string.url_community_divide_comment_detail);
        URL_COMMUNITY_TOPIC_COMMENT_DETAIL = r
                .getString(R.string.url_community_topic_comment_detail);
        URL_COMMUNITY_ARTICLE_COMMENT_DETAIL = r
                .getString(R.string.url_community_article_comment_detail);
        URL_COMMUNITY_DYNAMIC_COMMENT_DETAIL = r
                .getString(R.string.url_community_dynamic_comment_detail);

        URL_COMMUNITY_COMMENT_REPLY_LIST = r.getString(R.string.url_community_comment_reply_list);
        URL_COMMUNITY_TOPIC_REPLY_LIST = r.getString(R.string.url_community_topic_reply_list);
        URL_COMMUNITY_ARTICLE_REPLY_LIST = r.getString(R.string.url_community_article_reply_list);
        URL_COMMUNITY_DYNAMIC_REPLY_LIST = r.getString(R.string.url_community_dynamic_reply_list);
        URL_COMMUNITY_RECOMMEND_GROUP = r.getString(R.string.url_community_recommend_group);
        URL_COMMUNITY_RECOMMEND_DYNAMIC_LIST = r.getString(R.string.url_community_recommend_dynamic_list);
        URL_COMMUNITY_XIANGGUO_LIST = r.getString(R.string.url_community_xiangguo_list);
        URL_COMMUNITY_USER_UPNUM = r.getString(R.string.url_community_user_upnum);
        URL_COMMUNITY_INCENSE_LIST = r.getString(R.string.url_community_incense_list);
        URL_COMMUNITY_RECOMMEND_ARTICLE_LIST = r.getString(R.string.url_community_recommend_article_list);
        URL_COMMUNITY_LIKE_ME = r.getString(R.string.url_community_like_me);
        URL_COMMUNITY_REPLY_ME = r.getString(R.string.url_community_reply_me);
        URL_COMMUNITY_REC_COMMUNITY_LIST = r.getString(R.string.url_community_rec_community_list);
        URL_COMMUNITY_LIST_RULES = r.getString(R.string.url_community_list_rules);
        // The field name is plural while the resource id is url_sign_rule; only the R id decides
        // which string is loaded.
        URL_SIGN_RULES = r.getString(R.string.url_sign_rule);
        URL_USER_BOOK_COMMENT = r.getString(R.string.url_user_book_comment);
        URL_REFINED_TOPIC = r.getString(R.string.url_refined_topic);
        URL_REQUEST_AUTHCODE = r.getString(R.string.url_request_authcode);
        URL_SINGLE_LIST = r.getString(R.string.url_single_list);
        URL_CIRCLE_COMMON_REPORT = r.getString(R.string.url_circle_common_report);
        URL_FAST_LOGIN= r.getString(R.string.url_fast_login);
        URL_FAST_INFO= r.getString(R.string.url_fast_info);
    }

    /**
     * Unlike the other path helpers, this uses the app's external cache directory rather than
     * mReadCacheRoot, and it creates nothing. When external storage is unavailable,
     * getExternalCacheDir returns null and the internal cache directory is used instead.
     */
    public String getExternalCacheDirPath(String filename) {
        // getExternalCacheDir returns null when shared storage is unavailable, and the check below
        // then switches to the internal cache folder.
        File cacheDir = mContext.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = mContext.getCacheDir();
        }
        // Example: filename "update.apk" with cache folder <cache> gives <cache>/update.apk. The
        // name is appended as given, so a value containing '/' points into a subfolder that this
        // method does not create.
        return cacheDir.getAbsolutePath() + "/" + filename;
    }

    /**
     * 保存到本地的在线阅读文件路径
     */
    public String getOnlineChapterFilePath(String bId, String cId) {
        // Creates the book folder if needed, so the returned path can be opened for writing at
        // once: bId "42" and cId "1001" give <root>/book/42/1001.BCP.
        String dirName = mReadCacheRoot + "/book/" + bId;
        File dirObj = new File(dirName);
        if(!dirObj.exists()) {
            dirObj.mkdirs();
        }
        return dirName + "/" + cId + ".BCP";
    }

    /**
     * Read-only check that never creates the folder. It returns "" rather than null when
     * <root>/book/<bId> is missing; within this class that folder only appears after
     * getContentDBName or getOnlineChapterFilePath has been called for the same id.
     */
    public String getOnlineChapterFolder(String bId) {
        String folderName = mReadCacheRoot + "/book/" + bId;
        File folderObj = new File(folderName);
        if(folderObj.exists()){
            return folderName;
        } else {
            return "";
        }
    }

    /**
     * 获取本地缓存目录
     */
    public String getLocalContentsFilePath(String pid) {
        // Sits under the internal files folder rather than mReadCacheRoot, and the returned name
        // has no extension: pid "9" gives <files>/local/contents_9.
        String localDir = mLocalContentsFileDir + "/local";
        File localDirObj = new File(localDir);
        if(!localDirObj.exists()) {
            localDirObj.mkdirs();
        }
        return localDir + "/contents_" + pid;
    }
    
    /**
     * 获取上次登录用户ID
     */
    
    public String getLastLoginUserId(){
        String userId;
        // Returns "0" when no id has been saved yet, so callers get a string rather than null
        // before any login has been recorded.
        userId = appConfigSp.getString("last_userid", "0");
        return userId;
    }
    
    public void setLoginUserId(String userId) {
        // Writes to the same "last_userid" key that getLastLoginUserId reads; how the value is
        // saved is left to SPUtils.put.
        SPUtils.put(appConfigSp, "last_userid", userId);
    }

    /**
     * Common parent folder for every photo path below; each of them calls this, so the folder is
     * created again if it was removed between calls.
     */
    public String getCameraPath(){
        String dirName = mReadCacheRoot + "/photo";
        File dirObj = new File(dirName);
        if(!dirObj.exists()) {
            dirObj.mkdirs();
        }
        return dirName;
    }

    /**
     * Fixed file name, so every caller gets the same path and a later write there replaces the
     * earlier file.
     */
    public String getTempPhotoPath(){
        String filePath = getCameraPath() + "/temp.jpg";
        return filePath;
    }

    /**
     * Also a fixed name, different from temp.jpg, so both files can exist side by side in the
     * photo folder.
     */
    public String getZoomPhotoPath(){
        String filePath = getCameraPath() + "/zoom.jpg";
        return filePath;
    }

    /**
     * A third fixed name beside temp.jpg and zoom.jpg; repeated calls always return the same cover
     * path.
     */
    public String getZoomCoverPath(){
        String filePath = getCameraPath() + "/cover.jpg";
        return filePath;
    }

    public String getUserLogoPath() {
        // The name includes the id from BaseApplication.getClientUser(), so different accounts on
        // one device get separate avatar files: id "15" gives <root>/photo/avatar_15.jpg.
        String filePath = getCameraPath() + "/avatar_" + BaseApplication.getClientUser().getUserId() + ".jpg";
        return filePath;
    }

    public String getUserBackGroundPath() {
        // Shares the avatar_<id> prefix with getUserLogoPath and adds "_background": id "15" gives
        // avatar_15_background.jpg in the same folder.
        String filePath = getCameraPath() + "/avatar_" + BaseApplication.getClientUser().getUserId() + "_background.jpg";
        return filePath;
    }
    public String getBookIconPath(int number) {
        // The user id and the number are joined with no separator: user "12" with number 3 gives
        // book_123.jpg, and a negative number keeps its minus sign, e.g. book_12-1.jpg.
        String filePath = getCameraPath() + "/book_" + BaseApplication.getClientUser().getUserId() + number + ".jpg";
        return filePath;
    }
}
