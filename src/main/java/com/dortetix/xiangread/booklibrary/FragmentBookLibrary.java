/*
 * Hosts the book library tab as a web page inside a WebView, under a themed title bar whose search
 * icon opens SearchActivity. The view is built in onCreateView. The page URL, which NetUtil
 * composes from the library base URL and the category/new-index path, is loaded when the fragment
 * first becomes visible, again on retry, and again when the login observable notifies update. A
 * WebViewClient drives the loading animation and the error panel. It keeps links to the library
 * host inside the WebView and sends links to other hosts to the system. Theme changes reported
 * through update only restyle the title bar.
 */
package com.dortetix.xiangread.booklibrary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.bookstore.JavaScriptInterface;
import com.dortetix.xiangread.search.SearchActivity;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshWebView;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;

import java.util.Observable;

public class FragmentBookLibrary extends BaseLazyFragment {

	private RelativeLayout title_bar;
	private TextView title_bar_title;
	private ImageView title_bar_search;
	private ImageView title_bar_icon;
	
	private WebView mWebView;
	private ImageView mProgress;
	private LinearLayout mErrorLayout;
	private Button btnRetry;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initView();
		return view;
	}

	@Override
	protected void onFragmentFirstVisible() { // 用户可见时执行的操作
		// The page is fetched here, not when the view is built in initView.
		super.onFragmentFirstVisible();
		
		String url = NetUtil.getWebUrl("http://library.example/",
				"category/new-index",
				NetUtil.getWebParamMap("category/new-index", ""));
		mWebView.loadUrl(url);
	}

	public View initView() {
		View view = View.inflate(mContext, R.layout.fragment_bookstore, null);
		title_bar = (RelativeLayout) view.findViewById(R.id.title_bar);
		title_bar_icon = (ImageView) view.findViewById(R.id.title_bar_icon);
		title_bar_title = (TextView) view.findViewById(R.id.title_bar_title);
		title_bar_search = (ImageView) view.findViewById(R.id.title_bar_search);
		PullToRefreshWebView pullWebView = (PullToRefreshWebView) view.findViewById(R.id.webview);
		mWebView = pullWebView.getRefreshableView();
		mProgress = (ImageView) view.findViewById(R.id.loading);
		mErrorLayout = (LinearLayout) view.findViewById(R.id.net_error);
		btnRetry = (Button) mErrorLayout.findViewById(R.id.retry);
		btnRetry.setVisibility(View.VISIBLE);
		
		// Pull-to-refresh is turned off, so the wrapper only supplies the inner WebView.
		pullWebView.setMode(PullToRefreshBase.Mode.DISABLED);

		title_bar_title.setText("书库");

		themeSetting();

		title_bar_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				startActivity(intent);
			}
		});
		
		// 设置不显示滚动条
		mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
		
		// LOAD_NO_CACHE makes every load go to the network instead of the WebView cache, so each
		// reload returns current content.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
		// 与js交互
		JavaScriptInterface jsi = new JavaScriptInterface(mContext, mWebView);
		// Page scripts reach the Java side through the name JsAndroid.
		mWebView.addJavascriptInterface(jsi, "JsAndroid");
		
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the WebView's default long-press
				// handling does not run.
				return true;
			}
		});
		
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The animation starts at every page start and stops in onPageFinished; the error
				// panel is not touched here, and only retry hides it.
				SystemUtils.startLoadAnim(mProgress);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mErrorLayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 停止加载动画
				SystemUtils.stopLoadAnim(mProgress);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// 非本页域名的链接交给系统打开，不带 JsAndroid；没有应用能打开的就不打开
				if (!Uri.parse("http://library.example/").getHost().equals(request.getUrl().getHost())) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					// Returning true tells the WebView not to load the URL itself, whether or not
					// an activity handled it; returning false lets it load same-host links in
					// place.
					return true;
				}
				return false;
			}
		});
		
		// Hides the error panel before reloading the same URL used for the first load.
		btnRetry.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mErrorLayout.setVisibility(View.GONE);
				String url = NetUtil.getWebUrl("http://library.example/",
												"category/new-index",
												NetUtil.getWebParamMap("category/new-index", ""));
				mWebView.loadUrl(url);
			}
		});

		setmTitleBar(title_bar);

		return view;
	}

	/**
	 * 修改主题
	 * */
	private void themeSetting() {
		title_bar.setBackgroundColor(theme.color);
		// A themeid of 0 selects gray title text and icons; any other value selects the white
		// variants.
		if (theme.themeid == 0){
			// 白天模式
			title_bar_title.setTextColor(Color.parseColor("#6e6e6e"));
			title_bar_search.setImageResource(R.drawable.search_icon_gray);
			title_bar_icon.setImageResource(R.drawable.app_icon);
		}else {
			// 夜间模式
			title_bar_title.setTextColor(0xFFFFFFFF);
			title_bar_search.setImageResource(R.drawable.search_icon_white);
			title_bar_icon.setImageResource(R.drawable.app_icon_white);
		}
	}

	@Override
	public void update(Observable o, Object data) { // 接收登录和主题变更通知
		// A login change reloads the page so it renders for the new login state; a theme change
		// only restyles the title bar and does not reload the web content.
		if (o.equals(X5Read.getApplication().getOLogin())) {
			String url = NetUtil.getWebUrl("http://library.example/",
					"category/new-index",
					NetUtil.getWebParamMap("category/new-index", ""));
			mWebView.loadUrl(url); // 重新加载页面变更渲染
		} else if(o.equals(X5Read.getApplication().getOTheme())) {
			themeSetting(); 
		}
	}

}
