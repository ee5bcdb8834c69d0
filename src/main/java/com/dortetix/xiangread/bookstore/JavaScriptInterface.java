/*
 * Bridges JavaScript in a WebView to native screens and actions. Most methods take a Base64 string
 * holding JSON, decode and parse it, then start an activity, call into the hosting activity or
 * fragment, or post work to mHandler. Callback and UI work, such as the recharge callback, the
 * share board and loadUrl calls back into the page, runs through that handler, which defaults to
 * the main looper. setRechargeWayCallback must be called before the page calls a pay method,
 * because the posted runnable reads the callback when it runs. Vote and sign-in results go back to
 * the page through its sendVoteOrSignStatus function, and a JSON parse error is printed and the
 * call dropped.
 */
package com.dortetix.xiangread.bookstore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.MainActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.newread.other.activitiy.DownloadWebActivity;
import com.dortetix.xiangread.pay.MonthlyPayWebActivity;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.pay.RechargeWayCallback;
import com.dortetix.xiangread.search.SearchActivity;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserHobbyActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.ShareBoard;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptInterface {
	public static final String NAME = "JsAndroid";
	private Context context;
	private WebView mWebView;
	private Handler mHandler;
	/**
	 * Written by getShareUrl and read later by the runnable it posts, so the latest share call
	 * decides the URL the share board gets.
	 */
	private String shareurl;
	private RechargeWayCallback mRechargeWayCallback;
	/**
	 * The "app_config" preferences, where getNativePageUrl records which native page was last
	 * requested.
	 */
	private SharedPreferences sp;

	public JavaScriptInterface(Context context, WebView view) {
		// Defaults the handler to the main looper, so posted callbacks and WebView calls run on
		// the UI thread.
		this(context, view, new Handler(Looper.getMainLooper()));
	}

	public void setRechargeWayCallback(RechargeWayCallback callback) {
		mRechargeWayCallback = callback;
	}

	public JavaScriptInterface(Context c, WebView webView, Handler handler) {
		context = c;
		mWebView = webView;
		mHandler = handler;
		sp = SPUtils.getSp(context, "app_config");
	}

	/**
	 * 月票支付
	 */
	@JavascriptInterface
	public void getMonthlyPayInfo(String str) {
		// The JSON is the Base64 payload decoded with the platform default charset; the same
		// decode step starts most bridge methods below.
		byte[] bt = Base64.decode(str, Base64.DEFAULT);
		String params = new String(bt);
		try {
			JSONObject jsonObject = new JSONObject(params);
			// "money" and "channel" are required, so a missing key throws JSONException and
			// nothing is posted.
			final int rmbNum = jsonObject.getInt("money");
			final int payType = jsonObject.getInt("channel");
			final JSONObject custom = CommonJsonUtil.getJSONObject(jsonObject, "custom");
			// Posted rather than called directly, so the recharge callback runs on the handler's
			// thread.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mRechargeWayCallback.onResult(payType, rmbNum, custom);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 支付
	 */
	@JavascriptInterface
	public void getPayInfo(String str) {
		byte[] bt = Base64.decode(str, Base64.DEFAULT);
		String params = new String(bt);
		try {
			JSONObject jsonObject = new JSONObject(params);
			final int rmbNum = jsonObject.getInt("money");
			final int payType = jsonObject.getInt("channel");
			final JSONObject custom = CommonJsonUtil.getJSONObject(jsonObject, "custom");
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mRechargeWayCallback.onResult(payType, rmbNum, custom);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The argument is ignored; context is cast to Activity and finished, so this only works when
	 * the bridge is hosted by an activity.
	 */
	@JavascriptInterface
	public void getPayWay(String str) {
		Intent mIntent = new Intent(context, PayWebActivity.class);
		context.startActivity(mIntent);
		((Activity) context).finish();
	}

	/**
	 * 下载订阅
	 */
	@JavascriptInterface
	public void getOrderRespond(String str) {
		byte[] bt = Base64.decode(str, Base64.DEFAULT);
		String params = new String(bt);
		try {
			JSONObject jsonObject = new JSONObject(params);
			// The order is handed to the host, so context must be a DownloadWebActivity or the
			// cast fails.
			String articleid = jsonObject.getString("from");
			int buyNum = jsonObject.getInt("nums");
			((DownloadWebActivity) context).buyMoreChapter(articleid, buyNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 充值
	 */
	@JavascriptInterface
	public void getRecharge(String str) {
		// The argument is ignored, and unlike getPayWay the current screen stays open.
		Intent mIntent = new Intent(context, PayWebActivity.class);
		context.startActivity(mIntent);

	}

	/**
	 * JS跳转作者页面
	 */
	@JavascriptInterface
	public void getAuthorInfo(String str) {
		byte[] bt = Base64.decode(str, Base64.DEFAULT);
		String params = new String(bt);
		try {
			/*
			 * authorid：作者id
			 */
			JSONObject jsonObject = new JSONObject(params);
			String authorid = jsonObject.getString("authorid");
			Intent mIntent = new Intent(context, UserDetailActivity.class);
			// The author id is passed under the "userid" extra that the user detail screen reads.
			mIntent.putExtra("userid", authorid);
			context.startActivity(mIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * JS跳转小说阅读页面
	 */
	@JavascriptInterface
	public void getArticleInfo(String str) {
		byte[] bt = Base64.decode(str, Base64.DEFAULT);
		String params = new String(bt);
		try {
			/*
			 * articleid：小说id;type:书籍来源。
			 */
			JSONObject jsonObject = new JSONObject(params);
			String articleid = jsonObject.getString("articleid");
			int type = jsonObject.getInt("type");
			// A readflag of 1 opens the reader directly with a BookItem built from the short keys
			// bn, cid, ud, cic, an, bp and is; any other value opens the book detail page with
			// only id and type.
			int flag = CommonJsonUtil.getInt(jsonObject, "readflag");
			if (flag == 1) {// 阅读
				String articlename = CommonJsonUtil.getString(jsonObject, "bn");
				int displayorder = CommonJsonUtil.getInt(jsonObject, "cid");
				int updatetime = CommonJsonUtil.getInt(jsonObject, "ud");
				int chaptercounts = CommonJsonUtil.getInt(jsonObject, "cic");
				String author = CommonJsonUtil.getString(jsonObject, "an");
				String smallpic = CommonJsonUtil.getString(jsonObject, "bp");
				int status = CommonJsonUtil.getInt(jsonObject, "is");
				BookItem mBookItem = new BookItem();
				mBookItem.id = articleid;
				mBookItem.title = articlename;
				mBookItem.displayorder = displayorder;
				mBookItem.updatetime = updatetime;
				mBookItem.author = author;
				mBookItem.chaptercounts = chaptercounts;
				mBookItem.cover = smallpic;
				mBookItem.status = status;
				mBookItem.recommendtype = type;
				// Fixed values, not taken from the page: deleteflag 0 and booktype 1.
				mBookItem.deleteflag = 0;
				mBookItem.booktype = 1;
				Intent mIntent = NewReadActivityNew.instanceNewTask(context, mBookItem);
				context.startActivity(mIntent);
			} else {
				Intent mIntent = new Intent(context, BookDetailActivity.class);
				mIntent.putExtra("articleid", articleid);
				mIntent.putExtra("type", type);
				context.startActivity(mIntent);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * JS页面跳转
	 */
	@JavascriptInterface
	public void getPageUrl(String str) {
		// Empty input is rejected before decoding, a guard that only this method and getVoteOrSign
		// have.
		if (TextUtils.isEmpty(str)) {
			return;
		}
		byte[] bt = Base64.decode(str, Base64.DEFAULT);
		String params = new String(bt);
		try {
			JSONObject jsonObject = new JSONObject(params);
			String baseUrl = CommonJsonUtil.getString(jsonObject, "url");
			String webIndex = CommonJsonUtil.getString(jsonObject, "path");
			int share = CommonJsonUtil.getInt(jsonObject, "share");
			String shareUrl = CommonJsonUtil.getString(jsonObject, "shareurl");
			int type = CommonJsonUtil.getInt(jsonObject, "type");
			int isFresh = CommonJsonUtil.getInt(jsonObject, "isfresh");
			int isPs = CommonJsonUtil.getInt(jsonObject, "pagefresh");

			// Only the monthly-pay path gets its own native screen; every other path opens the
			// generic web activity.
			if ("/single/pay-monthly".equals(webIndex)) {
				Intent mIntent = new Intent();
				mIntent.setClass(context, MonthlyPayWebActivity.class);
				context.startActivity(mIntent);
			} else {
				Intent mIntent = new Intent();
				mIntent.setClass(context, CommonWebActivity.class);
				// Builds the full page URL from the base, the path and NetUtil's parameter map
				// with an empty payload.
				String webUrl = NetUtil.getWebUrl(baseUrl, webIndex,
						NetUtil.getWebParamMap(webIndex, ""));
				mIntent.putExtra("url", webUrl);
				mIntent.putExtra("share", share);
				// Here the share URL is always prefixed with the base, whereas getShareUrl adds
				// the base only when it is missing.
				mIntent.putExtra("shareUrl", baseUrl + shareUrl);
				mIntent.putExtra("type", type);
				// The two flags have opposite senses: isfresh 1 sets "ref" true, while pagefresh 0
				// sets "ps" true.
				mIntent.putExtra("ref", isFresh == 1);
				mIntent.putExtra("ps", isPs == 0 ? true : false);

				context.startActivity(mIntent);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * JS获取偏好
	 */
	@JavascriptInterface
	public void getPreference() {
		Intent mIntent = new Intent(context, UserHobbyActivity.class);
		mIntent.putExtra("isFirst", false);
		// NEW_TASK lets the start succeed even when context is not an activity.
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mIntent);
	}

	/**
	 * JS投票或签到
	 */
	@JavascriptInterface
	public void getVoteOrSign(String str) {
		if (TextUtils.isEmpty(str)) {
			return;
		}
		byte[] bt = Base64.decode(str, Base64.DEFAULT);
		String params = new String(bt);
		try {
			JSONObject jsonObject = new JSONObject(params);
			final String path = jsonObject.getString("path");
			String articleId = jsonObject.getString("articleid");
			final int type = jsonObject.getInt("type");

			final String userid = X5Read.getClientUser().getUserId();
			// Type 1 votes for the article and type 2 signs the user in; any other type does
			// nothing.
			switch (type) {
			case 1: // 投票
				RequestInterface.vote(userid, articleId, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							String serverNo = response.getString("ServerNo");
							// Only ServerNo SN000 reads ResultData.status and may report back to
							// the page.
							if (serverNo.equals("SN000")) {
								int status = response.getJSONObject("ResultData").getInt("status");
								JSONObject jsonObject2 = new JSONObject();
								jsonObject2.put("type", type);
								jsonObject2.put("status", status);
								// Signs a payload such as {"type":1,"status":2} for the page path;
								// the map's param, signature, time and version entries become
								// arguments to the page function.
								final Map<String, String> paramMap = NetUtil.getWebParamMap(path,
										jsonObject2.toString());
								switch (status) {
								case 1:// 成功
									// There is no break, so status 1 shows the toast and falls
									// through to case 2, and the page is notified for both; other
									// statuses do nothing.
									ToastUtil.showToast("投票成功，请明天再来呦~");
								case 2:// 已投票过
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											// Each argument goes through toJsString, so values
											// become quoted JavaScript string literals inside the
											// javascript: URL.
											mWebView.loadUrl("javascript:sendVoteOrSignStatus("
													+ toJsString(path) + "," + toJsString(userid) + ","
													+ toJsString(paramMap.get("param")) + ","
													+ toJsString(paramMap.get("signature")) + ","
													+ toJsString(paramMap.get("time")) + ","
													+ toJsString(paramMap.get("version")) + ")");
										}
									});
									break;
								default:
									break;
								}
							} else if (serverNo.equals("SN004")) {
								// SN004 sends the user to the login screen; NEW_TASK allows
								// starting it from a non-activity context.
								Intent mIntent = new Intent(context, UserLoginActivity.class);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(mIntent);
							} else {
								// Any other server code is passed to NetUtil.getErrorMassage.
								NetUtil.getErrorMassage(context, serverNo);
							}
						} catch (JSONException e) {
							ToastUtil.showToast("投票失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast("服务器错误，投票失败");
					}
				});
				break;
			case 2:// 签到
				RequestInterface.userSign(userid, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							String serverNo = response.getString("ServerNo");
							if (serverNo.equals("SN000")) {
								int status = response.getJSONObject("ResultData").getInt("status");
								JSONObject jsonObject2 = new JSONObject();
								jsonObject2.put("type", type);
								jsonObject2.put("status", status);
								final Map<String, String> paramMap = NetUtil.getWebParamMap(path,
										jsonObject2.toString());
								switch (status) {
								// Unlike voting, sign-in has a status 0 branch that shows a
								// failure toast and leaves the page unnotified.
								case 0:// 失败
									ToastUtil.showToast("签到失败");
									break;
								// No break: status 1 shows the toast and falls through, so the
								// page is notified for both status 1 and status 2.
								case 1:// 成功
									ToastUtil.showToast("签到成功，为喜欢的作品投票吧~");
								case 2:// 已签到
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											mWebView.loadUrl("javascript:sendVoteOrSignStatus("
													+ toJsString(path) + "," + toJsString(userid) + ","
													+ toJsString(paramMap.get("param")) + ","
													+ toJsString(paramMap.get("signature")) + ","
													+ toJsString(paramMap.get("time")) + ","
													+ toJsString(paramMap.get("version")) + ")");
										}
									});
									break;
								default:
									break;
								}
							} else if (serverNo.equals("SN004")) {
								Intent mIntent = new Intent(context, UserLoginActivity.class);
								mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// Only the sign-in login start sets "backfrom"; the vote path
								// starts login without it.
								mIntent.putExtra("backfrom", true);
								context.startActivity(mIntent);
							} else {
								NetUtil.getErrorMassage(context, serverNo);
							}
						} catch (JSONException e) {
							ToastUtil.showToast("签到失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast("服务器错误，签到失败");
					}
				});
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static String toJsString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025");
	}

	/**
	 * 页面分享
	 */
	@JavascriptInterface
	public void getShareUrl(String str) {
		byte[] bt = Base64.decode(str, Base64.DEFAULT);
		String params = new String(bt);
		try {
			JSONObject jsonObject = new JSONObject(params);
			String baseUrl = CommonJsonUtil.getString(jsonObject, "url");
			String shareUrl = CommonJsonUtil.getString(jsonObject, "shareurl");
			this.shareurl = shareUrl;
			// The base is added only when missing: base b with shareurl /s gives b/s, while
			// shareurl b/s stays as it is.
			if (!shareurl.startsWith(baseUrl)) {
				shareurl = baseUrl + shareUrl;
			}
			// "type" and "isfresh" are read with getInt and are required; the other share fields
			// go through CommonJsonUtil.
			final int type = jsonObject.getInt("type");
			final int isFresh = jsonObject.getInt("isfresh"); // 1 刷新, 0 不刷新
			final String title = CommonJsonUtil.getString(jsonObject, "title");
			final String desc = CommonJsonUtil.getString(jsonObject, "desc");
			final String image = CommonJsonUtil.getString(jsonObject, "image");
			final Bundle bundle = new Bundle();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Type 98 shares the page's own title, description and image; every other type
					// shares the app name and the store share text, with no image.
					if (type == 98) {
						bundle.putString("title", title);
						bundle.putString("text", desc);
						bundle.putString("image", image);
						bundle.putString("url", shareurl);
					} else {
						bundle.putString("title", context.getString(R.string.app_name));
						bundle.putString("text", context.getString(R.string.string_store_share));
						bundle.putString("url", shareurl);
					}
					ShareBoard board = new ShareBoard(context, type, bundle, mWebView);
					board.setShareSuccessCallBack(new ShareBoard.ShareSuccessCallBack() {

						@Override
						public void onSuccess() {
							// When isfresh is 1 the WebView reloads after a share succeeds, for
							// example so the page can show a share reward.
							if (isFresh == 1) {
								mWebView.reload();
							}
						}

					});
					board.show();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 免登提醒跳登陆
	 */
	@JavascriptInterface
	public void getLoginUrl(String str) {
		byte[] bt = Base64.decode(str, Base64.DEFAULT);
		String params = new String(bt);
		try {
			JSONObject jsonObject = new JSONObject(params);
			String baseUrl = CommonJsonUtil.getString(jsonObject, "url");
			String webIndex = CommonJsonUtil.getString(jsonObject, "path");
			// Records the base and path on the host before login so it can load that page later;
			// CommonWebActivity is also refreshed at once, and in MainActivity fragment index 1 is
			// cast to FragmentBookStore.
			if (context instanceof CommonWebActivity) {
				CommonWebActivity mCommonWebActivity = (CommonWebActivity) context;
				mCommonWebActivity.setWebIndex(baseUrl);
				mCommonWebActivity.setWebPath(webIndex);
				mCommonWebActivity.refreshWeb(true);
			} else if (context instanceof MainActivity) {
				FragmentBookStore mFragmentBookStoreSimple = (FragmentBookStore) ((MainActivity) context)
						.getSupportFragmentManager().getFragments().get(1);
				mFragmentBookStoreSimple.setWebIndex(baseUrl);
				mFragmentBookStoreSimple.setWebPath(webIndex);
			}
			// The login screen starts whichever host is present, even when it is neither of the
			// two handled types.
			Intent mIntent = new Intent(context, UserLoginActivity.class);
			mIntent.putExtra("backfrom", true);
			context.startActivity(mIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 香阅余额不足跳充值
	 */
	@JavascriptInterface
	public void getRechargeUrl(String str) {
		byte[] bt = Base64.decode(str, Base64.DEFAULT);
		String params = new String(bt);
		try {
			JSONObject jsonObject = new JSONObject(params);
			String baseUrl = CommonJsonUtil.getString(jsonObject, "url");
			String webIndex = CommonJsonUtil.getString(jsonObject, "path");
			if (context instanceof CommonWebActivity) {
				CommonWebActivity mCommonWebActivity = (CommonWebActivity) context;
				// The web activity observes the login observable, while the book store fragment
				// below observes the money observable.
				X5Read.getApplication().getOLogin().addObserver(mCommonWebActivity);
				mCommonWebActivity.setWebIndex(baseUrl);
				mCommonWebActivity.setWebPath(webIndex);
				mCommonWebActivity.refreshWeb(true);
			} else if (context instanceof MainActivity) {
				FragmentBookStore mFragmentBookStoreSimple = (FragmentBookStore) ((MainActivity) context)
						.getSupportFragmentManager().getFragments().get(1);
				X5Read.getApplication().getOMoney().addObserver(mFragmentBookStoreSimple);
				mFragmentBookStoreSimple.setWebIndex(baseUrl);
				mFragmentBookStoreSimple.setWebPath(webIndex);
			}
			Intent mIntent = new Intent(context, PayWebActivity.class);
			context.startActivity(mIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 搜索
	 */
	@JavascriptInterface
	public void getSearchUrl(String str) {
		byte[] bt = Base64.decode(str, Base64.DEFAULT);
		String params = new String(bt);
		try {
			JSONObject jsonObject = new JSONObject(params);
			int flag = CommonJsonUtil.getInt(jsonObject, "searchflag");
			String searchStr = CommonJsonUtil.getString(jsonObject, "searchstr");

			Intent mIntent = new Intent(context, SearchActivity.class);
			mIntent.putExtra("keyword", searchStr);
			// A searchflag of 1 sets "auto" true; the keyword goes in "keyword".
			mIntent.putExtra("auto", flag == 1 ? true : false);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * JS跳转原生页面
	 */
	@JavascriptInterface
	public void getNativePageUrl(String str) {
		byte[] bt = Base64.decode(str, Base64.DEFAULT);
		String params = new String(bt);
		try {
			JSONObject jsonObject = new JSONObject(params);
			int index = CommonJsonUtil.getInt(jsonObject, "homeindex");
			
			// Stores homeindex as last_visit_page before MainActivity starts; for index 3 the
			// sub-page index is stored as well.
			SPUtils.put(sp, "last_visit_page", index);
			if (index == 3) {
				int child = CommonJsonUtil.getInt(jsonObject, "pageindex");
				SPUtils.put(sp, "xianguo_last_child_page", child);
			}

			Intent mIntent = new Intent(context, MainActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
			// The current screen closes unless it is MainActivity itself, so MainActivity is not
			// finished while it brings itself forward.
			if (!(context instanceof MainActivity)) {
				((Activity) context).finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * JS跳转第三方链接
	 */
	@JavascriptInterface
	public void getAdUrl(String str) {
		byte[] bt = Base64.decode(str, Base64.DEFAULT);
		String params = new String(bt);
		try {
			JSONObject jsonObject = new JSONObject(params);
			String baseUrl = CommonJsonUtil.getString(jsonObject, "url");
			Intent intent = new Intent();
			// ACTION_VIEW with the BROWSABLE category hands the page's URL to an external app,
			// such as a browser.
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			Uri content_url = Uri.parse(baseUrl);
			intent.setData(content_url);
			context.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
