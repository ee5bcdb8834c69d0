package com.lib.basicframwork;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lib.basicframwork.config.Config;
import com.lib.basicframwork.config.Constant;
import com.lib.basicframwork.db.ContentDbHelper;
import com.lib.basicframwork.db.DBManager;
import com.lib.basicframwork.db.ReadHistoryDbHelper;
import com.lib.basicframwork.db.SearchDbHelper;
import com.lib.basicframwork.task.DownloadTaskManager;
import com.lib.basicframwork.task.TaskManager;
import com.lib.basicframwork.utils.ReadClient;
import com.lib.basicframwork.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Application base of the app. It holds what every screen shares: the config, the Volley queue,
 * the signed-in user, the task managers, the databases, the theme, and three observables that
 * screens watch: login (getOLogin), money (getOMoney) and theme (getOTheme).
 * The application itself watches the login observable: update() is called after each sign-in or
 * sign-out, and the subclass overrides it.
 */
public class BaseApplication extends Application implements Observer {

    private static BaseApplication mApplication;
    private static Config mConfig;
    private static RequestQueue mRequestQueue;
    private static ClientUser mClientUser;
    private static ReadClient mClient;
    private static TaskManager mTaskManager;
    private static DownloadTaskManager mDownloadTaskManager;
    private static SharedPreferences mGlobleSp;
    private static SharedPreferences mGlobalSettings;
    private static Map<Integer, Integer> mFunsLevelMap;

    // 中秋礼盒：活动id 与 活动时段 [开始, 结束]（秒）
    private static int zhongQiuId;
    private static int[] zhongQiuDur = new int[2];

    /** 华为渠道包且运行在 EMUI 上，由子类在 onCreate 里设置 */
    public static boolean isHuawei;
    /** 本次开始/停止使用的时间（秒），页面 onResume/onPause 时写入 */
    public static int startuse;
    public static int stopuse;

    /** 应用是否在前台，页面切换时维护 */
    public boolean isActive;
    /** 上次发表评论的时间（毫秒），用于限制发评论的频率 */
    public long lastCommentTime;

    private Watched oLogin = new Watched();
    private Watched oMoney = new Watched();
    private Watched oTheme = new Watched();
    private Theme mTheme;

    private List<Activity> mActivityList = new ArrayList<Activity>();
    private Activity mTopActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mConfig = new Config(this);
        mGlobleSp = SPUtils.getSp(this, "app_config");
        mGlobalSettings = SPUtils.getSp(this, Constant.GLOBAL_SETTINGS);
        mRequestQueue = Volley.newRequestQueue(this);
        mTaskManager = new TaskManager();
        mDownloadTaskManager = new DownloadTaskManager();
        mClient = new ReadClient();

        // The last signed-in user stays signed in while a token is stored for them.
        mClientUser = new ClientUser();
        String userId = mConfig.getLastLoginUserId();
        mClientUser.setUserId(userId);
        String token = mClientUser.getSp().getString("token", "");
        mClientUser.setToken(token);
        mClientUser.setLogin(!"0".equals(userId) && !TextUtils.isEmpty(token));

        mTheme = new Theme(mGlobleSp.getInt("theme_id", 0));

        mFunsLevelMap = new HashMap<Integer, Integer>();
        mFunsLevelMap.put(1, R.drawable.funs_level_1);
        mFunsLevelMap.put(2, R.drawable.funs_level_2);
        mFunsLevelMap.put(3, R.drawable.funs_level_3);

        oLogin.addObserver(this);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivityList.remove(activity);
                if (mTopActivity == activity) {
                    mTopActivity = null;
                }
            }
        });
    }

    /**
     * Called by the login observable after each sign-in or sign-out.
     */
    @Override
    public void update(Observable o, Object arg) {
    }

    public static BaseApplication getApplication() {
        return mApplication;
    }

    public static Config getConfig() {
        return mConfig;
    }

    public static RequestQueue getRequestQuene() {
        return mRequestQueue;
    }

    public static ClientUser getClientUser() {
        return mClientUser;
    }

    public static ReadClient getClient() {
        return mClient;
    }

    public static TaskManager getTaskManager() {
        return mTaskManager;
    }

    public static DownloadTaskManager getDownloadTaskManager() {
        return mDownloadTaskManager;
    }

    /**
     * The "app_config" preferences.
     */
    public static SharedPreferences getGlobleSp() {
        return mGlobleSp;
    }

    /**
     * The "global_settings" preferences (reader settings).
     */
    public static SharedPreferences getGlobalSettings() {
        return mGlobalSettings;
    }

    /**
     * 粉丝等级 -> 等级图标的 drawable id. Levels without an icon (e.g. -1, not yet received) map to
     * null.
     */
    public static Map<Integer, Integer> getFunsLevelMap() {
        return mFunsLevelMap;
    }

    /**
     * 阅读记录数据库，每个用户一个（未登录为用户 "0"）。
     */
    public static ReadHistoryDbHelper getReadHistoryHelper() {
        return (ReadHistoryDbHelper) DBManager.getInstance().open(
                mConfig.getHistoryDBName(mClientUser.getUserId()), DBManager.TYPE_HISTORY);
    }

    /**
     * 搜索历史数据库，每个用户一个（未登录为用户 "0"）。
     */
    public static SearchDbHelper getSearchHelper() {
        return (SearchDbHelper) DBManager.getInstance().open(
                mConfig.getSearchDBName(mClientUser.getUserId()), DBManager.TYPE_SEARCH);
    }

    /**
     * 一本在线书的目录数据库。
     */
    public static ContentDbHelper getContentHelper(String articleid) {
        return (ContentDbHelper) DBManager.getInstance().open(
                mConfig.getContentDBName(articleid), DBManager.TYPE_CONTENT);
    }

    public static int getZhongQiuId() {
        return zhongQiuId;
    }

    public static void setZhongQiuId(int id) {
        zhongQiuId = id;
    }

    /**
     * [开始时间, 结束时间]（秒），both 0 until set.
     */
    public static int[] getZhongQiuDur() {
        return zhongQiuDur;
    }

    public static void setZhongQiuDur(int startTime, int endTime) {
        zhongQiuDur[0] = startTime;
        zhongQiuDur[1] = endTime;
    }

    public Watched getOLogin() {
        return oLogin;
    }

    public Watched getOMoney() {
        return oMoney;
    }

    public Watched getOTheme() {
        return oTheme;
    }

    /**
     * The same Theme object is returned every time; setThemeStyle changes it in place.
     */
    public Theme getThemeStyle() {
        return mTheme;
    }

    /**
     * Applies theme id themeid and tells the theme observers. The caller stores the id.
     */
    public void setThemeStyle(int themeid) {
        mTheme.repair(themeid);
        oTheme.update();
    }

    /**
     * 用户等级背景，每 20 级一档；100 级以上同 100 级。
     */
    public int getUserLevelDrawable(int level) {
        if (level <= 20) {
            return R.drawable.level_20_bg;
        } else if (level <= 40) {
            return R.drawable.level_40_bg;
        } else if (level <= 60) {
            return R.drawable.level_60_bg;
        } else if (level <= 80) {
            return R.drawable.level_80_bg;
        } else {
            return R.drawable.level_100_bg;
        }
    }

    /**
     * Keeps the activity until it is destroyed, so exit() can close it.
     */
    public void addActivity(Activity activity) {
        if (!mActivityList.contains(activity)) {
            mActivityList.add(activity);
        }
    }

    /**
     * Finishes every activity added with addActivity.
     */
    public void exit() {
        for (Activity activity : new ArrayList<Activity>(mActivityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityList.clear();
    }

    /**
     * The activity resumed last and not destroyed yet, or null.
     */
    public Activity getTopActivity() {
        return mTopActivity;
    }

    /**
     * 退出登录：the client user becomes anonymous (user "0", no token) and no user is remembered
     * for the next start. The caller tells the login observers.
     */
    public void clearUserInfo() {
        mClientUser.setUserId("0");
        mClientUser.setToken("");
        mClientUser.setLogin(false);
        mConfig.setLoginUserId("0");
    }

    /**
     * 当前用户。The id is "0" and isLogin false while nobody is signed in.
     */
    public static class ClientUser {

        private String userId = "0";
        private String token = "";
        private boolean isLogin;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public boolean isLogin() {
            return isLogin;
        }

        public void setLogin(boolean login) {
            isLogin = login;
        }

        /**
         * The user's own preferences, "user_info_" + user id.
         */
        public SharedPreferences getSp() {
            return SPUtils.getSp(mApplication, "user_info_" + userId);
        }
    }

    /**
     * An observable that tells its observers on every update call.
     */
    public static class Watched extends Observable {

        public void update() {
            update(null);
        }

        public void update(Object data) {
            setChanged();
            notifyObservers(data);
        }
    }
}
