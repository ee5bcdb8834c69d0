/*
 * Wraps a WebView with pull-to-refresh, a loading indicator, an optional title view and a network
 * error panel with a retry button, all inflated from one layout into this frame. Its client keeps
 * every link inside the same WebView. On a load error it stores the failing URL, blanks the page,
 * shows the error panel and sets mIsError. Retry reloads that URL and clears the flag, and
 * onPageFinished hides the panel only while the flag is clear. Both page end and errors stop the
 * refresh spinner, and the chrome client runs the loading animation until progress reaches 100.
 */
package com.dortetix.xiangread.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;

public class MyWebView extends FrameLayout {

	private View mErrorView;
	/**
	 * Set by a load error and cleared by retry; onPageFinished leaves the error panel visible
	 * while it is set.
	 */
	private boolean mIsError = false;
	private String mFailingUrl;
	private WebView mWebView;
	public ImageView mProgressbar;
	private TextView textView;
	private SwipeRefreshLayout swipeRefresh;

	public MyWebView(Context context) {
		super(context);
		init(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// With attachToRoot true, the layout is placed inside this frame and the returned view is
		// this frame itself.
		View view = layoutInflater.inflate(R.layout.swipe_webview, this, true);
		mErrorView = view.findViewById(R.id.net_error);
		mWebView = (WebView) view.findViewById(R.id.webview);
		swipeRefresh = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_refresh);
		// Uses the same colour for all four steps of the refresh spinner.
		swipeRefresh.setColorScheme(R.color.boe_search_keyword_red,
				R.color.boe_search_keyword_red, R.color.boe_search_keyword_red,
				R.color.boe_search_keyword_red);
		mProgressbar = (ImageView) view.findViewById(R.id.loading);
		
		Button retry = (Button) view.findViewById(R.id.retry);
		retry.setVisibility(VISIBLE);

		retry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Retry does nothing until an error has supplied a URL.
				if (mFailingUrl != null) {
					mWebView.loadUrl(mFailingUrl);
					mIsError = false;
					mErrorView.setVisibility(View.GONE);
				}
			}
		});
		// Images load automatically on API 19 and up. On older versions automatic image loading is
		// off until a page finishes loading.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		} else {
			mWebView.getSettings().setLoadsImagesAutomatically(false);
		}
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient());
		// Consuming every long press turns off the WebView's default long-press handling.
		mWebView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// On versions where image loading started off, this turns it back on once the first
			// page finishes.
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			if (!mIsError && mErrorView.getVisibility() == View.VISIBLE) {
				mErrorView.setVisibility(View.GONE);
			}
			if (textView != null) {
				String temp = view.getTitle();
				String title = "";
				// A title that contains a slash, such as a URL used as the title, is blanked, and
				// about:blank is replaced with a no-network message.
				if (temp != null && !temp.contains("/")) {
					title = temp;
				}
				if ("about:blank".equals(title)) {
					title = "没有网络";
				}
				textView.setText(title);
			}
			swipeRefresh.setRefreshing(false);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mFailingUrl = failingUrl;
			// Swaps the failed page for empty HTML, so the error panel shows over a blank page.
			mWebView.loadDataWithBaseURL(null,"", "text/html", "utf-8", null);
			mErrorView.setVisibility(View.VISIBLE);
			mIsError = true;
			if (textView != null) {

				textView.setText("无网络");
			}
			swipeRefresh.setRefreshing(false);
			LogUtils.i("webView", "onReceivedError()");
		}
	}

	private class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress below 100 keeps the loading animation running, and 100 stops it.
			if (newProgress == 100) {
				SystemUtils.stopLoadAnim(mProgressbar);
			} else {
				SystemUtils.startLoadAnim(mProgressbar);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	public WebView getWebView() {
		return mWebView;
	}

	public SwipeRefreshLayout getSwipeRefresh() {
		return swipeRefresh;
	}

	public void setTitleView(TextView view) {
		// Optional; with no title view set, page titles and the error text are not shown anywhere.
		textView = view;
	}
}
