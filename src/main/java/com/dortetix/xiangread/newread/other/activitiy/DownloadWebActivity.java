/*
 * Shows a web page in a WebView with a JavaScript bridge named JsAndroid, and starts chapter
 * downloads or purchases for the book passed in the launching Intent. initData reads the url,
 * title, bookId, book and isAutoBuy extras and registers with EventBus, then builds the view; the
 * extras must be read first because initView loads mUrl. setData queues a download through
 * DownloadChapterUtil. buyMoreChapter sends a purchase request and, on the server reply, shows a
 * toast; after 1100 ms it either posts EventBus messages and closes the page, or opens
 * PayWebActivity. When the OMoney observable notifies, the page is reloaded through the handler
 * field.
 */
package com.dortetix.xiangread.newread.other.activitiy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseWebViewActivity;
import com.dortetix.xiangread.bookstore.JavaScriptInterface;
import com.dortetix.xiangread.newread.entity.DownBook;
import com.dortetix.xiangread.newread.other.util.DownloadChapterUtil;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.MyWebView;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetRequest;
import com.lib.basicframwork.volleynet.VolleyRequest;

import java.util.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DownloadWebActivity extends BaseWebViewActivity {
    private String mUrl;
    private String title;
    private String bookId;
    private DownBook mDownBook;
    private BookItem mBook;
    private boolean isAutoBuy;
    protected static final String TAG = "DownloadWebActivity";
    @Override
    public void update(Observable o, Object arg) {
        if (X5Read.getApplication().getOMoney().equals(o)) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Any message reloads the current page, whatever its what value; update sends 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mWebView.reload();
        }
    };

    @Override
    public void initData() {
        // Unregistered in onDestroy; EventBus finds subscriber methods only if they are public.
        EventBus.getDefault().register(this);
        Bundle extras = getIntent().getExtras();
        // The activity must be started with extras; mBook and bookId read here are needed later by
        // setData and buyBookChapter.
        mUrl = extras.getString("url");
        title = extras.getString("title");
        bookId = extras.getString("bookId");
        mBook = (BookItem) extras.getSerializable("book");
        // Defaults to false when the extra is missing; it is passed to each DownloadChapterUtil
        // created in setData.
        isAutoBuy = extras.getBoolean("isAutoBuy", false);
        initView();
    }
    private void initView() {
        View customTitle = findViewById(R.id.common_title);
        ImageView icon = (ImageView) findViewById(R.id.title_left_iv);
        TextView tv = (TextView) findViewById(R.id.title_text);
        // 设置标题栏主题
        customTitle.setBackgroundColor(theme.color);
        // themeid 0 gets a grey back icon and title text; any other theme gets white ones to stand
        // out on theme.color.
        if (theme.themeid == 0) {
            icon.setImageResource(R.drawable.back_gray);
            tv.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            icon.setImageResource(R.drawable.back_white);
            tv.setTextColor(Color.WHITE);
        }
        MyWebView myWebView = (MyWebView) findViewById(R.id.myWebView);
        // With no title extra, MyWebView is handed the title TextView; otherwise the extra is
        // shown as fixed text.
        if (TextUtils.isEmpty(title)) {
            myWebView.setTitleView(tv);
        } else {
            tv.setText(title);
        }
        // mWebView is the inherited field that the handler and the refresh listener later reload.
        mWebView = myWebView.getWebView();
        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Pinning text zoom at 100% keeps the system font size setting from rescaling page text.
        mWebView.getSettings().setTextZoom(100);
        // 不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // setMixedContentMode exists only from API 21; with NEVER_ALLOW, HTTP resources on an
        // HTTPS page are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // This local Handler is separate from the reload handler field and is used only by the
        // bridge.
        Handler handler = new Handler();
        JavaScriptInterface jsi = new JavaScriptInterface(this, mWebView, handler);
        //添加与js交互的接口
        mWebView.addJavascriptInterface(jsi, "JsAndroid");
        mWebView.loadUrl(mUrl);
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not start.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Pull-to-refresh loads the original mUrl, not the current page, so any navigation inside
        // the WebView is dropped.
        myWebView.getSwipeRefresh().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.loadUrl(mUrl);
            }
        });
    }
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.move_left_in, R.anim.move_left_out);
    }
    @Override
    public int getLayoutId() {
        return R.layout.my_web_view;
    }
    /**
     * Queues a download only when nums or startId differ from the last request, so repeated
     * identical calls do nothing. Example: a second setData(10, "205") is ignored, while
     * setData(20, "205") updates the same DownBook and queues it again. startId is compared to
     * startChapterId as text and then parsed with Integer.parseInt, so it must be a decimal
     * integer string; mBook must have come in the extras.
     */
    public void setData(int nums, String startId) {
        if (null == mDownBook || nums != mDownBook.nums || !startId.equals(String.valueOf(mDownBook.startChapterId))) {
            if (mDownBook == null) {
                mDownBook = new DownBook();
            }
            // The same DownBook instance is updated on each call and handed to a new
            // DownloadChapterUtil.
            mDownBook.articleid = mBook.id;
            mDownBook.nums = nums;
            mDownBook.startChapterId = Integer.parseInt(startId);
            mDownBook.bookName = mBook.title;
            mDownBook.isFree = false;
            DownloadChapterUtil down = new DownloadChapterUtil(mContext);
            down.setAutoBuy(isAutoBuy);
            down.addDownBook(mDownBook);
        }
    }
    @Override
    protected void onDestroy() {
        // Cancels queued requests tagged NetTag, such as the one sent by buyBookChapter.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        X5Read.getRequestQuene().cancelAll(NetTag);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEcventBus(Message msg) {
    }
    /**
     * Shows a progress tip; both callback paths of buyBookChapter dismiss it.
     */
    public void buyMoreChapter(String nums, int status) {
        showTip(1,"购买中...");
        buyBookChapter(nums, status);
    }

    private void buyBookChapter(String nums, final int status) {
        // The status argument is sent with the request; inside onSuccess, a local status read from
        // the reply shadows it and picks the outcome.
        NetRequest.buyBookChapter(NetTag, bookId, nums, status, new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                dismissTip();
                String serverNo = CommonJsonUtil.getString(json, "ServerNo");
                // Only ServerNo SN000 counts as a handled reply; any other code shows the generic
                // failure toast. Inside it, statuses 1, 3 and 4 count as success, 2 is low
                // balance, 5 is the "not a paid chapter" case, and any other value fails.
                if ("SN000".equals(serverNo)) {
                    JSONObject buyResult = CommonJsonUtil.getJSONObject(json, "ResultData");
                    int status = CommonJsonUtil.getInt(buyResult, "status");
                    if (status == 1) {
                        ToastUtil.showImageAndText(1, "购买成功", 1, 17);
                        // After 1100 ms, posts two EventBus messages with what codes 2147483346
                        // and 2147483616, then closes the page.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = 2147483346;
                                EventBus.getDefault().post(msg);
                                msg = Message.obtain();
                                msg.what = 2147483616;
                                EventBus.getDefault().post(msg);

                                onBackPressed();
                            }
                        }, 1100);
                    } else if (status == 2) {
                        ToastUtil.showImageAndText(3, "余额不足，请先充值", 1, 17);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(mContext, PayWebActivity.class);
                                startActivity(intent);
                            }
                        }, 1100);
                    } else if (status == 3 || status == 4) {
                        ToastUtil.showImageAndText(1, "购买成功", 1, 17);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = 2147483346;
                                EventBus.getDefault().post(msg);
                                onBackPressed();
                            }
                        }, 1100);
                    } else if (status == 5) {
                        ToastUtil.showImageAndText(3, "本章不是收费章节哟~", 1, 17);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = 2147483346;
                                EventBus.getDefault().post(msg);

                                msg = Message.obtain();
                                msg.what = 2147483617;
                                EventBus.getDefault().post(msg);
                                onBackPressed();
                            }
                        }, 1100);
                    } else {
                        ToastUtil.showImageAndText(2, "购买失败", 1, 17);
                    }
                } else {
                    ToastUtil.showImageAndText(2, "购买失败", 1, 17);
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissTip();
                ToastUtil.showImageAndText(2, "购买失败，请检查网络连接后重试", 1, 17);
            }
        });
    }
}
