/*
 * Declares, as interface fields, the key strings for a global settings store, reading and
 * user-profile data, cached content, tokens and analytics event names. It also holds two shared
 * handles: one to the application and one to its global SharedPreferences. Every interface field
 * is implicitly public, static and final. The strings are compile-time constants, but mApp and
 * globalSettings are computed when the interface is first initialized.
 */
package com.lib.basicframwork.config;

import android.content.SharedPreferences;

import com.lib.basicframwork.BaseApplication;

public interface Constant {

  /**
   * 全局的preferences.
   */
  String GLOBAL_SETTINGS = "global_settings";

  String LAST_ACCESS_DATE = "LAST_ACCESS_DATE";
  String READ_DATE = "READ_DATE";
  String READ_TIME = "READ_TIME";
  String SHELF_TIME = "SHELF_TIME";
  String EXT_DATE = "EXT_DATE";
  String EXT_TIME = "EXT_TIME";
  String LAST_UID = "last_uid";
  String WEEK_OF_YEAR = "WEEK_OF_YEAR";
  String WEEK_READ_TIMES = "WEEK_READ_TIMES";

  /**
   * Evaluated once, when code first reads mApp or globalSettings; reading the string constants
   * does not trigger this. Whatever BaseApplication returns at that moment stays fixed for the
   * life of the class, so first access should happen only once BaseApplication can supply both.
   */
  BaseApplication mApp = BaseApplication.getApplication();
  SharedPreferences globalSettings = BaseApplication.getGlobalSettings();

  String KEY_SEX = "KEY_SEX";
  String KEY_NICKNAME = "KEY_NICKNAME";
  String KEY_MONEY = "KEY_MONEY";
  String KEY_SIGN_DAYS = "KEY_SIGN_DAYS";
  String KEY_MSG = "KEY_MSG";

  String KEY_VIP_END = "KEY_VIP_END";
  String KEY_READ_VIP_END = "KEY_READ_VIP_END";
  String KEY_IS_VISITOR = "KEY_IS_VISITOR";
  String KEY_SIGN_DATE = "KEY_SIGN_DATE";

  String KEY_TEXT_SIZE = "KEY_TEXT_SIZE";
  String KEY_LINE_SPACE = "KEY_LINE_SPACE";
  String KEY_BACKGROUND = "KEY_BACKGROUND";
  String KEY_HEAD = "KEY_HEAD";
  String KEY_DANMU = "KEY_DANMU";
  String KEY_NIGHT_MODE = "KEY_NIGHT_MODE";
  String KEY_FLIP_MODE = "KEY_FLIP_MODE";
  String KEY_PREFER_SEX = "KEY_PREFER_SEX";
  String KEY_PREFER_SEX_SET = "KEY_PREFER_SEX_SET";
  String KEY_PREFER_SEX_FIRST_SET = "KEY_PREFER_SEX_FIRST_SET";

  String READ_GUIDE = "READ_GUIDE";

  /**
   * Same value as AppConstants.USER_INFO, trailing underscore included.
   */
  String USER_INFO = "user_info_";

  String CACHE_BOOK_SHELF_REC = "book_shelf_rec";
  String CACHE_GIRL_REC = "cache_girl_rec";
  String CACHE_GIRL_SORT = "girl_sort";
  String CACHE_BOY_REC = "cache_boy_rec";
  String CACHE_BOY_SORT = "boy_sort";
  String CACHE_FILE = "cache_file";

  /**
   * Four numbered rank keys per group, 1 through 4; a further rank needs its own constant.
   */
  String CACHE_GIRL_RANK_1 = "girl_rank_1";
  String CACHE_GIRL_RANK_2 = "girl_rank_2";
  String CACHE_GIRL_RANK_3 = "girl_rank_3";
  String CACHE_GIRL_RANK_4 = "girl_rank_4";
  String CACHE_BOY_RANK_1 = "boy_rank_1";
  String CACHE_BOY_RANK_2 = "boy_rank_2";
  String CACHE_BOY_RANK_3 = "boy_rank_3";
  String CACHE_BOY_RANK_4 = "boy_rank_4";


  /**
   * Both of these end in an underscore, and the value includes it.
   */
  String CACHE_SORT = "cache_sort_";
  String CACHE_SORT_CONDITION = "sort_condition_";

  String CACHE_FINDER = "cache_finder";

  String CACHE_HOT_REC = "cache_hot_rec";
  String CACHE_SEARCH_REC_120 = "search_rec_120";
  String CACHE_SEARCH_SORT_120 = "search_sort_120";
  String CACHE_APP_LAUNCH = "cache_app_launch";

  String GIRL_REC_TIME = "girl_rec_time";
  String BOY_REC_TIME = "boy_rec_time";
  String HOT_REC_TIME = "hot_rec_time";

  String USER_TOKEN = "user_token";
  String USER_TOKEN_TIME = "user_token_time";

  String AD_CREATIVE_RENDER = "ad_creative_render";
  String AD_FETCH = "splash_ad_fetch";
  String AD_SHOW = "splash_ad_show";
  String AD_CLICK = "splash_ad_click";

  /**
   * Event values do not always match the constant names: UMEVT_GET_DIR_FAILED is umevt_dir_failed
   * and UMEVT_GET_CONTENT_FAILED is umevt_content_failed, so report events through the constants,
   * not names rebuilt by hand.
   */
  String UMEVT_API_RET = "umevt_api_ret";
  String UMEVT_GET_ADDATA_FAILED = "umevt_get_ad_data_failed";
  String UMEVT_GET_DIR_FAILED = "umevt_dir_failed";
  String UMEVT_GET_CONTENT_FAILED = "umevt_content_failed";
  String UMEVT_TT_REWARD_VIDEO_AD_VIEW_OPEN = "umevt_tt_reward_video_view_open";
  String UMEVT_TT_REWARD_VIDEO_AD_SHOW = "umevt_tt_reward_video_view_show";
  String UMEVT_TT_REWARD_VIDEO_AD_HIDE = "umevt_tt_reward_video_view_hide";
  String UMEVT_TT_REWARD_VIDEO_AD_VIEW_REWARD_SUCCESS = "umevt_tt_reward_video_reward_success";
  String UMEVT_TT_REWARD_VIDEO_AD_VIEW_REWARD_CANCELED = "umevt_tt_reward_video_reward_canceled";
  String UMEVT_TT_REWARD_VIDEO_AD_VIEW_REWARD_FAILED = "umevt_tt_reward_video_reward_failed";
}
