/*
 * Keeps app-wide state and setup for the reader. At startup the Application sets up analytics,
 * social sharing, Huawei push on matching devices, and crash logging. It also holds static shared
 * objects: the app instance, the config, a catalog list and a download list. When the observed
 * subject notifies it and a user is logged in, it fetches the server shelf, then asks for details
 * of those books by id, and writes the merged results to the shelf content provider. The flow is
 * update → requestShelfUpdate → updateBooks → ShelfUtil.insertOnlineBooks, and it relies on
 * onCreate having set the resolver and URI first.
 */
package com.dortetix.xiangread;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.newread.entity.DownBook;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.util.newdatebase.NewDBHelper;
import com.huawei.android.hms.agent.HMSAgent;
import com.lib.basicframwork.BaseApplication;
import com.lib.basicframwork.config.Config;
import com.lib.basicframwork.db.OnlineChapterInfo;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.rom.Rom;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.ManifestUtils;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class X5Read extends BaseApplication {

    private static final String TAG = "XiangApp";
    /**
     * Set in onCreate; getInstance casts it to X5Read, so it returns null if called before the
     * application is created.
     */
    private static BaseApplication mInstance;
    private static Config mConfig;
    /**
     * The resolver and URI are both set in onCreate and used only by updateBooks to write merged
     * books into the shelf provider.
     */
    private Uri mContentUri;
    private ContentResolver mContentResolver;
    /**
     * Replaced wholesale by setCatalogList, which stores the caller's list reference without
     * copying.
     */
    public static ArrayList<OnlineChapterInfo> catalogList;
    /**
     * Created lazily by getReadDownloadList; callers share and mutate this single list.
     */
    private static List<DownBook> downBooks;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = getApplication();
        mContentResolver = getContentResolver();
        mConfig = new Config(getApplication());
        // The shelf URI must match the authority that ShelfUtil.insertOnlineBooks writes through.
        mContentUri = Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf");
        //友盟初始化
        UMConfigure.init(mInstance, ManifestUtils.getAppKeyUM(), ManifestUtils.getChannelName(), UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        MobclickAgent.setCatchUncaughtExceptions(true);
        UMConfigure.setLogEnabled(LogUtils.isDebug());//debug模式打开友盟log
        UMConfigure.setEncryptEnabled(true);//log加密
        // 微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // QQ appid appkey
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // 新浪微博 appkey appsecret 授权回调页面
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(mInstance).setShareConfig(config);
        //华为推送初始化
        isHuawei = Rom.isEmui() && "xs-huawei".equals(ManifestUtils.getChannelName());
        if (isHuawei) HMSAgent.init(mInstance);
        //错误日志收集输出
        CrashHandler.getInstance().init(this, mConfig.getCrashLogDir());
    }

    public static X5Read getInstance() {
        return (X5Read) mInstance;
    }

    /**
     * The null check is not synchronized; after the first call the same list instance is always
     * returned.
     */
    public static List<DownBook> getReadDownloadList(){
        if(downBooks==null){
            downBooks = new ArrayList<DownBook>();
        }
        return downBooks;
    }

    public static void setCatalogList(ArrayList<OnlineChapterInfo> cataList){
        catalogList = cataList;
    }


    /**
     * Returns true only if some running process has this package's name and FOREGROUND importance;
     * a null process list counts as background.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        } else {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(packageName) && appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void update(Observable o, Object arg) {
        // A user id of "0" means no logged-in user, so no shelf request is made; getClientUser()
        // must not return null here.
        if (!BaseApplication.getClientUser().getUserId().equals("0")) {//如果用户已登录则watcher回调时更新书架
            requestShelfUpdate();
        }
    }

    public NewDBHelper getNewDBHelper() {
        return NewDBHelper.getInstance();
    }

    private void requestShelfUpdate() {
        // The first argument is a fixed number passed through unchanged; both listeners run on
        // Volley's response delivery thread.
        RequestInterface.shelfUpdate(1451577600, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String serverNo = response.getString("ServerNo");
                    // "SN000" is the success code; any other code goes to NetUtil.getErrorMassage
                    // for display.
                    if (serverNo.equals("SN000")) {
                        JSONObject resultData = response.getJSONObject("ResultData");
                        int status = resultData.getInt("status");
                        List<BookItem> bookItems = new ArrayList<>();
                        // Only status 1 with a non-empty bookshelf array produces items; any other
                        // status leaves the shelf and the stored timestamp untouched.
                        if (status == 1) {
                            JSONArray bookShelfArray = resultData.getJSONArray("bookshelf");
                            if (bookShelfArray.length() > 0) {
                                for (int i = 0; i < bookShelfArray.length(); i++) {
                                    JSONObject shelfJson = bookShelfArray.getJSONObject(i);
                                    BookItem book = new BookItem();
                                    book.chaptercounts = CommonJsonUtil.getInt(shelfJson, "chapterCounts");
                                    book.updatetime = CommonJsonUtil.getInt(shelfJson, "updatetime");
                                    book.status = CommonJsonUtil.getInt(shelfJson, "status");
                                    book.lastchapter = CommonJsonUtil.getString(shelfJson, "lastchapter");
                                    book.id = CommonJsonUtil.getString(shelfJson, "id");
                                    book.author = CommonJsonUtil.getString(shelfJson, "author");
                                    book.title = CommonJsonUtil.getString(shelfJson, "title");
                                    book.cover = CommonJsonUtil.getString(shelfJson, "cover");
                                    book.lastchapterpos = CommonJsonUtil.getInt(shelfJson, "lastchapterpos");
                                    book.addtime = CommonJsonUtil.getInt(shelfJson, "lasttime");
                                    // The server order is shifted down by one and clamped: a
                                    // server value of 3 becomes 2, and 1 or 0 both become 0.
                                    book.displayorder = CommonJsonUtil.getInt(shelfJson, "displayorder") - 1;
                                    if (book.displayorder < 0) book.displayorder = 0;
                                    book.readtime = CommonJsonUtil.getInt(shelfJson, "readtime");
                                    book.deleteflag = CommonJsonUtil.getInt(shelfJson, "deleteflag");
                                    // Every book from this response is marked as booktype 1.
                                    book.booktype = 1;
                                    bookItems.add(book);
                                }
                                SharedPreferences sharedPreferences = SPUtils.getSp(mInstance, "app_config");
                                // The timestamp goes to per-user prefs named "user_info_" plus the
                                // last_userid saved in app_config, under "shelf_stamp". It is
                                // written before the book details request, so it is saved even if
                                // that request later fails.
                                SPUtils.put(SPUtils.getSp(mInstance, "user_info_" + sharedPreferences.getString("last_userid", "0")), "shelf_stamp", resultData.getInt("timestamp"));//更新更新时间戳
                                if (!bookItems.isEmpty()) updateBooks(bookItems);
                            }
                        }
                    } else {
                        NetUtil.getErrorMassage(mInstance, serverNo);
                    }
                } catch (JSONException e) {
                    LogUtils.e(TAG, "请求更新JSON异常" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.e(TAG, "请求更新数据库失败");
            }
        });
    }

    /**
     * Refreshes the metadata of the given shelf books from the server. The list is mutated in
     * place and then inserted through the provider.
     */
    public void updateBooks(final List<BookItem> books) {
        String ids = "";
        for (int i = 0; i < books.size(); i++) {
            // Joins the ids with "##" and trims the trailing separator: ids "12" and "34" give
            // "12##34##", which becomes "12##34". An empty list gives "", so substring(0, -1)
            // throws and the outer catch logs it without sending a request.
            ids += books.get(i).id + "##";
        }
        try {
            RequestInterface.bookUpdate(ids.substring(0, ids.lastIndexOf("##")), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String serverNo = response.getString("ServerNo");
                        if (serverNo.equals("SN000")) {
                            JSONObject resultData = response.getJSONObject("ResultData");
                            JSONArray bookList = resultData.getJSONArray("booklist");
                            // Matches each returned entry to shelf books by id string; server
                            // entries with no matching shelf book are ignored.
                            for (int i = 0; i < bookList.length(); i++) {
                                JSONObject bookJson = bookList.getJSONObject(i);
                                for (int j = 0; j < books.size(); j++) {
                                    BookItem book = books.get(j);
                                    if (CommonJsonUtil.getString(bookJson, "id").equals(book.id)) {
                                        // Fields are overwritten only when the server chapter
                                        // count differs from the stored one; otherwise the shelf
                                        // values from requestShelfUpdate are kept.
                                        if (CommonJsonUtil.getInt(bookJson, "counts").intValue() != book.chaptercounts) {
                                            book.author = CommonJsonUtil.getString(bookJson, "author");
                                            book.title = CommonJsonUtil.getString(bookJson, "title");
                                            book.updatetime = CommonJsonUtil.getInt(bookJson, "updatetime");
                                            book.status = CommonJsonUtil.getInt(bookJson, "status");
                                            // The server key is spelled "descrption" and must stay
                                            // that way to read the description.
                                            book.description = CommonJsonUtil.getString(bookJson, "descrption");
                                            book.cover = CommonJsonUtil.getString(bookJson, "image");
                                            book.chaptercounts = CommonJsonUtil.getInt(bookJson, "counts");
                                            // An updateflag of 2 is preserved; any other value
                                            // becomes 1 to mark the book as having new chapters.
                                            if (book.updateflag != 2) {
                                                book.updateflag = 1;
                                            }
                                        }
                                    }
                                }
                            }
                            // Inserts all the books, changed or not, and only after the success
                            // code.
                            ShelfUtil.insertOnlineBooks(mContentResolver, mContentUri, books);
                        }
                    } catch (JSONException e) {
                        LogUtils.e(TAG, "书籍更新json异常: " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.e(TAG, "请求书籍更新失败");
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "请求书籍更新时ids截取异常 ： " + e.getMessage());
        }

    }
}
