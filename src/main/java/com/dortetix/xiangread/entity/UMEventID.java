/*
 * String keys for click events, one constant per screen or button. The values, not the constant
 * names, are what callers pass on, and most follow a parent-and-suffix pattern: a short top-level
 * key such as "xg" or "fb", with sub-events formed by appending an underscore and a suffix, as
 * "xg" becomes "xg_banner". All thirty values are distinct; the reward keys share "reward_", and
 * those tied to the reading screen add "yd_".
 */
package com.dortetix.xiangread.entity;

public class UMEventID {
    /**书架*/
    public static final String MobClick_BookShelf = "sj";
    /**书城*/
    public static final String MobClick_BookStore = "sc";
    /**书架刷新*/
    public static final String MobClick_ShelfBookPush_Setting = "shelfbook_push_setting";
    /**书架自动购买开启*/
    public static final String MobClick_BookAutoBuy_Setting = "bookAutoBuy_setting";
    /**我*/
    public static final String MobClick_Mine = "wo";
    /**我的主题切换*/
    public static final String MobClick_Mine_Theme= "wo_theme";
    /**
     * The three theme choices share the parent "wo_theme" key as prefix, so a prefix match on it
     * covers the parent event and all three.
     */
    public static final String MobClick_Mine_Theme_Blue = "wo_theme_blue";
    public static final String MobClick_Mine_Theme_Default = "wo_theme_default";
    public static final String MobClick_Mine_Theme_Pink = "wo_theme_pink";
    /**福利漫画*/
    public static final String MobClick_Library = "lib";
    /**搜索*/
    public static final String MobClick_Search = "ss";
    /**香国*/
    public static final String MobClick_XiangCountry = "xg";
    /**香国Banner*/
    public static final String MobClick_XiangCountry_Banner = "xg_banner";
    /**香国热文*/
    public static final String MobClick_XiangCountry_Hot = "xg_hotgroup";
    /**香国文章榜单*/
    public static final String MobClick_XiangCountry_Toplist = "xg_toplist";
    /**香国精选*/
    public static final String MobClick_XiangCountry_Fine = "xg_select";
    /**香国大咖*/
    public static final String MobClick_XiangCountry_Great = "xg_attention";
    /**香国-书齐文章*/
    public static final String MobClick_XiangCountry_Article = "xg_article";

    /**发布*/
    public static final String MobClick_Group_Publish = "fb";
    /**发布-文章*/
    public static final String MobClick_Group_Publish_Article= "fb_article";
    /**
     * Topic and photo publishing follow the same "fb_" prefix as article publishing above.
     */
    public static final String MobClick_Group_Publish_Topic= "fb_topic";
    public static final String MobClick_Group_Publish_Photo= "fb_photo";

    /**
     * Extends "fb_topic" one level further, so the topic send step nests under topic publishing.
     */
    public static final String MobClick_Group_Publish_Topic_Send = "fb_topic_send";

    /**阅读界面朗读按钮*/
    public static final String MobClick_ReadingSpeech_Btn = "speech_yd_btn";


    /**赠送打赏礼物*/
    public static final String MobClick_Reward_Send = "reward_gift_send";
    /**书籍详情打赏*/
    public static final String MobClick_BookDetail_Reward = "reward_bookdetail";
    /**阅读界面章节页打赏*/
    public static final String MobClick_YueDu_ChapterPage_Reward = "reward_yd_page";
    /**阅读界面底部操作面板打赏*/
    public static final String MobClick_YueDu_Navi_Reward = "reward_yd_navi";
    /**阅读界面推荐书籍打赏*/
    public static final String MobClick_YueDu_Recommend_Reward = "reward_yd_recommend";
    /**阅读界面设置面板打赏*/
    public static final String MobClick_YueDu_Setting_Reward = "reward_yd_setting";
}
