/*
 * Turns a tapped push notification into the screen it points at. onReceive acts only on the
 * notification-opened broadcast. It parses the notification's extra JSON, reads its integer "t"
 * and fills one Intent with a target activity and extras, using the parsers in JPushJsonUtil for
 * most types. The main-screen type writes tab indexes to the "app_config" preferences instead of
 * passing extras, and two types open a URL through a view action. Every intent started here
 * carries "jpush" set to true.
 */
package com.dortetix.xiangread.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.MainActivity;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.circle.TopicDetailActivity;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.push.entity.JPushBook;
import com.dortetix.xiangread.push.entity.JPushCircle;
import com.dortetix.xiangread.push.entity.JPushInnerWeb;
import com.dortetix.xiangread.push.entity.JPushJsonUtil;
import com.dortetix.xiangread.push.entity.JPushMain;
import com.dortetix.xiangread.push.entity.JPushOuterWeb;
import com.dortetix.xiangread.push.entity.JPushSearch;
import com.dortetix.xiangread.push.entity.JPushTopic;
import com.dortetix.xiangread.push.entity.JPushUser;
import com.dortetix.xiangread.search.SearchActivity;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.volleynet.NetUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

	/**
	 * Refreshed on each broadcast; only the main-screen case writes to it.
	 */
	private SharedPreferences sp;

	@Override
	public void onReceive(Context context, Intent intent) {

		sp = SPUtils.getSp(context, "app_config");
		Intent jpushIntent = new Intent();
		jpushIntent.putExtra("jpush", true);
		// A receiver's context is not an activity, so starting an activity from it needs a new
		// task.
		jpushIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = intent.getExtras();
		// For any other broadcast action nothing is started.
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				// If the extra is not valid JSON, the JSONException is caught below and no
				// activity starts.
				JSONObject json = new JSONObject(extra);
				int type = CommonJsonUtil.getInt(json, "t");
				switch (type) {
					case 1://图书

						JPushBook book = JPushJsonUtil.getJPushBook(json);
						// With rf equal to 1 the book opens straight in the reader from a BookItem
						// built from the push fields; any other value opens the detail screen with
						// only the id.
						if (book.rf == 1) {

							BookItem item = new BookItem();

							item.id = book.bid;

							item.cover = book.pu;

							item.title = book.tit;

							item.updatetime = book.ud;

							item.chaptercounts = book.cic;

							item.author = book.an;

							item.displayorder = book.cid;

							item.status = book.is;

							// booktype is fixed to 1 for every book opened this way, since the
							// push carries no type.
							item.booktype = 1;

							jpushIntent.setClass(context, NewReadActivityNew.class);
							jpushIntent.putExtra("book", item);
						} else {

							jpushIntent.setClass(context, BookDetailActivity.class);

							jpushIntent.putExtra("articleid", book.bid);
						}
						break;
					case 2://用户主页
						JPushUser user = JPushJsonUtil.getJPushUser(json);

						jpushIntent.setClass(context, UserDetailActivity.class);

						jpushIntent.putExtra("userid", user.uid);
						break;
					case 3://搜索
						JPushSearch search = JPushJsonUtil.getJPushSearch(json);

						jpushIntent.setClass(context, SearchActivity.class);
						jpushIntent.putExtra("keyword", search.k);
						jpushIntent.putExtra("auto", search.sf == 1);
						break;
					case 4://首页
						JPushMain main = JPushJsonUtil.getJPushMain(json);

						// These values are stored before the main screen starts; it opens the tab they name.
						SPUtils.put(sp, "last_visit_page", main.hi);
						// Only tab 3 gets a child index, so for other tabs the stored child value
						// stays as it was.
						if (main.hi == 3) {
							SPUtils.put(sp, "xianguo_last_child_page", main.pi);
						}
						jpushIntent.setClass(context, MainActivity.class);
						break;
					case 7://圈子
						JPushCircle circle = JPushJsonUtil.getJPushCircle(json);

						jpushIntent.setClass(context, CircleDetailActivity.class);
						jpushIntent.putExtra("gid", circle.gid);
						jpushIntent.putExtra("from", 2);
						break;
					case 5://内部web
						JPushInnerWeb innerweb = JPushJsonUtil.getJPushInnerWeb(json);
						// A logged-in user with recharge 1 goes to the pay page with no further
						// extras; otherwise the page URL is built from ht and pt and opened in the
						// common web screen.
						if (X5Read.getClientUser().isLogin() && innerweb.recharge == 1) {

							jpushIntent.setClass(context, PayWebActivity.class);

						} else {

							String htStr = NetUtil.getWebUrl(innerweb.ht, innerweb.pt, NetUtil.getParamMap(innerweb.pt, ""));

							jpushIntent.setClass(context, CommonWebActivity.class);

							jpushIntent.putExtra("url", htStr);
							jpushIntent.putExtra("share", innerweb.is);
							jpushIntent.putExtra("shareUrl", innerweb.su);
							jpushIntent.putExtra("type", innerweb.st);
							// ref becomes true only for exactly 1, while ps becomes true for any
							// nonzero value, so a value of 2 gives ref false but ps true.
							jpushIntent.putExtra("ref", innerweb.ref == 1);
							jpushIntent.putExtra("ps", innerweb.ps == 0 ? false : true);
						}
						break;
					case 6://外部web

						JPushOuterWeb outerweb = JPushJsonUtil.getJPushOuterWeb(json);
						// No class is set, so the system picks an app that can view the URL.
						jpushIntent.setAction(Intent.ACTION_VIEW);
						jpushIntent.setData(Uri.parse(outerweb.url));

						break;
					case 8://话题
						JPushTopic topic = JPushJsonUtil.getJPushTopic(json);

						jpushIntent.setClass(context, TopicDetailActivity.class);
						jpushIntent.putExtra("gid", topic.gid);
						jpushIntent.putExtra("tid", topic.tid);
						break;
					case 9:
						jpushIntent.setAction(Intent.ACTION_VIEW);
						jpushIntent.setData(Uri.parse(CommonJsonUtil.getString(json, "url")));
						break;
					// Any type outside 1 to 9 falls back to the main screen.
					default:
						jpushIntent.setClass(context, MainActivity.class);
						break;

				}


				context.startActivity(jpushIntent);

			} catch (JSONException e) {
				// The error is only printed, so the tap then opens nothing.
				e.printStackTrace();
			}

		}
	}
}
