/*
 * Settings screen. It themes the title bar, shows login-only items, reflects two boolean
 * preferences and shows the current cache size. Toggling a setting flips the stored value and
 * updates the switch and push service. Clearing the cache runs ClearCacheTask, which deletes four
 * paths and posts IS_CLEAR_CACHE to mCallBack; the handler then clears Glide memory and shows the
 * new size. Logging out syncs online shelf books to the server, and a worker thread posts
 * IS_EXIT_LOGIN after two seconds. The handler then clears user data, removes three preference
 * keys and notifies the login observable.
 */
package com.dortetix.xiangread.usercenter;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.newread.other.util.CustomDialog;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CheckVersionUtil;
import com.dortetix.xiangread.util.SyncUtil;
import com.dortetix.xiangread.view.ShareBoard;
import com.dortetix.xiangread.view.SuperItem;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.task.CallBackTask;
import com.lib.basicframwork.utils.DataCleanManager;
import com.lib.basicframwork.utils.JumpIntent;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

public class UserCenterSetActivity extends BaseActivity implements View.OnClickListener{

    // Message codes handled by mCallBack
    private static final int IS_CLEAR_CACHE = 458753;
    private static final int IS_EXIT_LOGIN = 458754;

    View titleBar;
    TextView titleText;
    ImageView titleBarBack;

    TextView exitLogin;
    private CheckVersionUtil checkVersionUtil;

    SuperItem mItemPushSet, mItemAddShelfSet,mItemAutoBuySet, mItemClearCache, mItemRecommend, mItemSuggest, mItemChangePwd, mItemHelp,mItemVersion,mItemX5;
    /**
     * Filled by getCache, which initData calls. ClearCacheTask and the IS_CLEAR_CACHE branch reuse
     * these paths, so getCache must run before either.
     */
    private String cachePath, voicePath, pathWebCache, pathFileCache;
    /**
     * Shelf content provider URI; it is queried for online books when the user logs out.
     */
    private Uri mContentUri;
    private ContentResolver mContentResolver;

    @Override
    public int getLayoutId() {
        return R.layout.user_center_setting_activity;
    }

    @Override
    public void initData() {
        mContentResolver = this.getContentResolver();
        mContentUri = Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf");
        titleBar.setBackgroundColor(theme.color);
        exitLogin.setBackgroundColor(theme.color);
        // exitLogin first takes the theme color; theme 0 then overrides it with a fixed pink.
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
            exitLogin.setBackgroundColor(Color.parseColor("#fb7299"));
        } else {
            titleBarBack.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        }
        titleText.setText("设置");
        if(X5Read.getClientUser().isLogin()) {
            exitLogin.setVisibility(View.VISIBLE);
            mItemChangePwd.setVisibility(View.VISIBLE);
        }
        else {
            exitLogin.setVisibility(View.GONE);
            mItemChangePwd.setVisibility(View.GONE);
        }
        // Both switches default to on when their key has never been stored.
        if (sp.getBoolean("pushmsg", true))
            mItemPushSet.setChecked(true);
        else
            mItemPushSet.setChecked(false);

        if (sp.getBoolean("add_bookshell_set", true))
            mItemAddShelfSet.setChecked(true);
        else
            mItemAddShelfSet.setChecked(false);
        // getCache also sets the four path fields as a side effect, besides returning the
        // formatted size.
        mItemClearCache.setTip(getCache());
    }

    /**
     * Runs on the thread that built the activity. It receives results posted by the logout worker
     * thread and by ClearCacheTask, so all view changes happen here.
     */
    private Handler mCallBack = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // The size is recomputed from the cache, webview and files folders plus Glide's
                // photo cache dir. The voice folder counted in getCache is not included in this
                // sum.
                case IS_CLEAR_CACHE:
                    Glide.get(mContext).clearMemory();
                    try {
                        long cacheSize = DataCleanManager.getFolderSize(new File(cachePath));
                        cacheSize += DataCleanManager.getFolderSize(new File(pathWebCache));
                        cacheSize += DataCleanManager.getFolderSize(new File(pathFileCache));
                        cacheSize += DataCleanManager.getFolderSize(Glide.getPhotoCacheDir(mContext));
                        String formatSize = DataCleanManager.getFormatSize(
                                cacheSize);
                        mItemClearCache.setTip(formatSize);
                        ToastUtil.showToast("清理完毕");
                    } catch (Exception e) {
                        LogUtils.e("UserCenterSetActivity","清除缓存异常 ："+e.getMessage());
                    }

                    break;
                // Hides the login-only items, clears stored user info and three login-related
                // preference keys. It then notifies login observers with a null argument.
                case IS_EXIT_LOGIN:
                    hideProgress();
                    exitLogin.setVisibility(View.GONE);
                    mItemChangePwd.setVisibility(View.GONE);
                    X5Read.getApplication().clearUserInfo();
                    SPUtils.remove(sp, "is_third_login");
                    SPUtils.remove(sp,"key_week_recommend_timestamp");
                    SPUtils.remove(sp,"key_request_register_gift");
                    X5Read.getApplication().getOLogin().update(null);
                    break;
            }
        }
    };

    @Override
    public void setListener() {
        exitLogin.setOnClickListener(this);
        mItemPushSet.setOnClickListener(this);
        mItemAddShelfSet.setOnClickListener(this);
        mItemAutoBuySet.setOnClickListener(this);
        mItemClearCache.setOnClickListener(this);
        mItemChangePwd.setOnClickListener(this);
        mItemSuggest.setOnClickListener(this);
        mItemRecommend.setOnClickListener(this);
        mItemVersion.setOnClickListener(this);
        mItemX5.setOnClickListener(this);
        mItemHelp.setOnClickListener(this);
        // This second, direct listener on the back icon replaces the one set through onClick, so
        // the title_left_iv case there is not reached from this view.
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The secondary title opens push settings for a logged-in user. Otherwise it opens the
        // login screen with a "backfrom" flag.
        mItemPushSet.setSecondTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext,"shelfbook_push_setting");
                Intent intent = new Intent();
                if (X5Read.getClientUser().isLogin()) {
                    intent.setClass(mContext, BookPushSettingActivity.class);
                } else {
                    intent.setClass(mContext, UserLoginActivity.class);
                    intent.putExtra("backfrom", true);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels queued requests tagged "checkUpdate" before the activity is torn down.
        X5Read.getRequestQuene().cancelAll("checkUpdate");
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                onBackPressed();
                break;
            // Progress shows first, the book sync is started, and then a thread sleeps 2000 ms
            // before posting IS_EXIT_LOGIN. The progress dialog therefore stays up for at least
            // two seconds.
            case R.id.exit_login:
                showProgress("正在退出...");
                List<BookItem> books = ShelfUtil.queryOnlineBooks(mContentResolver, mContentUri);
                // A null query result skips the sync, but logout still proceeds.
                if (books != null)
                    SyncUtil.syncToServer(books, mContext);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(2000);
                        Message mess = new Message();
                        mess.what = IS_EXIT_LOGIN;
                        mCallBack.sendMessage(mess);
                    }
                }).start();
                break;
            case R.id.item_push_set:
                // Stores the negation of the current value. For example, stored true (or absent)
                // becomes false, push is stopped and the secondary title is hidden. Stored false
                // becomes true, push resumes and the title shows again.
                boolean mark = sp.getBoolean("pushmsg", true);
                SPUtils.put(sp, "pushmsg", !mark);
                if (mark) {
                    ToastUtil.showImageAndText(3, getString(R.string.push_info_close), 600, 17);
                    mItemPushSet.setChecked(false);
                    JPushInterface.stopPush(mContext);
                    mItemPushSet.setSecondTitleVisibility(View.GONE);
                } else {
                    ToastUtil.showImageAndText(3, getString(R.string.push_info_open), 600, 17);
                    mItemPushSet.setChecked(true);
                    JPushInterface.resumePush(mContext);
                    mItemPushSet.setSecondTitleVisibility(View.VISIBLE);
                }
                break;
            case R.id.item_add_shelf_set:
                // Same flip-and-store pattern as the push switch, but with no service call: only
                // the switch and a toast change.
                boolean mark2 = sp.getBoolean("add_bookshell_set", true);
                SPUtils.put(sp, "add_bookshell_set", !mark2);
                if (mark2) {
                    mItemAddShelfSet.setChecked(false);
                    ToastUtil.showImageAndText(3, getString(R.string.add_shelf_close), 600, 17);
                } else {
                    mItemAddShelfSet.setChecked(true);
                    ToastUtil.showImageAndText(3, getString(R.string.add_shelf_open), 600, 17);
                }
                break;
            case R.id.item_auto_buy_manage:
                MobclickAgent.onEvent(mContext,"bookAutoBuy_setting");
                JumpIntent.jump(this, AutoBuyManageActivity.class);
                break;
            case R.id.item_clear_cache:
                // Skips the dialog when the item's tag equals "0.0Byte", the same string getCache
                // returns on failure.
                if ("0.0Byte".equals(mItemClearCache.getTag())) {
                    ToastUtil.showToast("您的手机缓存已为空，无须再清理！");
                    break;
                }
                showClearCacheDialog("确定要清除缓存吗", "");
                break;
            case R.id.item_change_pwd:
                JumpIntent.jump(this, ChangePasswordActivity.class);
                break;
            case R.id.item_suggest:
                JumpIntent.jump(this, UserSuggestActivity.class);
                break;
            case R.id.item_recommen_friend:
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.app_name));
                bundle.putString("text", getString(R.string.string_friend_share));
                // The share link joins a fixed base with a string resource.
                bundle.putString("url", "http://share.example/" + getString(R.string.url_friend_share));
                new ShareBoard(mContext,3,bundle,mItemPushSet).show();

                break;
            case R.id.item_help:
                JumpIntent.jump(this, UserHelpActivity.class);
                break;
            case R.id.item_check_version:
                // Always reports the latest version; no request is made here.
                ToastUtil.show("已经是最新版本");
                break;
            case R.id.item_about_x5:
                JumpIntent.jump(this, AboutXiangActivity.class);
                break;
        }

    }

    /**
     * Adds the sizes of four folders to Glide's photo cache dir and formats the total. Any
     * exception, for example getExternalFilesDir returning null, gives "0.0Byte". The path fields
     * are still assigned up to the point of failure.
     */
    public String getCache() {
        String info;
        try {
            cachePath = getApplicationContext().getCacheDir().getPath();
            voicePath = getExternalFilesDir(null).getAbsolutePath() + "/chapter_audio";
            pathWebCache = "data/data/" + getPackageName() + "/app_webview";
            pathFileCache = "data/data/" + getPackageName() + "/files";
            long cacheSize = DataCleanManager.getFolderSize(new File(cachePath)) +
                    DataCleanManager.getFolderSize(new File(voicePath)) +
                    DataCleanManager.getFolderSize(new File(pathWebCache)) +
                    DataCleanManager.getFolderSize(new File(pathFileCache));
            Glide.get(this);
            info = DataCleanManager.getFormatSize(cacheSize + DataCleanManager.getFolderSize(Glide.getPhotoCacheDir(this)));
        } catch (Exception e) {
            e.printStackTrace();
            info = "0.0Byte";
        }
        return info;
    }

    /**
     * Confirming queues ClearCacheTask on the client task manager and closes the dialog;
     * cancelling only closes it.
     */
    private void showClearCacheDialog(String title, String content) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ClearCacheTask cacheTask = new ClearCacheTask("clearcachetask");
                X5Read.getClient().getTaskManager().addTask(cacheTask);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        CustomDialog cd = builder.create();
        cd.show();
    }

    /**
     * Deletes the four cached paths, then posts IS_CLEAR_CACHE so mCallBack updates the views.
     * Glide's disk cache is not deleted here; only its memory cache is cleared in the handler.
     */
    private class ClearCacheTask extends CallBackTask {
        public ClearCacheTask(String taskName) {
            super(taskName);
        }

        @Override
        protected void doTask() {

            DataCleanManager.deleteFolderFile(cachePath, true);
            DataCleanManager.deleteFolderFile(voicePath, true);
            DataCleanManager.deleteFolderFile(pathWebCache, true);
            DataCleanManager.deleteFolderFile(pathFileCache, true);
            Message mess = new Message();
            mess.what = IS_CLEAR_CACHE;
            mCallBack.sendMessage(mess);
        }
    }

}
