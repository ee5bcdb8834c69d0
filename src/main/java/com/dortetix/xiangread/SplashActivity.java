/*
 * Shows a splash screen that, once READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted, either
 * waits three seconds or shows a cached ad with a per-second countdown, then opens the screen held
 * in the shared intent field. The ad comes from the "advertise" preference saved by an earlier
 * launch, while getAdvertise fetches a fresh one on each run for the next launch. Alongside this,
 * the bookshelf is seeded from a first-launch recommendation, synced from the server when logged
 * in, or read from the shelf content provider, and updateBooks then asks the server for changed
 * books and writes them back. A static MyHandler drives the timing through HAS_AD and NO_AD
 * messages and holds the activity only weakly.
 */
package com.dortetix.xiangread;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.bookshelf.util.ShelfJson;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.entity.Advertise;
import com.dortetix.xiangread.library.permission.OnRequestPermissionCallback;
import com.dortetix.xiangread.library.permission.XPermission;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.newread.view.NewReadSettings;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.util.SyncUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.BrightnessManager;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity
{

    /**
     * Message codes for MyHandler: HAS_AD is one tick of the ad countdown, NO_AD starts the next
     * screen at once.
     */
    private final static int HAS_AD = 1;
    private final static int NO_AD = 0;
    private Context mContext;
    private SharedPreferences sp;
    private SharedPreferences userSp;
    private FrameLayout adLayout;
    private ImageView adPic;
    private TextView seconds;
    /**
     * Seconds left on the ad countdown; set from advertise.interval in parseJson and lowered by
     * one on each HAS_AD tick, with navigation once it is 0 or below.
     */
    private int remain;
    /**
     * Screen opened when the splash ends: MainActivity by default, GuideActivity on first access,
     * and retargeted or replaced by an ad click in parseJson.
     */
    private Intent intent;
    private RequestManager mGlide;
    /**
     * Reassigned in every onCreate, and MyHandler re-posts its ticks through this field, so ticks
     * go to the handler of the latest instance.
     */
    private static MyHandler mHandler;
    /**
     * Read once in onCreate; chooses in initData between fetching the first recommendation and
     * refreshing the existing shelf.
     */
    private boolean hasRecommended;
    /**
     * Shelf books whose ids updateBooks sends to the server; filled by the recommendation, the
     * server shelf sync or the provider query, and shared by the async callbacks.
     */
    private List<BookItem> mData;

    private ContentResolver mContentResolver;
    private Uri mContentUri;
    private final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if (SystemUtils.hasNavBar(SplashActivity.this))
            SystemUtils.hideBottomUIMenu(SplashActivity.this);
        super.onCreate(savedInstanceState);
        // Created before any request or delayed message is posted, because initData and the
        // callbacks use mHandler.
        mHandler = new MyHandler(this);
        SystemUtils.translucentStatuBar(this);
        setContentView(R.layout.activity_splash);
        mContext = this;
        mContentResolver = getContentResolver();
        // Shelf content provider address used by every ShelfUtil query and insert in this class.
        mContentUri = Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf");
        mGlide = Glide.with(mContext);
        sp = SPUtils.getSp(mContext, "app_config");
        if (NewReadSettings.isNightMode())
            BrightnessManager.setWindowBrightness(SplashActivity.this, 20);

        // Per-user preferences chosen by last_userid, or "0" when none is stored; holds
        // shelf_stamp for updateShelf and updateBooks.
        userSp = SPUtils.getSp(mContext, "user_info_" + sp.getString("last_userid", "0"));
        hasRecommended = sp.getBoolean("hasRecommended", false);
        intent = new Intent(mContext, MainActivity.class);

        // The flag is cleared right away, so GuideActivity is chosen only once even if this launch
        // never reaches the end of the splash.
        if (sp.getBoolean("isFirstAccess", true))
        {
            SPUtils.put(sp, "isFirstAccess", false);
            intent = new Intent(mContext, GuideActivity.class);
        }
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest
                .permission.WRITE_EXTERNAL_STORAGE};
        // initView and initData run only from mCallback.onGranted; on denial only the rationale is
        // shown and the splash does not advance.
        XPermission.with(this).setOnRequestPermissionCallback(mCallback).request(permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Hands the result to XPermission, which reports it through mCallback.
        XPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returning with request code 1 asks for both permissions again, so mCallback can fire and
        // the splash can continue.
        if (requestCode == 1)
        {
            XPermission.with(this).setOnRequestPermissionCallback(mCallback).request(Manifest
                    .permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    private void initView()
    {
        adLayout = findViewById(R.id.ad_layout);
        adPic = adLayout.findViewById(R.id.ad_pic);
        seconds = adLayout.findViewById(R.id.seconds);
        TextView jump = adLayout.findViewById(R.id.jump);
        jump.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Removes pending countdown ticks so MyHandler does not start the intent a second
                // time after the skip.
                mHandler.removeMessages(HAS_AD);
                startActivity(intent);
                finish();
            }
        });
    }

    private void initData()
    {
        // Ad JSON cached by getAdvertise on an earlier launch; empty when none has been stored or
        // the server returned no ad.
        final String ad = sp.getString("advertise", "");
        if (TextUtils.isEmpty(ad))
        {
            adLayout.setVisibility(View.GONE);
            // No ad: the next screen opens after 3000 ms.
            mHandler.sendEmptyMessageDelayed(NO_AD, 3000);
        }
        else
        {
            // With an ad, it is shown and parsed after 1000 ms; parseJson then schedules either
            // the countdown or the plain 3000 ms wait.
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    adLayout.setVisibility(View.VISIBLE);
                    parseJson(ad);
                }
            }, 1000);
        }
        // hasRecommended stays false only until getFirstRecommended sets it, so the recommendation
        // path runs on one launch.
        if (!hasRecommended)
        {
            //获取首次推荐书籍
            getFirstRecommended();
        }
        else
        {
            //已登录则先同步书架，否则直接使用本地书架
            if (X5Read.getClientUser().isLogin())
                updateShelf(); //同步书架后请求书籍更新信息
            else
            {
                // Logged out: the local shelf is read from the provider and checked for updates
                // straight away.
                mData = ShelfUtil.queryOnlineBooks(mContentResolver, mContentUri);
                updateBooks();
            }
        }

        // Runs on every launch, but the ad shown here was already read from the cache above, so a
        // fresh result only takes effect next time.
        getAdvertise();
    }


    /**
     * Decodes the cached ad, loads its cover with Glide, installs the click routing and starts
     * either the countdown or the 3000 ms fallback. On a JSONException only a log line is written
     * and no navigation message is posted.
     */
    private void parseJson(String data)
    {
        try
        {
            final Advertise advertise = CommonJsonUtil.getAdvertise(new JSONObject(data));
            mGlide.load(advertise.cover).into(adPic);
            adPic.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Set before retargeting; it stays on the intent in every branch except
                    // readflag 1, where intent is replaced by a new object.
                    intent.putExtra("splash", true);
                    // Routing by adtype: 4 opens a book, 5 a pay or web page, 6 the ad's url, 7 a
                    // main-screen tab, 10 an external viewer; any other value leaves intent as it
                    // was.
                    if (advertise.adtype == 4)
                    {
                        if (advertise.readflag == 1)  //直接打开阅读界面
                        {
                            // The reader intent is built from a BookItem filled with the ad's book
                            // fields and booktype 1.
                            BookItem item = new BookItem();
                            item.id = advertise.articleId;
                            item.cover = advertise.bp;
                            item.title = advertise.bn;
                            item.updatetime = advertise.ud;
                            item.chaptercounts = advertise.cic;
                            item.author = advertise.an;
                            item.displayorder = advertise.cid;
                            item.status = advertise.is;
                            item.recommendtype = advertise.type;
                            item.booktype = 1;
                            intent = NewReadActivityNew.instance(mContext, item);
                        }
                        else   //打开书籍详情界面
                        {
                            intent.setClass(mContext, BookDetailActivity.class);
                            intent.putExtra("articleid", advertise.articleId);
                            intent.putExtra("type", advertise.type);
                        }
                    }
                    else if (advertise.adtype == 5)
                    {
                        // Pay page only for a logged-in user when recharge is 1; otherwise the web
                        // url is rebuilt from ht and path before opening CommonWebActivity.
                        if (X5Read.getClientUser().isLogin() && advertise.recharge == 1)
                            intent.setClass(mContext, PayWebActivity.class);
                        else
                        {
                            advertise.url = NetUtil.getWebUrl(advertise.ht, advertise.path, NetUtil.getWebParamMap
                                    (advertise.path, ""));
                            intent.setClass(mContext, CommonWebActivity.class);
                            intent.putExtra("url", advertise.url);
                            intent.putExtra("share", advertise.is);
                            intent.putExtra("shareUrl", advertise.su);
                            intent.putExtra("ref", advertise.ifreash == 1);
                            intent.putExtra("ps", advertise.ps == 0);
                            intent.putExtra("type", advertise.type);
                        }
                    }
                    else if (advertise.adtype == 6)
                    {
                        intent.setClass(mContext, CommonWebActivity.class);
                        intent.putExtra("url", advertise.url);
                        intent.putExtra("share", advertise.is);
                        intent.putExtra("shareUrl", advertise.su);
                        intent.putExtra("ref", advertise.ifreash == 1);
                        intent.putExtra("ps", advertise.ps == 0);
                        intent.putExtra("type", advertise.type);
                    }
                    else if (advertise.adtype == 7)
                    {
                        // Saves homeindex as last_visit_page, and pageindex as well when homeindex
                        // is 3, before MainActivity is opened.
                        SPUtils.put(sp, "last_visit_page", advertise.homeindex);
                        if (advertise.homeindex == 3)
                        {
                            SPUtils.put(sp, "xianguo_last_child_page", advertise.pageindex);
                        }
                        intent.setClass(mContext, MainActivity.class);
                    }
                    else if (advertise.adtype == 10)
                    {
                        // Clearing the component turns the intent into an implicit ACTION_VIEW
                        // that the system resolves by the ad's url.
                        intent.setComponent(null);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(advertise.url));
                    }
                    // Stops the countdown so it cannot launch intent on top of the ad's
                    // destination.
                    mHandler.removeMessages(HAS_AD);
                    // MainActivity is placed below the destination in the task, so backing out of
                    // the ad's screen lands on the main screen.
                    Intent[] intents = new Intent[2];
                    intents[0] = new Intent(mContext, MainActivity.class);
                    intents[1] = intent;
                    // With no app for an adtype 10 link, the main screen opens alone.
                    try
                    {
                        startActivities(intents);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        e.printStackTrace();
                        startActivity(intents[0]);
                    }
                    finish();
                }
            });

            // Current time in epoch seconds; the ad counts down only strictly between starttime
            // and endtime, e.g. start 100, end 200: at 150 it shows, at 200 it is hidden and NO_AD
            // fires after 3000 ms.
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            if (currentTime > advertise.starttime && currentTime < advertise.endtime)
            {
                // With interval 3 the label shows 3, ticks show 2, 1 and 0, and the fourth tick
                // (about four seconds later) navigates.
                remain = advertise.interval;
                seconds.setText(String.valueOf(remain));
                mHandler.sendEmptyMessageDelayed(HAS_AD, 1000);
            }
            else
            {
                adLayout.setVisibility(View.GONE);
                mHandler.sendEmptyMessageDelayed(NO_AD, 3000);
            }
        }catch (JSONException e){
            LogUtils.e(TAG, "parseJson has happened some exception : " + e.getMessage());
        }
    }

    /**
     * On status SN000 the first element of ResultData.data is cached as the next launch's ad, and
     * an empty array removes the cache; other statuses and network errors keep the old cache.
     */
    private void getAdvertise()
    {
        RequestInterface.getAdvertise(new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                String status = CommonJsonUtil.getString(response, "ServerNo");
                if (status.equals("SN000"))
                {
                    try
                    {
                        JSONObject info = response.getJSONObject("ResultData");
                        JSONArray array = info.getJSONArray("data");
                        if (array.length() > 0)
                        {
                            JSONObject item = array.getJSONObject(0);
                            SPUtils.put(sp, "advertise", item.toString());
                        }
                        else
                            SPUtils.remove(sp, "advertise");
                    }
                    catch (JSONException e)
                    {
                        LogUtils.e("CommonJsonUtil", "getAdvertise has happened some exception : " + e.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtils.e(TAG, "getAdvertise has happened some error : " + error.getMessage() + "");
            }
        });

    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // JPush is told about resume and pause so its session tracking follows this activity.
        JPushInterface.onResume(mContext);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        JPushInterface.onPause(mContext);
    }

    //书架更新
    public void updateShelf()
    {
        // Sends the stored shelf_stamp, or the fixed default when none is stored for this user.
        RequestInterface.shelfUpdate(userSp.getInt("shelf_stamp", 1451577600), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    if (response.getString("ServerNo").equals("SN000"))
                    {
                        JSONObject items = response.getJSONObject("ResultData");
                        // Only status 1 replaces mData with the server's shelf and stores the
                        // returned timestamp as the new shelf_stamp.
                        if (items.getInt("status") == 1)
                        {
                            JSONArray array = items.getJSONArray("bookshelf");
                            mData = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++)
                            {
                                mData.add(ShelfJson.shelfUpdate(array.getJSONObject(i)));
                            }
                            SPUtils.put(userSp, "shelf_stamp", items.getInt("timestamp"));
                        }
                    }
                    // With no server shelf, the local provider shelf is used, so updateBooks
                    // always has a list on the success path.
                    if (mData == null)
                        mData = ShelfUtil.queryOnlineBooks(mContentResolver, mContentUri);
                    // A JSONException or network error skips the book update for this launch.
                    updateBooks();
                }
                catch (JSONException e)
                {
                    LogUtils.e(TAG, "shelfUpdate happens some exception : " + e.getMessage());
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtils.e(TAG, "shelfUpdate happens some error : " + error.getMessage() + "");
            }
        });
    }

    public void getFirstRecommended()
    {
        // Stored before the request, so the recommendation is asked for only once even if this
        // request fails.
        SPUtils.put(sp, "hasRecommended", true);
        RequestInterface.firstRecommend(new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                // Recommended books are inserted into the provider; this path does not call
                // updateBooks.
                mData = ShelfJson.firstRecommend(mContext, response);
                if (mData != null)
                    ShelfUtil.insertBooks(mContentResolver, mContentUri, mData);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                LogUtils.e(TAG, "firstRecommend happens some error : " + error.getMessage() + "");
            }
        });
    }

    /**
     * Ids are joined with "##" and the trailing separator cut off, e.g. ids a and b give "a##b##",
     * lastIndexOf is 4, and "a##b" is sent. An empty mData gives lastIndexOf -1, substring throws,
     * and the outer catch only logs.
     */
    public void updateBooks()
    {
        //构造一个Id字符串，传给后台，请求书籍更新
        StringBuilder idList = new StringBuilder();
        for (int i = 0; i < mData.size(); i++)
        {
            idList.append(mData.get(i).id + "##");
        }
        try
        {
            RequestInterface.bookUpdate(idList.substring(0, idList.lastIndexOf("##")), new Response
                    .Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    try
                    {
                        String status = response.getString("ServerNo");
                        if (status.equals("SN000"))
                        {  // 更新书籍信息
                            JSONObject info = response.getJSONObject("ResultData");
                            JSONArray array = info.getJSONArray("booklist");
                            // Each returned book is matched to shelf entries by id, and fields are
                            // overwritten only when its chapter count differs from the stored one.
                            for (int i = 0; i < array.length(); i++)
                            {
                                JSONObject item = array.getJSONObject(i);
                                for (int j = 0; j < mData.size(); j++)
                                {
                                    BookItem book = mData.get(j);
                                    String articleId = CommonJsonUtil.getString(item, "id");
                                    if (articleId.equals(book.id))
                                    {
                                        if (CommonJsonUtil.getInt(item, "counts") != book.chaptercounts)
                                        {
                                            book.author = CommonJsonUtil.getString(item, "author");
                                            book.title = CommonJsonUtil.getString(item, "title");
                                            book.updatetime = CommonJsonUtil.getInt(item, "updatetime");
                                            book.status = CommonJsonUtil.getInt(item, "status");
                                            book.description = CommonJsonUtil.getString(item, "descrption");
                                            book.cover = CommonJsonUtil.getString(item, "image");
                                            book.chaptercounts = CommonJsonUtil.getInt(item, "counts");
                                            // updateflag becomes 1 for a changed book unless it is
                                            // already 2, which is left as it is.
                                            if (book.updateflag != 2)
                                                book.updateflag = 1;
                                        }
                                    }
                                }
                            }
                            //更新数据库中显示的书籍
                            ShelfUtil.insertOnlineBooks(mContentResolver, mContentUri, mData);
                            // After a successful update, shelf_stamp becomes the current epoch
                            // seconds, replacing the server timestamp stored by updateShelf.
                            SPUtils.put(userSp, "shelf_stamp", (int) (System.currentTimeMillis() / 1000));
                            // The refreshed list is passed to SyncUtil along with the provider
                            // write just above.
                            SyncUtil.syncToServer(mData, mContext);
                        }
                        else
                            NetUtil.getErrorMassage(mContext, status);
                    }
                    catch (JSONException e)
                    {
                        LogUtils.e(TAG, "bookUpdate happens some exception : " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    LogUtils.e(TAG, "bookUpdate happens some error : " + error.getMessage() + "");
                }
            });
        }
        catch (Exception e)
        {
            LogUtils.e(TAG, "请求书籍更新时ids截取异常 ： " + e.getMessage());
        }
    }

    /**
     * Holds the activity through a WeakReference so delayed messages do not keep it alive; a
     * message arriving after it was collected is ignored.
     */
    static class MyHandler extends Handler
    {
        private WeakReference<SplashActivity> weakReference;

        MyHandler(SplashActivity activity)
        {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            SplashActivity splash = weakReference.get();
            if (splash != null)
            {
                switch (msg.what)
                {
                    case NO_AD:
                        splash.startActivity(splash.intent);
                        splash.finish();
                        break;
                    case HAS_AD:
                        // Navigates once remain reaches 0 or below, otherwise shows the lowered
                        // count and posts the next tick one second later.
                        if (splash.remain <= 0)
                        {
                            splash.startActivity(splash.intent);
                            splash.finish();
                        }
                        else
                        {
                            splash.remain--;
                            splash.seconds.setText(String.valueOf(splash.remain));
                            mHandler.sendEmptyMessageDelayed(HAS_AD, 1000);
                        }
                        break;
                    default:
                }
            }
        }
    }

    /**
     * Permission result handler: a grant starts the views and data loading, a denial only shows
     * the rationale.
     */
    private OnRequestPermissionCallback mCallback = new OnRequestPermissionCallback()
    {
        @Override
        public void onGranted(String[] permissions)
        {
            initView();
            initData();
        }

        @Override
        public void onDenied(String[] permissions)
        {
            XPermission.showRationale();
        }
    };

    @Override
    protected void onDestroy()
    {
        // Removes every pending message and posted runnable, including the delayed ad display, so
        // nothing runs against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
