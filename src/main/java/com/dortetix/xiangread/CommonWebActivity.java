/*
 * Shows one web page in a pull-to-refresh WebView, with a themed title bar and optional share and
 * purchase-record buttons. initData reads the launch extras and then calls initView, which relies
 * on them to theme the bar, set up sharing, expose the JavaScript bridge and load the page. The
 * two inner clients then handle navigation, load errors, the loading animation and the title. The
 * isRefresh flag is shared between the pull listener and both clients, so that a pull reload ends
 * the pull state instead of driving the spinner. update reloads the page when the login or balance
 * observable notifies this activity.
 */
package com.dortetix.xiangread;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetix.xiangread.base.BaseWebViewActivity;
import com.dortetix.xiangread.bookstore.JavaScriptInterface;
import com.dortetix.xiangread.usercenter.BookListActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.view.ShareBoard;
import com.lib.basicframwork.Theme;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshWebView;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.Observable;

public class CommonWebActivity extends BaseWebViewActivity {
    LinearLayout titleBar;
    ImageView titleBarBack;
    TextView titleBarTitle;
    ImageView titleBarShare;
    TextView titleBarRightTitle;
    PullToRefreshWebView mWebView;//webview
    ImageView mProgress;
    LinearLayout mErrorLayout;
    private Button btnRetry;
    /**
     * Share button is shown only when this is 1; any other value, including the default 0, hides
     * it.
     */
    private int share;
    private String iTitle;
    private String url;
    private String shareUrl;
    /**
     * Defaults to 5 and is only passed through to ShareBoard.
     */
    private int type;
    private boolean splash;
    private boolean jpush;
    private boolean ref; //刷新webview
    private boolean refreshWeb; //web登录成功后刷新页面
    private boolean ps; // 刷新 true false
    /**
     * Set by the pull listener before a reload and cleared in onPageFinished; while it is true the
     * loading animation is left alone.
     */
    private boolean isRefresh;
    /**
     * webIndex and webPath come from the setters below and are only used to rebuild the URL after
     * a login when refreshWeb is set.
     */
    private String webIndex;
    private String webPath;

    @Override
    public void initData() {

        url = getIntent().getStringExtra("url");
        share = getIntent().getIntExtra("share", 0);
        shareUrl = getIntent().getStringExtra("shareUrl");
        iTitle = getIntent().getStringExtra("title");
        type = getIntent().getIntExtra("type", 5);
        splash = getIntent().getBooleanExtra("splash", false);
        jpush = getIntent().getBooleanExtra("jpush", false);
        ref = getIntent().getBooleanExtra("ref", false);
        // Defaults to true, so pull-to-refresh is on unless the caller turns it off.
        ps = getIntent().getBooleanExtra("ps", true);
        initView();
    }


    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any scheme other than http or https (for example "tel:123") goes to whatever app
            // handles ACTION_VIEW; a failure to start one is ignored.
            if (!url.startsWith("http")) {
                //如果不是webview的路径，交给系统处理
                try {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent2);
                } catch (Exception e) {

                }

            } else {
                view.loadUrl(url);
            }
            // Returning true in both branches stops the WebView's own loading, so http links load
            // only through the explicit loadUrl above.
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only a pull-triggered reload needs the header closed; the flag is reset here so
            // later normal loads show the animation again.
            if (isRefresh) {
                mWebView.onRefreshComplete();
                isRefresh = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            // The error layout stays visible until the retry button hides it; a later successful
            // load does not hide it.
            mErrorLayout.setVisibility(View.VISIBLE);
        }

    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // During a pull reload the pull header already shows progress, so the separate loading
            // animation is skipped.
            if (isRefresh) {
                return;
            }
            // Every value below 100 (re)starts the animation; only a full 100 stops it.
            if (newProgress == 100) {
                SystemUtils.stopLoadAnim(mProgress);
            } else {
                SystemUtils.startLoadAnim(mProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A caller-supplied title always wins. Without one, the first page title received is
            // cached in iTitle, so if page "A" loads first and then page "B", the bar keeps
            // showing "A".
            if (TextUtils.isEmpty(iTitle)) {
                titleBarTitle.setText(title);
                iTitle = title;
            } else {
                titleBarTitle.setText(iTitle);
            }
        }
    }


    private void initView() {
        Theme themeStyle = X5Read.getApplication().getThemeStyle();
        titleBar.setBackgroundColor(themeStyle.color);
        // Theme id 0 gets gray icons and text; every other theme id gets white.
        if (themeStyle.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleBarTitle.setTextColor(Color.parseColor("#8a8a8a"));
            titleBarRightTitle.setTextColor(Color.parseColor("#8a8a8a"));
            titleBarShare.setImageResource(R.drawable.share_icon_gray);

        } else {
            titleBarBack.setImageResource(R.drawable.back_white);
            titleBarTitle.setTextColor(Color.parseColor("#ffffff"));
            titleBarRightTitle.setTextColor(Color.parseColor("#ffffff"));
            titleBarShare.setImageResource(R.drawable.share_icon_white);
        }
        // Single-book purchase pages get a fixed right-side label that opens the purchase list
        // when logged in, or the login screen otherwise.
        if (url.contains("/single/single-book")) {
            titleBarRightTitle.setText("\u8d2d\u4e70\u8bb0\u5f55");
            titleBarRightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (X5Read.getClientUser().isLogin()) {
                        Intent intent = new Intent(mContext, BookListActivity.class);
                        intent.putExtra("from", 4); // from 4单本购买
                        intent.putExtra("userid", X5Read.getClientUser().getUserId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, UserLoginActivity.class);
                        intent.putExtra("backfrom", true);
                        startActivity(intent);
                    }
                }
            });

        }

        if (share == 1) {
            titleBarShare.setVisibility(View.VISIBLE);
            titleBarShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", CommonWebActivity.this.getString(R.string.app_name));
                    bundle.putString("text", CommonWebActivity.this.getString(R.string.string_store_share));
                    bundle.putString("url", shareUrl);
                    ShareBoard shareBoard = new ShareBoard(mContext, type, bundle, titleBarShare);
                    shareBoard.setShareSuccessCallBack(new ShareBoard.ShareSuccessCallBack() {
                        @Override
                        public void onSuccess() {
                            // With ref set, a successful share reloads the page so it can reflect
                            // the share.
                            if (ref) {
                                mWebView.getRefreshableView().reload();
                            }
                        }
                    });
                    shareBoard.show();
                }
            });
        } else {
            titleBarShare.setVisibility(View.GONE);
        }
        // The retry button lives inside the error layout and is forced visible here.
        btnRetry = mErrorLayout.findViewById(R.id.retry);
        btnRetry.setVisibility(View.VISIBLE);

        mWebView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.getRefreshableView().setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getRefreshableView().setVerticalScrollBarEnabled(false);
        mWebView.getRefreshableView().setHorizontalScrollBarEnabled(false);

        // Every load bypasses the WebView cache and goes to the network.
        mWebView.getRefreshableView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, http resources inside an https page are blocked; older
            // versions keep their default behaviour.
            mWebView.getRefreshableView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.getRefreshableView().getSettings().setJavaScriptEnabled(true);

        // The bridge is registered under "JsAndroid" before the first loadUrl, so the first page
        // can already call it.
        JavaScriptInterface jsi = new JavaScriptInterface(this, mWebView.getRefreshableView(), new Handler());
        mWebView.getRefreshableView().addJavascriptInterface(jsi, "JsAndroid");

        mWebView.getRefreshableView().loadUrl(url);

        // With ps false, pulling is disabled and the refresh listener set in setListener never
        // fires.
        if (ps) {
            mWebView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        mWebView.getRefreshableView().setWebViewClient(new MyWebViewClient());
        mWebView.getRefreshableView().setWebChromeClient(new MyWebChromeClient());

        // Reload starts before the error layout is hidden; if the reload fails again,
        // onReceivedError shows the layout again.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mWebView.getRefreshableView().reload();
                mErrorLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Returning true consumes long presses on the pull container, so they are not passed on to
        // any long-click handling.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        mWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                // The flag must be set before reload so the chrome client skips the animation and
                // onPageFinished closes the pull header.
                isRefresh = true;
                mWebView.getRefreshableView().reload();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results to the share SDK so it can finish share or authorization flows launched
        // from ShareBoard.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_webview;
    }

    @Override
    public void update(Observable observable, Object o) {
        // After a login notification, a vote page URL is rebuilt with fresh parameters. Other
        // pages are reloaded only when refreshWeb was set, using the stored webIndex and webPath.
        // Nothing happens if neither applies.
        if(observable.equals(X5Read.getApplication().getOLogin())){
            String url_vote_path = X5Read.getConfig().getUrl("url_vote_page");
            // Matches only when the current URL contains the fixed host followed by the configured
            // vote path and the user is now logged in.
            if(X5Read.getClientUser().isLogin()&&url.contains("http://sc.novel.example/"+url_vote_path)){

                String url_vote = NetUtil.getWebUrl("http://sc.novel.example/",url_vote_path,NetUtil.getWebParamMap(url_vote_path,""));
                this.url=url_vote;
                mWebView.getRefreshableView().loadUrl(url);

            }else{
                if(refreshWeb){
                    //web登录成功后刷新
                    String url_path = webPath;
                    String url = NetUtil.getWebUrl(webIndex,url_path,NetUtil.getWebParamMap(url_path,""));
                    this.url=url;
                    mWebView.getRefreshableView().loadUrl(url);
                }
            }
        }else if (observable.equals(X5Read.getApplication().getOMoney())) {
            //食粮改变
            if(url.contains("/single/single-book")){
                // A balance change reloads only single-book purchase pages, so their shown balance
                // or purchase state updates.
                mWebView.getRefreshableView().loadUrl(url);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Detaches from the login observable before finishing, so login changes no longer call
        // update on this activity.
        X5Read.getApplication().getOLogin().deleteObserver(this);
        finish();
        overridePendingTransition(R.anim.move_left_in,R.anim.move_left_out);
    }

    public void setWebIndex(String webIndex) {
        this.webIndex = webIndex;
    }

    public void setWebPath(String webPath) {
        this.webPath = webPath;
    }

    /**
     * Passing true makes the next login notification reload webIndex plus webPath instead of
     * ignoring it.
     */
    public void refreshWeb(boolean refreshWeb) {
        this.refreshWeb = refreshWeb;
    }
}
