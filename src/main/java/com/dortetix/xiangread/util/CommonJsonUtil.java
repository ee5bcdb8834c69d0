/*
 * Reads values out of org.json objects and arrays without throwing, and copies server JSON into
 * app entity objects. The typed getters (getInt, getString, getBoolean, getJSONArray,
 * getJSONObject) turn a missing key, a wrong type, a failed parse or a null object into 0, "",
 * false or null. That lets the entity builders read every field in a row without checks of their
 * own. Each builder, given a non-null object, creates a fresh entity and fills it from fixed keys,
 * and getCommentEntity calls itself for each nested reply. No state is kept between calls.
 */
package com.dortetix.xiangread.util;

import android.text.TextUtils;

import com.dortetix.xiangread.bookdetail.entity.Discount;
import com.dortetix.xiangread.bookdetail.entity.FunsData;
import com.dortetix.xiangread.bookdetail.entity.NewChapter;
import com.dortetix.xiangread.bookdetail.entity.PkData;
import com.dortetix.xiangread.comment.entity.CommentEntity;
import com.dortetix.xiangread.entity.Advertise;
import com.dortetix.xiangread.entity.BookEntity;
import com.dortetix.xiangread.xiangguo.entity.XianguoNotice;
import com.lib.basicframwork.db.FixedPriceInfo;
import com.lib.basicframwork.utils.LogUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsonUtil {

	/**
	 * 分析Json，生成JSONObject对象
	 * 
	 * @param sJson
	 *            Json串
	 * @return JSONObject对象(成功)，null(异常)
	 */
	public static JSONObject newJSONObject(String sJson) {
		// Any exception from parsing, including a malformed string, is printed and turned into
		// null, so callers test the result for null instead of catching JSONException.
		try {
			return new JSONObject(sJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same contract as newJSONObject, for arrays: null on any exception.
	 */
	public static JSONArray newJsonArray(String sJson) {
		try {
			return new JSONArray(sJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The result is never null despite the Integer type. An absent key, a null jst, an empty
	 * string, "null" or "<null>" in any case, a string Integer.parseInt rejects, and any stored
	 * type other than String or Integer (Long, Double, Boolean, JSON null) all give 0. For example
	 * {"n":"42"} gives 42, while {"n":"abc"} gives 0 through the catch.
	 */
	public static Integer getInt(JSONObject jst, String key) {
		try {
			if (jst.has(key)) {
				if (jst.get(key) instanceof String) {
					String s = jst.getString(key);
					if (TextUtils.isEmpty(s)
							|| "null".equals(s.toLowerCase(Locale.getDefault()))
							|| "<null>".equals(s.toLowerCase(Locale
									.getDefault())))
						return 0;
					return Integer.parseInt(s);
				}
				if (jst.get(key) instanceof Integer)
					return jst.getInt(key);
				else
					return 0;

			} else
				return 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A String value is returned as is, and an empty string stays empty. An Integer is written in
	 * decimal. An absent key, a null jst, "null" or "<null>" in any case, and any other type such
	 * as Double, Boolean or a nested object all give "". So {"id":7} gives "7", but {"id":7.5}
	 * gives "".
	 */
	public static String getString(JSONObject jst, String key) {
		try {
			if (jst.has(key)) {
				if (jst.get(key) instanceof String) {
					String t = jst.getString(key);
					if ("null".equals(t.toLowerCase(Locale.getDefault()))
							|| "<null>".equals(t.toLowerCase(Locale
									.getDefault())))
						return "";
					return jst.getString(key);
				} else if (jst.get(key) instanceof Integer)
					return String.valueOf(jst.getInt(key));
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}

	/**
	 * Returns true only for a Boolean true, an Integer exactly 1, or a string equal to "true"
	 * ignoring case. So 2, "1" and "yes" all give false, as do an absent key and a null jst.
	 */
	public static boolean getBoolean(JSONObject jst, String key) {
		try {
			if (jst.has(key)) {
				if (jst.get(key) instanceof Boolean)
					return jst.getBoolean(key);
				if (jst.get(key) instanceof Integer)
					return (jst.getInt(key) == 1);
				if (jst.get(key) instanceof String) {
					String s = jst.getString(key).toLowerCase(Locale
							.getDefault());
					if (s.equals("true"))
						return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Null when the key is absent, when it holds something other than an array, or when jst is
	 * null. getCommentEntity relies on this null rather than on an exception.
	 */
	public static JSONArray getJSONArray(JSONObject jst, String key) {
		try {
			if (jst.has(key)) {
				if (jst.get(key) instanceof JSONArray)
					return jst.getJSONArray(key);
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Null unless the key holds a nested object; a null jst also gives null.
	 */
	public static JSONObject getJSONObject(JSONObject jst, String key) {
		try {
			if (jst.has(key)) {
				if (jst.get(key) instanceof JSONObject)
					return jst.getJSONObject(key);
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * Null when the array is null, when the index is at or past the end, or when the element is
	 * not an object (the JSONException is printed). For example, index 3 on a three-element array
	 * returns null before any lookup.
	 */
	public static JSONObject getJSONObject(JSONArray jst, int index) {
		if (jst == null)
			return null;
		if (jst.length() <= index)
			return null;

		try {
			return jst.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Any element is turned into text by String.valueOf, so the number 5 gives "5" and a JSON null
	 * gives "null". A null array, or an index at or past the end, gives the empty string.
	 */
	public static String getString(JSONArray jst, int index) {
		if (jst == null)
			return "";
		if (jst.length() <= index)
			return "";

		try {
			return String.valueOf(jst.get(index));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds a comment and, by recursion, its replies, so the nesting depth of replyList sets the
	 * recursion depth. jobj must not be null: the scalar getters would tolerate it, but jobj.has
	 * throws. The key "level" fills userlevel.
	 */
	public static CommentEntity getCommentEntity(JSONObject jobj) {

		CommentEntity entity = new CommentEntity();

		entity.istop = CommonJsonUtil.getInt(jobj, "istop");
		entity.iswap = CommonJsonUtil.getInt(jobj, "iswap");
		entity.likecount = CommonJsonUtil.getInt(jobj, "likecount");
		entity.isread = CommonJsonUtil.getInt(jobj, "isread");
		entity.lastreplytime = CommonJsonUtil.getInt(jobj, "lastreplytime");
		entity.type = CommonJsonUtil.getInt(jobj, "type");
		entity.addtime = CommonJsonUtil.getInt(jobj, "addtime");
		entity.userlevel = CommonJsonUtil.getInt(jobj, "level");
		entity.fanslevel = CommonJsonUtil.getInt(jobj, "fanslevel");
		entity.toptime = CommonJsonUtil.getInt(jobj, "toptime");
		entity.islike = CommonJsonUtil.getInt(jobj, "islike");
		entity.islong = CommonJsonUtil.getInt(jobj, "islong");
		entity.status = CommonJsonUtil.getInt(jobj, "status");
		entity.isfine = CommonJsonUtil.getInt(jobj, "isfine");
		entity.isauthor = CommonJsonUtil.getInt(jobj, "isauthor");
		entity.replycount = CommonJsonUtil.getInt(jobj, "replycount");
		entity.pread = CommonJsonUtil.getInt(jobj, "pread");
		entity.floor = CommonJsonUtil.getInt(jobj, "floor");
		entity.lowcount = CommonJsonUtil.getInt(jobj, "lowcount");

		entity.location = CommonJsonUtil.getString(jobj, "location");
		entity.ip = CommonJsonUtil.getString(jobj, "ip");
		entity.userid = CommonJsonUtil.getString(jobj, "userid");
		entity.id = CommonJsonUtil.getString(jobj, "id");
		entity.title = CommonJsonUtil.getString(jobj, "title");
		entity.toname = CommonJsonUtil.getString(jobj, "toname");
		entity.puid = CommonJsonUtil.getString(jobj, "puid");
		entity.logo = CommonJsonUtil.getString(jobj, "logo");
		entity.articleid = CommonJsonUtil.getString(jobj, "articleid");
		entity.pid = CommonJsonUtil.getString(jobj, "pid");
		entity.content = CommonJsonUtil.getString(jobj, "content");
		entity.touid = CommonJsonUtil.getString(jobj, "touid");
		entity.referuid = CommonJsonUtil.getString(jobj, "referuid");
		entity.relateid = CommonJsonUtil.getString(jobj, "relateid");

		// A present "nickname" wins even when it is empty; "username" is read only when the
		// nickname key is absent. getXianguoNotice and getDetailBook use the same rule.
		if (jobj.has("nickname"))
			entity.username = CommonJsonUtil.getString(jobj, "nickname");
		else
			entity.username = CommonJsonUtil.getString(jobj, "username");

		// replyList is always a list, left empty when the key is missing or does not hold an
		// array.
		entity.replyList = new ArrayList<CommentEntity>();

		JSONArray jarr = CommonJsonUtil.getJSONArray(jobj, "replyList");

		if (jarr != null) {
			for (int i = 0; i < jarr.length(); i++) {
				// A reply that is not a JSON object is logged and skipped. The list can then be
				// shorter than the array, but later replies are still read.
				try {
					entity.replyList.add(getCommentEntity(jarr.getJSONObject(i)));
				} catch (JSONException e) {
					LogUtils.e("JsonParseUtil",
							"getCommentEntity() : " + e.getMessage());
				}
			}
		}
		return entity;
	}

	/**
	 * Flat copy of the notice keys; jobj must not be null because of the nickname check.
	 */
	public static XianguoNotice getXianguoNotice(JSONObject jobj) {

		XianguoNotice notice = new XianguoNotice();

		notice.totalmoney = CommonJsonUtil.getInt(jobj, "totalmoney");
		notice.title = CommonJsonUtil.getString(jobj, "title");
		notice.articleid = CommonJsonUtil.getString(jobj, "articleid");
		notice.itemname = CommonJsonUtil.getString(jobj, "itemname");
		notice.itemnum = CommonJsonUtil.getInt(jobj, "itemnum");
		notice.userid = CommonJsonUtil.getString(jobj, "userid");
		notice.itemid = CommonJsonUtil.getString(jobj, "itemid");
		notice.notice = CommonJsonUtil.getString(jobj, "notice");
		notice.logo = CommonJsonUtil.getString(jobj, "logo");

		if (jobj.has("nickname"))
			notice.username = CommonJsonUtil.getString(jobj, "nickname");
		else
			notice.username = CommonJsonUtil.getString(jobj, "username");

		return notice;
	}

	/**
	 * Returns null for a null object; otherwise returns a book whose missing fields stay 0 or
	 * empty.
	 */
	public static BookEntity getDetailBook(JSONObject jobj) {

		if (jobj == null)
			return null;

		BookEntity book = new BookEntity();
		book.articleid = CommonJsonUtil.getString(jobj, "articleid");
		book.status = CommonJsonUtil.getInt(jobj, "status");
		book.tag = CommonJsonUtil.getString(jobj, "tag");
		book.userid = CommonJsonUtil.getString(jobj, "userid");
		book.image = CommonJsonUtil.getString(jobj, "image");
		book.totalshare = CommonJsonUtil.getInt(jobj, "totalshare");
		book.wordtotal = CommonJsonUtil.getInt(jobj, "wordtotal");
		book.author = CommonJsonUtil.getString(jobj, "author");
		book.roledesc = CommonJsonUtil.getString(jobj, "roledesc");
		book.title = CommonJsonUtil.getString(jobj, "title");
		book.totalviews = CommonJsonUtil.getInt(jobj, "totalviews");
		book.cp = CommonJsonUtil.getInt(jobj, "cp");
		book.totalreword = CommonJsonUtil.getInt(jobj, "totalreword");
		book.totalchapter = CommonJsonUtil.getInt(jobj, "totalchapter");
		book.parentSortName = CommonJsonUtil.getString(jobj, "parentSortName");
		book.isfinish = CommonJsonUtil.getInt(jobj, "isfinish");
		book.description = CommonJsonUtil.getString(jobj, "description");

		if (jobj.has("nickname"))
			book.username = CommonJsonUtil.getString(jobj, "nickname");
		else
			book.username = CommonJsonUtil.getString(jobj, "username");

		// The follower count comes from the key "fensiCount".
		book.fansCount = CommonJsonUtil.getInt(jobj, "fensiCount");
		book.bookuv = CommonJsonUtil.getInt(jobj, "bookuv");

		return book;
	}

	/**
	 * Numeric fields only: a string such as "80" is parsed, and a missing or non-numeric value
	 * gives 0.
	 */
	public static Discount getDiscount(JSONObject jobj) {

		if (jobj == null)
			return null;

		Discount dis = new Discount();
		dis.id = CommonJsonUtil.getInt(jobj, "id");
		dis.status = CommonJsonUtil.getInt(jobj, "status");
		dis.zhekou = CommonJsonUtil.getInt(jobj, "zhekou");
		dis.starttime = CommonJsonUtil.getInt(jobj, "starttime");
		dis.endtime = CommonJsonUtil.getInt(jobj, "endtime");

		return dis;
	}

	/**
	 * Every field except title goes through getInt, so articleid here is a number and a
	 * non-numeric articleid string becomes 0.
	 */
	public static FixedPriceInfo getFixedPriceInfo(JSONObject jobj) {

		if (jobj == null)
			return null;

		FixedPriceInfo info = new FixedPriceInfo();
		info.id = CommonJsonUtil.getInt(jobj, "id");
		info.articleid = CommonJsonUtil.getInt(jobj, "articleid");
		info.price = CommonJsonUtil.getInt(jobj, "price");
		info.chr_price = CommonJsonUtil.getInt(jobj, "chr_price");
		info.issingle = CommonJsonUtil.getInt(jobj, "issingle");
		info.ismonth = CommonJsonUtil.getInt(jobj, "ismonth");
		info.ischrsingle = CommonJsonUtil.getInt(jobj, "ischrsingle");
		info.type = CommonJsonUtil.getInt(jobj, "type");
		info.sort = CommonJsonUtil.getInt(jobj, "sort");
		info.hall = CommonJsonUtil.getInt(jobj, "hall");
		info.addtime = CommonJsonUtil.getInt(jobj, "addtime");
		info.title = CommonJsonUtil.getString(jobj, "title");

		return info;
	}

	/**
	 * Null in, null out. The ids stay strings, while times, order and counts are ints.
	 */
	public static NewChapter getNewChapter(JSONObject jobj) {

		if (jobj == null)
			return null;

		NewChapter chapter = new NewChapter();

		chapter.articleid = CommonJsonUtil.getString(jobj, "articleid");
		chapter.chapterid = CommonJsonUtil.getString(jobj, "chapterid");
		chapter.createtime = CommonJsonUtil.getInt(jobj, "createtime");
		chapter.displayorder = CommonJsonUtil.getInt(jobj, "displayorder");
		chapter.ip = CommonJsonUtil.getString(jobj, "ip");
		chapter.isvip = CommonJsonUtil.getInt(jobj, "isvip");
		chapter.order = CommonJsonUtil.getInt(jobj, "order");
		chapter.saywords = CommonJsonUtil.getString(jobj, "saywords");
		chapter.status = CommonJsonUtil.getInt(jobj, "status");
		chapter.targetid = CommonJsonUtil.getString(jobj, "targetid");
		chapter.title = CommonJsonUtil.getString(jobj, "title");
		chapter.updatetime = CommonJsonUtil.getInt(jobj, "updatetime");
		chapter.volumeid = CommonJsonUtil.getString(jobj, "volumeid");
		chapter.wordcount = CommonJsonUtil.getInt(jobj, "wordcount");

		return chapter;
	}

	/**
	 * Accepts two key spellings for three fields. cover falls back to "image", total to "total",
	 * and articleid to "articleId" when the first key gives nothing.
	 */
	public static PkData getPkData(JSONObject jobj) {
		if (jobj == null)
			return null;

		PkData data = new PkData();

		data.author = CommonJsonUtil.getString(jobj, "author");
		data.sex = CommonJsonUtil.getInt(jobj, "sex");

		data.cover = CommonJsonUtil.getString(jobj, "cover");
		// getString returns "" rather than null for a missing key, so the length check is what
		// triggers the "image" fallback.
		if (data.cover == null || data.cover.length() == 0) {
			data.cover = CommonJsonUtil.getString(jobj, "image");
		}

		data.title = CommonJsonUtil.getString(jobj, "title");
		data.status = CommonJsonUtil.getInt(jobj, "status");
		data.description = CommonJsonUtil.getString(jobj, "description");

		// A money value of 0 cannot be told apart from a missing one, so {"money":0,"total":5}
		// yields 5.
		data.total = CommonJsonUtil.getInt(jobj, "money");
		if (data.total == 0) {
			data.total = CommonJsonUtil.getInt(jobj, "total");
		}

		data.sortName = CommonJsonUtil.getString(jobj, "sortName");

		data.articleid = CommonJsonUtil.getString(jobj, "articleid");
		if (data.articleid == null || data.articleid.length() == 0) {
			data.articleid = CommonJsonUtil.getString(jobj, "articleId");
		}
		data.author = CommonJsonUtil.getString(jobj, "author");
		data.order = CommonJsonUtil.getInt(jobj, "order");
		data.userid = CommonJsonUtil.getString(jobj, "userid");

		return data;
	}
	
	/**
	 * There is no null check, so a null jobj fails at jobj.has. The fallback key here is
	 * "userName", unlike the lowercase "username" used by the other builders.
	 */
	public static FunsData getFunsData(JSONObject jobj){
		FunsData data = new FunsData();
		
		data.honorLevel = CommonJsonUtil.getInt(jobj, "honorLevel");
		data.honorName = CommonJsonUtil.getString(jobj, "honorName");
		data.honorValue = CommonJsonUtil.getInt(jobj, "honorValue");
		data.userId = CommonJsonUtil.getString(jobj, "userId");
		data.userLevel = CommonJsonUtil.getInt(jobj, "userLevel");
		data.userLevelName = CommonJsonUtil.getString(jobj, "userLevelName");
		data.isAuthor = CommonJsonUtil.getInt(jobj, "isAuthor");
		data.isWap = CommonJsonUtil.getInt(jobj, "isWap");
		data.logo = CommonJsonUtil.getString(jobj, "logo");
		data.sex = CommonJsonUtil.getInt(jobj, "sex");

		if (jobj.has("nickname"))
			data.userName = CommonJsonUtil.getString(jobj, "nickname");
		else
			data.userName = CommonJsonUtil.getString(jobj, "userName");
		
		data.description = CommonJsonUtil.getString(jobj, "description");
		
		// Runs after the nickname/userName choice. An empty but present nickname therefore gets
		// the fixed default name, without "userName" being tried.
		if(TextUtils.isEmpty(data.userName))
			data.userName = "\u9999\u7f51\u7f51\u53cb";
		
		return data;
	}
	
	/**
	 * type is always 4, and the server's "type" goes to adtype. Every field is read through getInt
	 * or getString, which swallow a null object. A null jobj therefore yields an Advertise with
	 * type 4 and every other field set here at 0 or empty, instead of an exception.
	 */
	public static Advertise getAdvertise(JSONObject jobj){
		Advertise advertise=new Advertise();
		advertise.type=4;
		advertise.adtype=CommonJsonUtil.getInt(jobj, "type");
		advertise.cover=CommonJsonUtil.getString(jobj, "cover");
		advertise.starttime=CommonJsonUtil.getInt(jobj, "starttime");
		advertise.endtime=CommonJsonUtil.getInt(jobj, "endtime");
		advertise.interval=CommonJsonUtil.getInt(jobj, "interval");
		advertise.articleId=CommonJsonUtil.getString(jobj, "articleId");
		advertise.readflag=CommonJsonUtil.getInt(jobj, "readflag");
		advertise.bn=CommonJsonUtil.getString(jobj, "bn");
		advertise.cid=CommonJsonUtil.getInt(jobj, "cid");
		advertise.ud=CommonJsonUtil.getInt(jobj, "ud");
		advertise.an =CommonJsonUtil.getString(jobj, "an");
		advertise.cic=CommonJsonUtil.getInt(jobj, "cic");
		advertise.bp=CommonJsonUtil.getString(jobj, "bp");
		advertise.is=CommonJsonUtil.getInt(jobj, "is");
		advertise.recharge=CommonJsonUtil.getInt(jobj, "recharge");
		advertise.ht=CommonJsonUtil.getString(jobj, "ht");
		advertise.path=CommonJsonUtil.getString(jobj, "path");
		advertise.ps=CommonJsonUtil.getInt(jobj, "ps");
		advertise.su=CommonJsonUtil.getString(jobj, "su");
		advertise.ifreash=CommonJsonUtil.getInt(jobj, "ifreash");
		advertise.url=CommonJsonUtil.getString(jobj, "url");
		advertise.homeindex=CommonJsonUtil.getInt(jobj, "homeindex");
		advertise.pageindex=CommonJsonUtil.getInt(jobj, "pageindex");
		return advertise;
	}
}
