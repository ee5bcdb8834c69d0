/*
 * Shows the book store as a web page inside a pull-to-refresh WebView, with a themed title bar and
 * a register-gift icon. The page URL is built from webIndex and webPath when the fragment first
 * becomes visible. load() runs again on a pull, on retry after an error, on a package-scoped
 * broadcast and on a login change. Whenever the fragment turns visible while the stored gift flag
 * is true, a logged-in user's gift status is fetched from the server, and the reply decides
 * whether the icon shows and which popup it opens. initView has to run before themeSetting and
 * load, since both use the views it finds.
 */
package com.dortetix.xiangread.bookstore;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.search.SearchActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshWebView;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetRequest;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.VolleyRequest;

import java.util.Observable;

import org.json.JSONObject;

public class FragmentBookStore extends BaseLazyFragment {
    private PullToRefreshWebView mWebView;
    private ImageView mProgress;
    private ImageView mRegisterGift;

    /**
     * True from the start of a pull refresh until the next page finish; while it is set, the
     * loading image is left alone and the refresh header is closed when the page finishes.
     */
    private boolean isRefresh;

    private LinearLayout mErrorLayout;

    /**
     * Joined by load() into the page URL; both are assigned on first visibility, so values given
     * earlier through the setters are replaced then, and only later setter calls affect reloads.
     */
    private String webIndex, webPath;
    private FavouriteSetReceiver receiver;
    /**
     * Built only after a logged-in gift check reports an unclaimed gift, and stays null otherwise;
     * the gift icon's click handler checks for that.
     */
    private RegisterGiftPopup mRegisterGiftPop;

    private RelativeLayout title_bar;
    private ImageView title_bar_icon;
    private TextView title_bar_title;
    private ImageView title_bar_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }


    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        themeSetting();
        webIndex = "http://store.reader.example/";
        webPath = X5Read.getConfig().getUrl("url_sc_index");
        load();
    }

    /**
     * Shared by every reload trigger; it always rebuilds the start URL from the current webIndex
     * and webPath, so any in-page navigation is left for the start page.
     */
    private void load() {
        String url = NetUtil.getWebUrl(webIndex, webPath, NetUtil.getWebParamMap(webPath, ""));
        mWebView.getRefreshableView().loadUrl(url);
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // The flag defaults to true, so the first visible turn always checks; it turns false only
        // after an SN000 reply.
        if (isVisible && sp.getBoolean("key_request_register_gift", true)) {
            checkRegisterGift();
        }
    }

    private void checkRegisterGift() {
        // A logged-out user sees the icon without any server call, and tapping it leads to the
        // login screen.
        if (!X5Read.getClientUser().isLogin()) {
            mRegisterGift.setVisibility(View.VISIBLE);
        } else {
            NetRequest.registerGift("", new VolleyRequest.VolleyCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                    if ("SN000".equals(serverNo)) {
                        // Stops further checks on later visibility changes; a login change still
                        // calls this method directly through update().
                        SPUtils.put(sp, "key_request_register_gift", false);

                        JSONObject ResultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                        int coupons = CommonJsonUtil.getInt(ResultData, "coupon");
                        int isReceive = CommonJsonUtil.getInt(ResultData, "isReceive");
                        // isReceive 0 shows the icon and creates the popup with the coupon count
                        // and the icon view; any other value hides the icon.
                        if (isReceive == 0) {
                            mRegisterGift.setVisibility(View.VISIBLE);
                            mRegisterGiftPop = new RegisterGiftPopup(mContext, coupons, mRegisterGift);
                        } else {
                            mRegisterGift.setVisibility(View.GONE);
                        }
                    } else {
                        // Any other server code keeps the flag true, so the next visible turn asks
                        // again, and passes the code on to show its error message.
                        SPUtils.put(sp, "key_request_register_gift", true);
                        NetUtil.getErrorMassage(mContext, serverNo);
                    }
                }

                @Override
                public void onFailure(String error) {
                    // A network failure also keeps the flag true, so the check is retried the next
                    // time the fragment turns visible.
                    SPUtils.put(sp, "key_request_register_gift", true);
                }
            });
        }
    }

    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_bookstore, null);
        title_bar = (RelativeLayout) view.findViewById(R.id.title_bar);
        title_bar_icon = (ImageView) view.findViewById(R.id.title_bar_icon);
        title_bar_title = (TextView) view.findViewById(R.id.title_bar_title);
        title_bar_search = (ImageView) view.findViewById(R.id.title_bar_search);
        mWebView = (PullToRefreshWebView) view.findViewById(R.id.webview);
        mProgress = (ImageView) view.findViewById(R.id.loading);
        mErrorLayout = (LinearLayout) view.findViewById(R.id.net_error);
        Button mRetry = (Button) mErrorLayout.findViewById(R.id.retry);
        mRetry.setVisibility(View.VISIBLE);
        mRegisterGift = (ImageView) view.findViewById(R.id.register_gift);
        // Opens a fixed store section in CommonWebActivity, with its URL built the same way load()
        // builds the main one.
        title_bar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommonWebActivity.class);
                String web_index = "http://store.reader.example/";
                String web_param = "2.2/sc/female";
                String DATA_URL_SC_BOOK_MALE = NetUtil.getWebUrl(web_index, web_param, NetUtil.getWebParamMap(web_param, ""));
                intent.putExtra("url", DATA_URL_SC_BOOK_MALE);
                startActivity(intent);
            }
        });
        title_bar_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // In debug builds the search icon opens a web page in CommonWebActivity instead of
                // SearchActivity.
                if (LogUtils.isDebug()) {
                    String web_index = "http://store.reader.example/";
                    String web_param = "rechargeactive";
                    String url = NetUtil.getWebUrl(web_index, web_param, NetUtil.getWebParamMap(web_param, ""));
                    intent.putExtra("url", url);
                    intent.setClass(mContext, CommonWebActivity.class);
                } else {
                    intent.setClass(mContext, SearchActivity.class);
                }
                startActivity(intent);
            }
        });

        mRegisterGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read again at tap time because it can change after the icon was
                // shown; a logged-in user with no popup yet, because the reply is pending or
                // failed, gets a toast instead.
                if (X5Read.getClientUser().isLogin()) {
                    if (mRegisterGiftPop != null) {
                        mRegisterGiftPop.setOnReceiveSuccessListener(new RegisterGiftPopup.OnReceiveSuccessListener() {
                            @Override
                            public void onReceiver() {
                                mRegisterGift.setVisibility(View.GONE);
                            }
                        });
                        mRegisterGiftPop.show();
                    } else {
                        ToastUtil.showToast("程序发生错误，请重启应用");
                    }
                } else {
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    intent.putExtra("backfrom", true);
                    startActivity(intent);
                }
            }
        });

        mWebView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.getRefreshableView().setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getRefreshableView().setVerticalScrollBarEnabled(false);
        mWebView.getRefreshableView().setHorizontalScrollBarEnabled(false);
        // JavaScript is needed for the page and for the JsAndroid bridge added below;
        // LOAD_NO_CACHE makes each load fetch fresh content.
        mWebView.getRefreshableView().getSettings().setJavaScriptEnabled(true);
        mWebView.getRefreshableView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getRefreshableView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // new Handler() binds to the looper of the thread running initView, which is the main
        // thread here.
        JavaScriptInterface javaScriptInterface = new JavaScriptInterface(mContext, mWebView.getRefreshableView(), new Handler());
        mWebView.getRefreshableView().addJavascriptInterface(javaScriptInterface, "JsAndroid");
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes long presses on the pull-to-refresh container.
                return true;
            }
        });
        mWebView.getRefreshableView().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only a pull refresh opens the header, so only then is it closed; ordinary loads
                // skip this.
                if (isRefresh) {
                    mWebView.onRefreshComplete();
                    isRefresh = false;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The error layout stays visible until retry is tapped; loads started by other
                // triggers do not hide it.
                mErrorLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links off the store page's own host go to the system, away from the JsAndroid bridge; one
                // that no app opens is dropped.
                if (!Uri.parse(webIndex + webPath).getHost().equals(request.getUrl().getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        mWebView.getRefreshableView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // During a pull refresh the header shows the progress, so the center image is
                // skipped; on a normal load, progress 40 starts the animation and 100 stops it.
                if (isRefresh) {
                    return;
                }
                if (newProgress == 100) {
                    SystemUtils.stopLoadAnim(mProgress);
                } else {
                    SystemUtils.startLoadAnim(mProgress);
                }
            }
        });
        mWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                // Set before load() so that progress and finish callbacks from this load already
                // see it.
                isRefresh = true;
                load();
            }
        });

        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before reloading; if the load fails again, onReceivedError shows it
                // again.
                mErrorLayout.setVisibility(View.GONE);
                load();
            }
        });
        // reload the page whenever this broadcast arrives
        if (receiver != null) {
            // initView runs each time the view is created, and dropping the old receiver keeps two
            // registrations from each reloading on the same broadcast.
            mContext.unregisterReceiver(receiver);
        }
        receiver = new FavouriteSetReceiver();
        // The action is prefixed with the package name, so only broadcasts carrying this app's
        // action string match.
        mContext.registerReceiver(receiver, new IntentFilter(mContext.getPackageName() + ".bookstore.WebViewPage"));

        setmTitleBar(title_bar);
        return view;
    }

    private void themeSetting() {
        title_bar.setBackgroundColor(theme.color);
        // themeid 0 uses gray title text, a gray search icon and the default app icon; any other
        // id uses the white variants.
        if(theme.themeid == 0){
            title_bar_title.setTextColor(Color.parseColor("#6e6e6e"));
            title_bar_search.setImageResource(R.drawable.search_icon_gray);
            title_bar_icon.setImageResource(R.drawable.app_icon);
        }else{
            title_bar_title.setTextColor(Color.WHITE);
            title_bar_search.setImageResource(R.drawable.search_icon_white);
            title_bar_icon.setImageResource(R.drawable.app_icon_white);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that was last registered in initView.
        mContext.unregisterReceiver(receiver);
    }

    public void setWebIndex(String webIndex) {
        this.webIndex = webIndex;
    }

    public void setWebPath(String webPath) {

        this.webPath = webPath;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Observer callback: a login change reloads the page and re-checks the gift regardless of
        // the stored flag, while a theme change only recolors the title bar.
        if(o.equals(X5Read.getApplication().getOLogin())){
            load();
            checkRegisterGift();
        }else if(o.equals(X5Read.getApplication().getOTheme())){
            themeSetting();
        }
    }

    private class FavouriteSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from webIndex and webPath on each matching broadcast; the intent's extras
            // are not read.
            load();
        }
    }
}
