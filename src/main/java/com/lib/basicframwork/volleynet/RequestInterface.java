/*
 * Builds and queues JSON POST requests for dozens of server endpoints through the single Volley
 * queue returned by BaseApplication.getRequestQueue(). Each public static method copies its
 * arguments into a JSONObject and serializes it. It then Base64-encodes the bytes, passes the
 * endpoint path and that text to NetUtil.getParamJson to form the body, and posts the result to
 * url_base plus the same path with the caller's two listeners. Paths come from
 * BaseApplication.getConfig().getUrl(key), from Config constants, or from literals. Most requests
 * get a string tag for cancelAll and a fresh policy() retry policy, and a few are queued with
 * neither. Every method returns at once, and results arrive only through the listeners; an
 * exception caught inside a method is printed and the request is never queued, so neither listener
 * fires.
 */
package com.lib.basicframwork.volleynet;

import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lib.basicframwork.BaseApplication;
import com.lib.basicframwork.config.Config;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.db.bean.Label;
import com.lib.basicframwork.utils.EncryptUtil;
import com.lib.basicframwork.utils.LogUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求接口
 */
public class RequestInterface {

    /**
     * Read only by policy(), so it sets the first-attempt timeout of every request queued with
     * that policy. The few requests added without policy() keep Volley's own default timeout
     * instead and are unaffected by this value.
     */
    private static final int TIMEOUT_MS = 20000;// 超时时间
    private static RetryPolicy policy() {// 超时重传, one per request: a policy counts its retries and grows its timeout
        // Arguments are the initial timeout, the maximum number of retries and the backoff
        // multiplier. Volley grows the timeout by timeout × multiplier on each retry, so attempt
        // one waits 20000 ms and the single retry waits 20000 + 20000 × 1 = 40000 ms. An
        // unreachable server therefore reaches the error listener after roughly 60 seconds.
        return new DefaultRetryPolicy(TIMEOUT_MS, 1, 1f);
    }

    /**
     * Resolves to the simple class name and tags the few LogUtils.i calls in this class, so those
     * log lines can be filtered together.
     */
    private static final String TAG = RequestInterface.class.getSimpleName();
    /**
     * Prefix joined by plain string concatenation to every endpoint path below. The prefix ends in
     * a slash, so a path that also began with one would produce a double slash. It is private and
     * is never reassigned in this class, so every request shares the same base.
     */
    private static String url_base = "http://appapi.reader.example/";

    /**
     * 1.获取推荐头图数据
     */
    public static void getAdvertise(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // Endpoint without parameters: the path is looked up by configuration key and an empty
        // string is passed as the payload. No JSONObject is filled, nothing here throws the
        // checked JSONException, and so the method needs no try block, unlike its neighbours.
        String method = BaseApplication.getConfig().getUrl("url_advertise_recommend");
        // The path string goes both into the signed or wrapped body built by getParamJson and into
        // the URL two lines down. Both uses must see the same value, which is why it is held in
        // one local.
        JSONObject postData = NetUtil.getParamJson(method, "");

        // Volley sends postData.toString() as a JSON body. The listener receives the parsed
        // JSONObject response on the main thread, and the error listener receives network,
        // timeout, HTTP-status or parse failures.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener, errorListener);
        // A string tag lets screens cancel outstanding requests of this kind with the queue's
        // cancelAll(tag) when they are torn down.
        request.setTag("getAdvertise");
        // setRetryPolicy returns the request itself, so the policy is attached before add hands
        // the request to the queue's dispatcher threads.
        BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

    }

    /**
     * 2.登录
     */
    public static void login(String loginname, String password, int platform, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        // Resolves the login path first, then fills the credential object. The password parameter
        // is overwritten with its salted hash before it is put, so only the hash is ever placed in
        // params or logged.
        String method = BaseApplication.getConfig().getUrl("url_login");
        JSONObject params = new JSONObject();
        try {
            params.put("loginname", loginname);
            // The hash input is the fixed prefix followed by the raw password. registerUser,
            // modifyPassword, authorLogin and fastInfo build their hashes the same way. Changing
            // the prefix or the hash in one place without the others would make the values these
            // calls send disagree with each other.
            password = EncryptUtil.MD5EncryptStr("www.reader.example" + password);
            params.put("password", password);
            // platform is sent as a JSON number under the given int, without checking or mapping
            // here.
            params.put("platform", platform);
            String postDataString = params.toString();

            // This is the encoding pipeline shared by almost every method. getBytes uses the
            // platform charset, which is UTF-8 on Android, and Base64.DEFAULT inserts a newline
            // after every 76 output characters plus a trailing newline. A 60-byte JSON text, for
            // example, becomes 4 × 60 / 3 = 80 characters, split as 76 + 4, followed by a final
            // newline.
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener, errorListener);
            request.setTag("login");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 3.获取验证码
     */
    public static void getAuthCode(String tel, int type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Requests a verification code for tel. verifyCode below takes the same tel together with
        // the code the user received, so both calls should be given the phone number in the same
        // format.
        String method = BaseApplication.getConfig().getUrl("code_generate");
        JSONObject params = new JSONObject();
        try {
            params.put("tel", tel);// 电话号码
            // type is sent as a JSON number. Any int is accepted here without a range check, and
            // an out-of-range value is left to the server to reject.
            params.put("type", type);// 1-注册2-登录3-修改密码
            String postDataString = params.toString();

            // Same text → bytes → Base64 → getParamJson pipeline as login, with the payload
            // {"tel":…,"type":…}.
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getAuthCode");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 4.验证验证码
     */
    public static void verifyCode(String tel, String code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends the phone number and the code entered by the user, both as strings, so leading
        // zeros in either survive.
        String method = BaseApplication.getConfig().getUrl("code_verify");
        JSONObject params = new JSONObject();
        try {
            params.put("tel", tel);// 电话号码
            params.put("code", code);// 短信验证码
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            // Logs the entire wrapped body at info level before queueing, which puts the encoded
            // tel and code into the log output.
            LogUtils.i(TAG, postData.toString() + "*********");

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("verifyCode");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 5.书架同步
     */
    public static void shelfSync(JSONArray books, int timeStamp, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        // books is put as given under bookshelf, so its elements are serialized as the caller
        // built them. A null array would remove the key instead of sending JSON null, because
        // org.json's put drops a key whose value is null.
        String method = BaseApplication.getConfig().getUrl("url_shelf_sync");
        JSONObject params = new JSONObject();
        try {
            params.put("bookshelf", books);
            // The int timestamp is sent unchanged, and this method does no conversion between
            // seconds and milliseconds.
            params.put("timestamp", timeStamp);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("shelfSync");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 6.书架更新
     */
    public static void shelfUpdate(int timeStamp, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Carries only the timestamp. This matches the timestamp field that shelfSync sends
        // alongside the books, and the server's reply arrives through the listener.
        String method = BaseApplication.getConfig().getUrl("url_shelf_update");
        JSONObject params = new JSONObject();
        try {
            params.put("timestamp", timeStamp);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("shelfUpdate");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 7.首页推荐
     */
    public static void firstRecommend(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless like getAdvertise: an empty payload, no try block, a tag and the shared
        // retry policy.
        String method = BaseApplication.getConfig().getUrl("url_first_recommend");
        JSONObject postData = NetUtil.getParamJson(method, "");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener, errorListener);
        request.setTag("firstRecommend");
        BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

    }

    /**
     * 8.更新书籍信息
     */
    public static void bookUpdate(String ids, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // ids travels as a single JSON string under books, not as an array. Any list of ids must
        // therefore already be joined into that one string by the caller.
        String method = BaseApplication.getConfig().getUrl("url_book_update");
        JSONObject params = new JSONObject();
        try {
            params.put("books", ids);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("bookUpdate");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 9.获取书籍目录
     */
    public static void getDirectoryList(String id, int lastId, int lastCount, Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener) {
        // Pages a chapter list. lastId goes out under from and lastCount under to, so lastId 120
        // with lastCount 50 is sent as {"articleid":…,"from":120,"to":50}.
        String method = BaseApplication.getConfig().getUrl("url_chapter_list");
        JSONObject params = new JSONObject();
        try {
            // The book id is a String here, so it is written as a JSON string, for example "12",
            // even when it holds digits.
            params.put("articleid", id);// 书籍ID
            params.put("from", lastId);// 起始id
            params.put("to", lastCount);// 每页条数
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getDirectoryList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 10.获取章节内容
     */
    public static void getChapterContent(int articleId, int chapterId, Response.Listener<JSONObject> listener,
                                         Response.ErrorListener errorListener) {
        // Both ids are ints on this endpoint, so org.json writes them as JSON numbers, for example
        // {"articleid":12,"chapterid":345}. Many neighbouring methods send articleid as a string
        // instead.
        String method = BaseApplication.getConfig().getUrl("url_new_chapter_content");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);
            params.put("chapterid", chapterId);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getChapterContent");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 11.书签同步
     */
    public static void labelSync(List<Label> labels, int timeStamp, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        // Silently does nothing when no user is logged in. Nothing is queued and neither listener
        // is invoked, so a caller that waits for a callback to clear a busy state must handle the
        // logged-out case itself.
        if (!BaseApplication.getClientUser().isLogin()) {
            return;
        }
        String method = BaseApplication.getConfig().getUrl("url_label_sync");
        JSONObject params = new JSONObject();
        // Collects one JSON object per Label in list order. An empty list still sends a request,
        // with an empty bookmark array and the timestamp.
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < labels.size(); i++) {
                JSONObject json = new JSONObject();
                Label item = labels.get(i);
                // Label.chapterId is a String that must parse as a decimal int. "57" becomes 57,
                // while "" or "x" throws NumberFormatException, which the catch at the end
                // absorbs, so the whole sync is dropped rather than only that one label.
                json.put("chapterid", Integer.parseInt(item.chapterId));
                json.put("position", item.position);
                json.put("articleid", item.articleId);
                // Packs three fields into one string with the @@** separator. displayOrder 3,
                // chapterName "Ch1" and describe "note" yield "3@@**Ch1@@**note". The order and
                // the separator must match whatever splits this text apart later.
                String content = item.displayOrder + "@@**" + item.chapterName + "@@**" + item.describe;
                json.put("content", content);
                json.put("addtime", item.timeStamp);
                json.put("deleteflag", item.deleteflag);
                // displayOrder and chapterName also go out on their own as chapterindex and
                // chaptername, in addition to being packed into content.
                json.put("chapterindex", item.displayOrder);
                json.put("chaptername", item.chapterName);
                array.put(json);
            }
            params.put("timestamp", timeStamp);
            params.put("bookmark", array);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("labelSync");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 12.书签更新
     */
    public static void labelUpdate(int timeStamp, String articleId, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        // Has the same login gate as labelSync: when logged out it returns with no request and no
        // callback.
        if (!BaseApplication.getClientUser().isLogin()) {
            return;
        }
        String method = BaseApplication.getConfig().getUrl("url_label_update");
        JSONObject params = new JSONObject();
        try {
            params.put("timestamp", timeStamp);
            // articleId is a String here and timeStamp an int, so the payload mixes a JSON string
            // and a JSON number.
            params.put("articleid", articleId);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("labelUpdate");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 13.批量购买
     */
    public static void chapterBuy(String articleId, String articleName, String nums, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        // Builds a purchase of several chapters. nums is a String, so the count goes out as a JSON
        // string, such as "10", rather than as a number.
        String method = BaseApplication.getConfig().getUrl("article_buy_chapter");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);// 书籍ID
            params.put("from", articleName);
            params.put("nums", nums);// 购买章节数量
            String postDataString = params.toString();

            // Encoded and wrapped like every other call, so no field of the purchase appears as
            // plain JSON in the body produced by getParamJson.
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("chapterBuy");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 14.书籍结尾推荐
     */
    public static void endRecommend(String articleId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends only articleid, as a string, and the response with recommended books comes back to
        // the listener.
        String method = BaseApplication.getConfig().getUrl("article_end_recommend");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("endRecommend");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 15.搜索推荐
     */
    public static void getSearchRecommend(String type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // type is a String, so the selector goes out quoted, for example "2", unlike the int type
        // fields elsewhere.
        String method = BaseApplication.getConfig().getUrl("search_recommend");
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);// 1.分类标签2.热点话题3.推荐标签
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getSearchRecommend");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 16.搜索
     */
    public static void getSearchResult(String keyword, int sort, int page, Response.Listener<JSONObject> listener,
                                       Response.ErrorListener errorListener) {
        // Keyword search with paging. page and sort are passed through as given, while the page
        // size is fixed below.
        String method = BaseApplication.getConfig().getUrl("search");
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", keyword);// 关键字
            params.put("page", page);// 页码
            // Page size is fixed at 20 whatever the caller expects. When pages count from 1, page
            // 3 therefore covers results 41 through 60, and callers must compute offsets with 20.
            params.put("size", 20);// 每页条数（默认20）
            params.put("sort", sort);// 排序（作用于分类类搜索1.搜索量2.关注人数，默认为1）
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getSearchResult");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 17.详情页书籍推荐
     */
    public static void detailRecommend(String articleId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends only the article id under articleid, as a string.
        String method = BaseApplication.getConfig().getUrl("url_detail_recommend");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("detailRecommend");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 18.详情页作者其他书籍
     */
    public static void detailAuthorBooks(String articleId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends the same single-field payload as detailRecommend and differs only in its
        // configuration key and tag.
        String method = BaseApplication.getConfig().getUrl("url_author_books");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("detailAuthorBooks");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience overload that delegates with simple = 0, so the full book record is requested.
     * Callers wanting the reduced record use the five-argument form with 1.
     */
    public static void getBookInfo(String articleId, int basketId, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        getBookInfo(articleId, basketId, 0, listener, errorListener);
    }

    /**
     * 19.获取书籍详情
     */
    public static void getBookInfo(String articleId, int basketId, int simple, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        // This endpoint names the id key book_id instead of articleid, and basketId is sent under
        // type.
        String method = BaseApplication.getConfig().getUrl("url_bookinfo");
        JSONObject params = new JSONObject();
        try {
            params.put("book_id", articleId);// 书籍ID
            params.put("type", basketId);// 0.书摘未购买1.书摘已购买2.大厅
            params.put("simple", simple);// 可选参数，值为1表示只给基本数据：title author word_count descrip
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getBookInfo");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 20.获取礼物列表
     */
    public static void getGift(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless call with an empty payload. Failures here can only come from the
        // configuration lookup or from the queue, and neither is caught.
        String method = BaseApplication.getConfig().getUrl("url_gift_list");
        JSONObject postData = NetUtil.getParamJson(method, "");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener, errorListener);
        request.setTag("getGift");
        BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

    }

    /**
     * 21.打赏
     */
    public static void givePresent(String articleId, int nums, String itemId, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        // Sends the article, the count as an int and the gift's id as a string. The listener's
        // response is the only sign of whether the reward went through.
        String method = BaseApplication.getConfig().getUrl("url_give_present");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);
            params.put("nums", nums);
            params.put("itemid", itemId);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("givePresent");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 22.pk榜
     */
    public static void getPkData(int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        // Paged ranking. The caller's pageindex and pagesize go out as page and size without any
        // bounds check.
        String method = BaseApplication.getConfig().getUrl("url_pk_sort");
        JSONObject params = new JSONObject();
        try {
            params.put("page", pageindex);
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getPkData");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 23.粉丝榜
     */
    public static void getFunsData(String articleId, int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        // The page size goes out under nums here, not under size as on getPkData and getTuhaoData.
        String method = BaseApplication.getConfig().getUrl("url_funs_sort");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);
            params.put("page", pageindex);
            params.put("nums", pagesize);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getFunsData");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 24.获取评论列表
     */
    public static void getCommentList(String url, String articleId, int type, int pageindex, int pagesize, int desc,
                                      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The endpoint path is the url argument rather than a configuration lookup, so the caller
        // selects which comment list is queried. That same string is passed to getParamJson and
        // appended to url_base.
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);// 书籍ID
            params.put("type", type);// 1.热点评论2全文评论
            params.put("page", pageindex);// 起始页
            params.put("size", pagesize);// 每页条数
            // desc is sent under totalflag.
            params.put("totalflag", desc);// 0为取总数，1不取
            String postDataString = params.toString();

            JSONObject postData = null;
            if (BaseApplication.getClientUser().isLogin()) {
                postData = NetUtil.getParamJson(url, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            } else {
                postData = NetUtil.getParamJson(url, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            }

            // url_base + url: a caller-supplied path must be relative to the base in the same form
            // as the configured paths.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + url, postData, listener,
                    errorListener);
            request.setTag("getCommentList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 25.查看评论详情
     */
    public static void getCommentDetail(String url, String articleId, String commentid, int pageindex, int pagesize,
                                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Like getCommentList, the path comes from the caller. The payload adds commentid, with
        // page and size for paging the replies.
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);// 书籍ID
            params.put("commentid", commentid);// 评论ID
            params.put("page", pageindex);// 起始页
            params.put("size", pagesize);// 每页条数
            String postDataString = params.toString();

            JSONObject postData = null;
            if (BaseApplication.getClientUser().isLogin()) {
                postData = NetUtil.getParamJson(url, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            } else {
                postData = NetUtil.getParamJson(url, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + url, postData, listener,
                    errorListener);
            request.setTag("getCommentDetail");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 26.土豪榜
     */
    public static void getTuhaoData(int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // Paged ranking identical in shape to getPkData, differing only in its configuration key
        // and tag.
        String method = BaseApplication.getConfig().getUrl("url_tuhao_sort");
        JSONObject params = new JSONObject();
        try {
            params.put("page", pageindex);
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getTuhaoData");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 27.发表/回复评论
     */
    public static void sendComment(String url, String articleId, int type, String pid, String relateid, String userid,
                                   String referuid, String ip, String title, String content, String location,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The path comes from the url argument. Both posting and replying use this method, and
        // type selects between them; for a new comment, relateid and referuid may be "0".
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);// 书籍ID
            params.put("type", type);// 1.发表2回复
            params.put("pid", pid);// 评论ID
            params.put("relateid", relateid);// 回复ID，可以为0
            params.put("userid", userid);// 发布者
            params.put("referuid", referuid);// 被回复者，可以为0
            params.put("ip", "127.0.0.1");// 设备IP
            params.put("title", title);// 标题
            params.put("content", content);// 内容
            params.put("location", location);// 定位，可以为空
            String postDataString = params.toString();

            // The comment fields are placed in the JSON before encoding, so title and content
            // travel Base64-encoded inside the body rather than as separate form fields.
            JSONObject postData = NetUtil.getParamJson(url, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + url, postData, listener,
                    errorListener);
            request.setTag("sendComment");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 28.点赞/点踩/举报
     */
    public static void manageComment(String url, String articleId, int type, String id, String userId,
                                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The path comes from the caller. One method serves like, dislike and report, selected by
        // type, with commentid and userid as strings.
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);// 书籍ID
            params.put("type", type);// 1.点赞2.点踩3.举报
            params.put("commentid", id);// 点赞点踩ID
            params.put("userid", userId);// 用户ID
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(url, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + url, postData, listener,
                    errorListener);
            request.setTag("manageComment");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 29.闲果首页推荐
     */
    public static void getXianguoRecommend(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless endpoint, built the same way as getAdvertise.
        String method = BaseApplication.getConfig().getUrl("url_xianguo_recommend");
        JSONObject postData = NetUtil.getParamJson(method, "");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener, errorListener);
        request.setTag("getXianguoRecommend");
        BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

    }

    /**
     * 30.意见箱
     */
    public static void getXianguoNotice(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless endpoint; the tag "getXianguoNotice" is what cancelAll must use to stop
        // it.
        String method = BaseApplication.getConfig().getUrl("url_country_notice");
        JSONObject postData = NetUtil.getParamJson(method, "");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener, errorListener);
        request.setTag("getXianguoNotice");
        BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

    }

    /**
     * 31.闲果意见，建议，吐槽，打赏列表
     */
    public static void getXianguoComment(int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                                         Response.ErrorListener errorListener) {
        // Paged list with only page and size in the payload.
        String method = BaseApplication.getConfig().getUrl("url_xianguo_comment");
        JSONObject params = new JSONObject();
        try {
            params.put("page", pageindex);
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getXianguoComment");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 32.注册用户
     */
    public static void registerUser(String telephone, String username, String password, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // Registration sends the phone, the user name, the salted password hash and a fixed
        // loopback ip string.
        String method = BaseApplication.getConfig().getUrl("url_register");
        JSONObject params = new JSONObject();
        try {
            params.put("telephone", telephone);// 注册电话
            params.put("username", username);// 注册用户名
            // Uses the same prefix-plus-password hash as login, so a password registered here
            // produces exactly the value that login later sends for the same input.
            password = EncryptUtil.MD5EncryptStr("www.reader.example" + password);
            params.put("password", password);// 注册密码
            params.put("ip", "127.0.0.1");// 注册IP
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("registerUser");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 33.第三方登录
     */
    public static void thirdLogin(String username, int terrace, String unitoken, String logo,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Third-party login: no password is hashed on this path. Nickname, the platform code, the
        // token, the avatar and a fixed ip string are all sent.
        String method = BaseApplication.getConfig().getUrl("url_third_login");
        JSONObject params = new JSONObject();
        try {
            params.put("username", username);// 昵称
            params.put("platform", terrace);// 2.新浪3.qq
            params.put("unitoken", unitoken);// uid
            params.put("logo", logo);// 头像
            params.put("ip", "127.0.0.1");// 注册IP
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("thirdLogin");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 34.验证手机号码
     */
    public static void checkTelephone(String telephone, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends only the telephone string, and the listener gets the server's answer about that
        // number.
        String method = BaseApplication.getConfig().getUrl("url_check_telephone");
        JSONObject params = new JSONObject();
        try {
            params.put("telephone", telephone);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("checkTelephone");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 35.修改用户名
     */
    public static void modifyUsername(String userid, String username, Response.Listener<JSONObject> listener,
                                      Response.ErrorListener errorListener) {
        // Both ids go out as strings under userid and username.
        String method = BaseApplication.getConfig().getUrl("url_modify_username");
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userid);
            params.put("username", username);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("modifyUsername");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 36.修改密码
     */
    public static void modifyPassword(String userid, String tel, String type, String oldPassword, String newPassword,
                                      String code, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Carries several fields at once: user id, phone, a string type, both passwords and the
        // verification code.
        String method = BaseApplication.getConfig().getUrl("url_modify_password");
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userid);
            params.put("telephone", tel);
            params.put("type", type);
            // An empty or null old password is put unhashed. "" goes out as "oldpass":"", while
            // null makes org.json drop the key entirely. Any other value receives the same salted
            // hash as login.
            if (TextUtils.isEmpty(oldPassword)) {
                params.put("oldpass", oldPassword);
            } else {
                oldPassword = EncryptUtil.MD5EncryptStr("www.reader.example" + oldPassword);
                params.put("oldpass", oldPassword);
            }
            // The new password is always hashed, even when it is empty, so "" is sent as the hash
            // of the prefix alone, never as an empty field.
            newPassword = EncryptUtil.MD5EncryptStr("www.reader.example" + newPassword);
            params.put("newpass", newPassword);
            params.put("code", code);
            String postDataString = params.toString();

            JSONObject postData = null;
            // type is compared as a String. A null type throws NullPointerException, which the
            // broad catch prints, and nothing is queued.
            if (type.equals("1")) {
                postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            } else {
                postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("modifyPassword");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 37.用户签到
     */
    public static void userSign(String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The whole body, including the configuration lookup, sits inside the try. Only
        // JSONException is caught, though, so a runtime failure still propagates.
        try {
            String method = BaseApplication.getConfig().getUrl("url_user_sign");
            JSONObject params = new JSONObject();
            params.put("userid", userId);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("userSign");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 38.微信充值
     */
    public static void wxPay(String userid, double rmb, double giving, JSONObject custom,
                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Amounts here are doubles in yuan, while aliPay takes ints in fen, so a 6-yuan top-up is
        // rmb 6.0 on this path and 600 on that one. custom is nested as the caller's object.
        String method = BaseApplication.getConfig().getUrl("url_wxpay");
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userid);// 充值用戶
            params.put("rmb", rmb);// 充值金额(单位为元)
            params.put("giving", giving);// 赠送金额(单位为元)
            // custom is put by reference and serialized at toString time, so later changes to it
            // by the caller before that line would show up in the body.
            params.put("custom", custom);// 自定義字段
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("wxPay");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 39.支付宝充值
     */
    public static void aliPay(String userid, int rmb, int giving, JSONObject custom,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Integer amounts in fen: 1 yuan is 100, so 6 yuan with 1 yuan given is rmb 600, giving
        // 100.
        String method = BaseApplication.getConfig().getUrl("url_alipay");
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userid);// 充值用戶
            params.put("rmb", rmb);// 充值金额(单位为分)
            params.put("giving", giving);// 赠送闲币(单位为分)
            params.put("custom", custom);// 自定義字段
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("aliPay");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 40.个人用户信息
     */
    public static void userDetail(String uid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends uid as a string, and the same body is built whether or not a user is logged in.
        String method = BaseApplication.getConfig().getUrl("url_user_detail");
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            String postDataString = params.toString();

            JSONObject postData = null;
            if (BaseApplication.getClientUser().isLogin()) {
                postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            } else {
                postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("userDetail");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 41.搜索页更多书籍
     */
    public static void userMoreBook(String uid, int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // Paged list for one user: uid as a string, then page and size.
        String method = BaseApplication.getConfig().getUrl("url_more_book");
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("page", pageindex);// 起始页码
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("userMoreBook");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 42.更多收藏
     */
    public static void userFav(String uid, int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                               Response.ErrorListener errorListener) {
        // Paged favourites for uid, built the same way as userMoreBook apart from the key and tag.
        String method = BaseApplication.getConfig().getUrl("url_user_fav");
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("page", pageindex);
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = null;
            if (BaseApplication.getClientUser().isLogin()) {
                postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            } else {
                postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("userFav");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 43.更多订阅
     */
    public static void userSubscription(String uid, int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener) {
        // Paged subscriptions for uid, with the same payload shape as userFav.
        String method = BaseApplication.getConfig().getUrl("url_user_subscription");
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("page", pageindex);
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = null;
            if (BaseApplication.getClientUser().isLogin()) {
                postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            } else {
                postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("userSubscription");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 44.阅读历史
     */
    public static void userHistory(String uid, int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        // Paged reading history for uid, with the same payload shape as userFav.
        String method = BaseApplication.getConfig().getUrl("url_user_history");
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("page", pageindex);
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = null;
            if (BaseApplication.getClientUser().isLogin()) {
                postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            } else {
                postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("userHistory");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 45.订阅记录
     */
    public static void subscriptionRecord(int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                                          Response.ErrorListener errorListener) {
        // Paged list without a user field, so the server works out whose records to return from
        // what getParamJson adds to the body.
        String method = BaseApplication.getConfig().getUrl("url_subscription_record");
        JSONObject params = new JSONObject();
        try {
            params.put("page", pageindex);
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("subscriptionRecord");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 46.充值记录
     */
    public static void rechargeRecord(int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                                      Response.ErrorListener errorListener) {
        // Paged recharge records, with the same shape as subscriptionRecord.
        String method = BaseApplication.getConfig().getUrl("url_recharge_record");
        JSONObject params = new JSONObject();
        try {
            params.put("page", pageindex);
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("rechargeRecord");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 47.打赏记录
     */
    public static void rewardRecord(int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // Paged reward records, with the same shape as subscriptionRecord.
        String method = BaseApplication.getConfig().getUrl("url_reward_record");
        JSONObject params = new JSONObject();
        try {
            params.put("page", pageindex);
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("rewardRecord");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 48.打赏详情
     */
    public static void rewardDetail(String articleId, int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // Paged reward details for one article: articleid as a string, then page and size.
        String method = BaseApplication.getConfig().getUrl("url_reward_detail");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);
            params.put("page", pageindex);
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("rewardDetail");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 49.订阅详情
     */
    public static void subscriptionDetail(String articleId, int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                                          Response.ErrorListener errorListener) {
        // Paged subscription details for one article, in the same shape as rewardDetail.
        String method = BaseApplication.getConfig().getUrl("url_sub_detail");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);
            params.put("page", pageindex);
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("subscriptionDetail");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 50.设置预设偏好
     */
    public static void preferenceSet(List<Integer> sort, List<Integer> author, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        // sort and author must be non-null. Calling size() on null throws NullPointerException,
        // which the JSONException catch does not cover, so it reaches the caller.
        String method = BaseApplication.getConfig().getUrl("url_preference_set");
        JSONObject params = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            // Copies each Integer into a JSON array in list order, so [3, 7] becomes "sort":[3,7]
            // and an empty list sends [].
            for (int i = 0; i < sort.size(); i++) {
                ids.put(sort.get(i));
            }
            params.put("sort", ids);

            JSONArray authors = new JSONArray();
            // Authors are copied the same way; a null element would be stored as JSON null by
            // JSONArray.put.
            for (int i = 0; i < author.size(); i++) {
                authors.put(author.get(i));
            }
            params.put("author", authors);

            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("preferenceSet");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 51.更改用户头像
     */
    public static void updateLogo(String uid, String logo, int sex, String description, String backGround, String nickName,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String method = BaseApplication.getConfig().getUrl("url_update_logo");
        JSONObject params = new JSONObject();
        try {
            // uid must parse as a decimal int: "1024" is sent as the number 1024, while "" or
            // "abc" throws NumberFormatException out of the method, because only JSONException is
            // caught.
            params.put("uid", Integer.parseInt(uid));
            params.put("logo", logo);
            params.put("sex", sex);
            params.put("description", description);
            params.put("background", backGround);
            params.put("nickname", nickName);
            String postDataString = params.toString();
            // Logs the full plain JSON of the profile change, including nickname and description,
            // before encoding.
            LogUtils.i(TAG, postDataString + "  更改信息请求参数");

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("updateLogo");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 52.我的信息
     */
    public static void MyMessage(String userid, int type, int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        // Paged message list for userid, with the message category in type.
        String method = BaseApplication.getConfig().getUrl("url_my_message");
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userid);
            params.put("type", type);// 1.系统 2.活动3.评论
            params.put("page", pageindex);
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("MyMessage");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 53.我的粉丝
     */
    public static void MyFans(String userid, int type, int pageindex, int pagesize, Response.Listener<JSONObject> listener,
                              Response.ErrorListener errorListener) {
        // Paged fan or follow list for userid. The branch below compares the logged-in user's id
        // with userid, and getUserId() returning null would throw NullPointerException out of the
        // method.
        String method = BaseApplication.getConfig().getUrl("url_my_fans");
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userid);
            params.put("type", type);
            params.put("page", pageindex);
            params.put("size", pagesize);
            String postDataString = params.toString();

            JSONObject postData = null;
            if (BaseApplication.getClientUser().isLogin() && BaseApplication.getClientUser()
                    .getUserId().equals(userid)) {
                postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            } else {
                postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("MyFans");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 54.关注/取消关注
     */
    public static void toggleFocus(String userid, int type, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        // Follow or unfollow: userid is the target user and type is the operation number, both
        // passed through unchecked.
        String method = BaseApplication.getConfig().getUrl("url_follow");
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userid);// 关注用户
            params.put("type", type);// 操作类型 1关注 2取消，3取消所有关注，4取消所有粉丝
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("toggleFocus");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 55.关注/粉丝查询
     */
    public static void fansRelation(String userid, String targetid, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // The querying user goes out under from and the queried user under to, both as strings.
        String method = BaseApplication.getConfig().getUrl("url_fans_relation");
        JSONObject params = new JSONObject();
        try {
            params.put("from", userid);// 查询用户
            params.put("to", targetid);// 被查询用户
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("fansRelation");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 56.更新阅读状态
     */
    public static void updateReadHistory(int articleId, int chapterId, int time, List<BookItem> books,
                                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // books must be non-null, since a null list throws NullPointerException past the
        // JSONException catch.
        String method = BaseApplication.getConfig().getUrl("user_update_read");
        JSONObject params = new JSONObject();
        try {
            JSONArray booksArray = new JSONArray();
            // Builds one entry per element of books, each filled from the articleId, chapterId and
            // time arguments. An empty list sends "booklist":[].
            for (int i = 0; i < books.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("articleid", articleId);
                json.put("chapterid", chapterId);
                json.put("newtime", time);
                booksArray.put(json);
            }
            params.put("booklist", booksArray);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("updateReadHistory");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 57.意见反馈
     */
    public static void userFeedback(String userid, String phone, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // The first argument is sent under content and phone under phone, and img is always an
        // empty string.
        String method = BaseApplication.getConfig().getUrl("url_user_feedback");
        JSONObject params = new JSONObject();
        try {
            params.put("content", userid);
            params.put("phone", phone);
            params.put("img", "");
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("userFeedback");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 58.可用借券数
     */
    public static void userMoney(Response.Listener<JSONObject> listener,
                                 Response.ErrorListener errorListener) {
        // Parameterless endpoint with an empty payload.
        String method = BaseApplication.getConfig().getUrl("url_user_money");
        JSONObject postData = NetUtil.getParamJson(method, "");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener, errorListener);
        request.setTag("userMoney");
        BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

    }

    /**
     * 59.获取用户基本信息
     */
    public static void geteUserInfo(Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // Parameterless endpoint; whose information comes back depends only on what getParamJson
        // places in the body.
        String method = BaseApplication.getConfig().getUrl("url_user_info");
        JSONObject postData = NetUtil.getParamJson(method, "");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener, errorListener);
        request.setTag("geteUserInfo");
        BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

    }

    /**
     * 60.分享记录
     */
    public static void shareUpload(String uid, int type, int channel, String content, int success,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // uid is sent under themeid, next to the int type, channel and success flags and the
        // content string.
        String method = BaseApplication.getConfig().getUrl("url_share_upload");
        JSONObject params = new JSONObject();
        try {
            params.put("themeid", uid);
            params.put("type", type);
            params.put("channel", channel);
            params.put("content", content);
            params.put("success", success);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("shareUpload");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 61.系统参数获取
     */
    public static void systemParameter(Response.Listener<JSONObject> listener,
                                       Response.ErrorListener errorListener) {
        // Asks for exactly two named system parameters, listed in a JSON array under param. Adding
        // a third name means putting it into this array.
        String method = BaseApplication.getConfig().getUrl("url_system_parameter");
        JSONObject params = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // The names are sent verbatim and must match the server's parameter keys exactly,
            // including case.
            array.put("chapterCacheNum");
            array.put("chapterPrice");

            params.put("param", array);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("systemParameter");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 62.未读消息
     */
    public static void unreadMessage(Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        // Parameterless endpoint with an empty payload.
        String method = BaseApplication.getConfig().getUrl("url_unread_message");
        JSONObject postData = NetUtil.getParamJson(method, "");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener, errorListener);
        request.setTag("unreadMessage");
        BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

    }

    /**
     * 63.获取用户预设偏好
     */
    public static void userPreference(Response.Listener<JSONObject> listener,
                                      Response.ErrorListener errorListener) {
        // Parameterless endpoint; it fetches the preferences that preferenceSet sends.
        String method = BaseApplication.getConfig().getUrl("url_user_preference");
        JSONObject postData = NetUtil.getParamJson(method, "");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener, errorListener);
        request.setTag("userPreference");
        BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

    }

    /**
     * 64.返回限免章节id列表下载全部限免章节
     */
    public static void downloadFreeChapter(int articleId, Response.Listener<JSONObject> listener,
                                           Response.ErrorListener errorListener) {
        // Sends only the int articleid, and the listener receives the response to the free-chapter
        // request.
        String method = BaseApplication.getConfig().getUrl("url_chapter_ids");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            // Queued without a tag or policy(). It keeps Volley's default retry policy with a 2500
            // ms initial timeout, and no cancelAll(tag) call can reach it.
            BaseApplication.getRequestQuene().add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 65.投票
     */
    public static void vote(String uid, String articleId, Response.Listener<JSONObject> listener,
                            Response.ErrorListener errorListener) {
        // Vote request with userid and articleid as strings.
        String method = BaseApplication.getConfig().getUrl("url_vote");
        JSONObject params = new JSONObject();
        try {
            params.put("userid", uid);
            params.put("articleid", articleId);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            // Like downloadFreeChapter, this is added with no tag and Volley's default retry
            // policy.
            BaseApplication.getRequestQuene().add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 66.获取热点评论
     */
    public static void getHotChapter(int articleId, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        // Sends the int articleid, and the hot comments come back through the listener.
        String method = BaseApplication.getConfig().getUrl("chapter_comment_hot");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getHotChapter");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 67.发表/回复评论
     */
    public static void sendChapterComment(String articleId, String chapterid, int type, String pid, String relateid,
                                          String userId, String title, int content_type, String content,
                                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Chapter comment post. content_type is an int, while the ids and relateid travel as
        // strings.
        String method = BaseApplication.getConfig().getUrl("chapter_comment_add");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);
            params.put("chapterid", chapterid);
            params.put("type", type);
            params.put("pid", pid);
            params.put("relateid", relateid);
            params.put("userid", userId);
            params.put("title", title);
            params.put("content_type", content_type);
            params.put("content", content);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            // Added untagged with Volley's default retry policy rather than policy(), so a slow
            // server fails after 2500 ms plus one retry.
            BaseApplication.getRequestQuene().add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 68.获取章节评论
     */
    public static void getChapterCommentList(int articleId, int chapterId, int type, int page, int size, int totalFlag,
                                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Paged chapter comments. totalFlag is sent lower-cased as totalflag, matching
        // getCommentList.
        String method = BaseApplication.getConfig().getUrl("chapter_comment_list");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);
            params.put("chapterid", chapterId);
            params.put("type", type);
            params.put("page", page);
            params.put("size", size);
            params.put("totalflag", totalFlag);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getChapterCommentList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 69.获取随笔
     */
    public static void getEssay(int page, int size,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Paged essays; page and size are the only fields.
        String method = BaseApplication.getConfig().getUrl("url_xianguo_essay");
        JSONObject params = new JSONObject();
        try {
            params.put("page", page);
            params.put("size", size);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            // Untagged and on Volley's default retry policy, like vote and sendChapterComment.
            BaseApplication.getRequestQuene().add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 70.更新检测
     */
    public static void checkUpdate(Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        // Parameterless update check with an empty payload, tagged and using policy().
        String method = BaseApplication.getConfig().getUrl("check_update");
        JSONObject postData = NetUtil.getParamJson(method, "");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener, errorListener);
        request.setTag("checkUpdate");
        BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

    }

    /**
     * 71.用户使用时长上报
     */
    public static void reportUsetime(String userId, int minute, int date,
                                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Usage report. uid is a String here, while readTimeReport sends uid as an int, so one
        // appears as a JSON string and the other as a number.
        String method = BaseApplication.getConfig().getUrl("report_activity_user");
        JSONObject params = new JSONObject();
        try {
            params.put("uid", userId);
            params.put("minute", minute);
            params.put("date", date);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("reportUsetime");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 72.闲果留言
     */
    public static void getUserXiangComment(String uid, int page, int size, Response.Listener<JSONObject> listener,
                                           Response.ErrorListener errorListener) {
        // Paged list for uid with page and size.
        String method = BaseApplication.getConfig().getUrl("user_xiang_comment");
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("page", page);
            params.put("size", size);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getUserXiangComment");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 73.获取公告
     */
    public static void getCommentNotice(String uid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The single argument is sent under articleid.
        String method = BaseApplication.getConfig().getUrl("url_comment_notice");
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", uid);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getCommentNotice");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 74.获取用户闲卷
     */
    public static void getUserVoucher(String uid, int type, int page, int size, Response.Listener<JSONObject> listener,
                                      Response.ErrorListener errorListener) {
        // Paged voucher list filtered by the int type.
        String method = BaseApplication.getConfig().getUrl("url_user_voucher");
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("type", type);
            params.put("page", page);
            params.put("size", size);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getUserVoucher");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 75.闲卷兑换
     */
    public static void voucherExchange(String uid, String code, int type, Response.Listener<JSONObject> listener,
                                       Response.ErrorListener errorListener) {
        // Redeems code for uid. type goes out as given, and nothing here enforces the value the
        // field comment names.
        String method = BaseApplication.getConfig().getUrl("url_voucher_exchange");
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("code", code);
            params.put("type", type);// 只能为2
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("voucherExchange");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 76.上报阅读时长
     */
    public static void readTimeReport(int uid, int date, int minute,
                                      Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // All three fields are ints, so the body is pure numbers, for example
        // {"uid":5,"date":…,"minute":30}.
        try {
            String method = BaseApplication.getConfig().getUrl("url_read_report");
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("date", date);
            params.put("minute", minute);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("readTimeReport");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户等级信息
     */
    public static void getUserGrade(String uid, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // uid is sent as a string, and the lookup runs inside the try.
        try {
            String method = BaseApplication.getConfig().getUrl("url_user_grade");
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getUserGrade");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用户任务信息
     */
    public static void getUserTask(int type, String uid, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        // The int type goes out under type and the second argument under date.
        try {
            String method = BaseApplication.getConfig().getUrl("url_user_task");
            JSONObject params = new JSONObject();
            params.put("type", type);
            params.put("date", uid);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getUserTask");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 领取等级奖励
     */
    public static void receiveLevelReward(Response.Listener<JSONObject> listener,
                                          Response.ErrorListener errorListener) {
        // Parameterless endpoint with an empty payload.
        String method = BaseApplication.getConfig().getUrl("url_get_level_reward");
        JSONObject postData = NetUtil.getParamJson(method, "");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener, errorListener);
        request.setTag("receiveLevelReward");
        BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

    }

    /**
     * 领取任务奖励
     */
    public static void receiveTaskReward(String id, Response.Listener<JSONObject> listener,
                                         Response.ErrorListener errorListener) {

        // Sends the task's id string under id.
        try {
            String method = BaseApplication.getConfig().getUrl("url_get_task_reward");

            JSONObject params = new JSONObject();
            params.put("id", id);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("receiveTaskReward");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 作家端授权登录接口
     *
     * @param listener
     * @param errorListener
     */
    public static void getAuthorInfo(int uid, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        // From here on, most paths are read from Config constants instead of getConfig().getUrl,
        // so they do not depend on a runtime configuration lookup.
        String method = Config.URL_AUTHOR_AUTHOR_INFO;
        JSONObject params = new JSONObject();
        try {
            // uid is an int here and goes out as a JSON number.
            params.put("uid", uid);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest requestTime = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            requestTime.setTag("getAuthorInfo");
            BaseApplication.getRequestQuene().add(requestTime.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 作家端登录接口
     *
     * @param listener
     * @param errorListener
     */

    public static void authorLogin(String uid, String password, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        // Author login: uid as a string plus the same salted password hash used by login.
        String method = Config.URL_AUTHOR_AUTHOR_LOGIN;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            // Same prefix and hash as login, so an identical password gives an identical value on
            // both login paths.
            password = EncryptUtil.MD5EncryptStr("www.reader.example" + password);
            params.put("password", password);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest requestTime = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            requestTime.setTag("authorLogin");
            BaseApplication.getRequestQuene().add(requestTime.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 作品列表
     *
     * @param listener
     * @param errorListener
     */

    public static void bookList(int uid, int flag, int size, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        // flag is sent under page, followed by size.
        String method = Config.URL_AUTHOR_BOOK_ALL_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("page", flag);
            params.put("size", size);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest requestTime = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            requestTime.setTag("bookList");
            BaseApplication.getRequestQuene().add(requestTime.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 作品操作 上下架 删除
     * @param listener
     * @param errorListener
     */
    public static void authorBookHandle(int uid, int articleid, Response.Listener<JSONObject> listener,
                                        Response.ErrorListener errorListener) {
        // Sends only uid and articleid; which operation runs is decided outside this payload.
        String method = Config.URL_AUTHOR_BOOK_HANDLE;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("articleid", articleid);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest requestTime = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            requestTime.setTag("authorBookHandle");
            BaseApplication.getRequestQuene().add(requestTime.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 新增章节
     *
     * @param uid
     * @param articleid
     * @param volumeid
     * @param isvip
     * @param title
     * @param content
     * @param wordtotal
     * @param timing
     * @param type
     * @param listener
     * @param errorListener
     */
    public static void addChapter(int uid, int articleid, int volumeid, int isvip, String title, String content,
                                  int wordtotal, int timing, int type, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        // New chapter: nine fields, including the full chapter text under content and the
        // wordtotal count supplied by the caller.
        String method = Config.URL_DO_ADD_CHAPTER;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("articleid", articleid);
            params.put("volumeid", volumeid);
            params.put("isvip", isvip);
            params.put("title", title);
            params.put("content", content);
            params.put("wordtotal", wordtotal);
            params.put("timing", timing);
            params.put("type", type);
            String postDataString = params.toString();
            // Logs the plain JSON, chapter text included, before encoding.
            LogUtils.i(TAG, "addChapter   加密前的数据" + postDataString);
            // Encoding is split into its own step only so the encoded text can be logged next; the
            // body handed to getParamJson is the same as elsewhere.
            postDataString = new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT));
            LogUtils.i(TAG, "addChapter   加密后的数据" + postDataString);
            JSONObject postData = NetUtil.getParamJson(method, postDataString);

            JsonObjectRequest requestTime = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            requestTime.setTag("addChapter");
            BaseApplication.getRequestQuene().add(requestTime.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 分卷列表
     */
    public static void volumeList(int uid, int articleid, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        // Sends uid and articleid as ints; the listener receives the volume list.
        String method = Config.URL_AUTHOR_VOLUME_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("articleid", articleid);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest requestTime = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            requestTime.setTag("volumeList");
            BaseApplication.getRequestQuene().add(requestTime.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 分卷章节列表
     */
    public static void chapterList(int uid, int articleid, int volumeid, int type, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        // Chapter list within one volume, with the int type passed through.
        String method = Config.URL_AUTHOR_CHAPTER_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("articleid", articleid);
            params.put("volumeid", volumeid);
            params.put("type", type);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest requestTime = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            requestTime.setTag("chapterList");
            BaseApplication.getRequestQuene().add(requestTime.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 章节详情
     */
    public static void chapterInfo(int uid, int articleid, int chapterid, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        // Sends uid, articleid and chapterid as ints for a single chapter.
        String method = Config.URL_AUTHOR_CHAPTER_INFO;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("articleid", articleid);
            params.put("chapterid", chapterid);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest requestTime = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            requestTime.setTag("chapterInfo");
            BaseApplication.getRequestQuene().add(requestTime.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 编辑章节
     */
    public static void editChapter(int uid, int articleid, int chapterid, String title, String content,
                                   int wordtotal, int timing, int type, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        // Edit carries the same content fields as addChapter but targets chapterid instead of
        // volumeid and isvip.
        String method = Config.URL_AUTHOR_DO_EDIT_CHAPTER;

        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("articleid", articleid);
            params.put("chapterid", chapterid);
            params.put("title", title);
            params.put("content", content);
            params.put("wordtotal", wordtotal);
            params.put("timing", timing);
            params.put("type", type);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest requestTime = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            requestTime.setTag("editChapter");
            BaseApplication.getRequestQuene().add(requestTime.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发布，下架，删除
     *
     * @param uid
     * @param articleid
     * @param chapterid
     * @param timing
     * @param type
     * @param listener
     * @param errorListener
     */
    public static void handleChapter(int uid, int articleid, int chapterid, int timing, int type,
                                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // One endpoint for publish, take-down and delete, selected by type; timing is passed
        // alongside.
        String method = Config.URL_AUTHOR_DO_HANDLE_CHAPTER;

        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("articleid", articleid);
            params.put("chapterid", chapterid);
            params.put("timing", timing);
            params.put("type", type);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest requestTime = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            requestTime.setTag("handleChapter");
            BaseApplication.getRequestQuene().add(requestTime.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 编辑简介
     *
     * @param uid
     * @param articleid
     * @param image
     * @param description
     * @param sort_description
     * @param roledesc
     * @param isfinish
     */
    public static void editBook(int uid, int articleid, String image, String description, String sort_description,
                                String roledesc, int isfinish, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {
        // Book profile edit with the image path, three text fields and the isfinish int.
        String method = Config.URL_AUTHOR_EDIT_BOOK;

        JSONObject params = new JSONObject();
        try {
            params.put("uid", uid);
            params.put("articleid", articleid);
            params.put("image", image);
            params.put("description", description);
            params.put("sort_description", sort_description);
            params.put("roledesc", roledesc);
            params.put("isfinish", isfinish);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest requestTime = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            requestTime.setTag("editBook");
            BaseApplication.getRequestQuene().add(requestTime.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索圈子
     *
     * @param keyword
     * @param sort    1圈子名 2关注人数
     * @param page
     * @param size
     *
     * @param listener
     * @param errorListener
     */
    public static void getSearchCircle(String keyword, int sort, int page, int size, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Circle search; sort selects the ordering and is sent unchecked.
        String method = Config.URL_COMMUNITY_SEARCH_GROUP;
        JSONObject params = new JSONObject();
        try {
            params.put("keyword", keyword);
            params.put("sort", sort);
            params.put("page", page);
            params.put("size", size);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString
                    .getBytes(), Base64.DEFAULT)));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base +
                    method, postData, listener, errorListener);
            request.setTag("getSearchCircle");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 圈子举报接口
     *
     * @param gid           圈子ID
     * @param tid           视贴ID
     * @param reportContent 举报理由选项名称
     * @param content       圈子信息描述
     * @param listener
     * @param errorListener
     */
    public static void topicReport(int gid, int tid, String reportContent, String content, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // reportContent goes out under reason and content under content.
        String method = Config.URL_COMMUNITY_REPORT_TOPIC;
        JSONObject params = new JSONObject();
        try {
            params.put("gid", gid);
            params.put("tid", tid);
            params.put("reason", reportContent);
            params.put("content", content);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode
                    (postDataString.getBytes(), Base64.DEFAULT)));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base +
                    method, postData, listener, errorListener);
            // Tagged "themeReport", not the method name, so cancelling by "topicReport" would not
            // reach this request.
            request.setTag("themeReport");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请开通圈子
     *
     * @param groupName
     * @param listener
     * @param errorListener
     */
    public static void applyOpenCircle(String groupName, Response.Listener<JSONObject> listener,
                                       Response.ErrorListener errorListener) {
        // Sends only the requested circle name under name.
        String method = Config.URL_COMMUNITY_OPEN_APPLY;
        JSONObject params = new JSONObject();
        try {
            params.put("name", groupName);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode
                    (postDataString.getBytes(), Base64.DEFAULT)));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base +
                    method, postData, listener, errorListener);
            request.setTag("applyOpenCircle");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 4.我的圈子列表
     *
     * @param sort     1正常2已删除
     * @param totalFlag
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public static void myCircles(int sort, int totalFlag, int page, int pageSize, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The sort argument goes out under type, and the count flag is spelled totalFlag in camel
        // case, unlike the lower-case totalflag used by getCommentList and topicList. Each
        // method's spelling must be kept as is when editing.
        String method = Config.URL_COMMUNITY_MY_GROUP;
        JSONObject params = new JSONObject();
        try {
            params.put("type", sort);
            params.put("totalFlag", totalFlag);
            params.put("page", page);
            params.put("size", pageSize);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64
                    .encode(postDataString.getBytes(), Base64.DEFAULT)));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base +
                    method, postData, listener, errorListener);
            request.setTag("myCircles");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 5.圈子详情
     *
     * @param gid           圈子ID
     * @param sort          1加入圈子信息2关注圈子信息
     * @param uid
     * @param listener
     * @param errorListener
     */
    public static void circleInfo(int gid, int sort, int uid, String otherId, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // uid is sent under from and otherId under articleid.
        String method = Config.URL_COMMUNITY_GROUP_INFO;
        JSONObject params = new JSONObject();
        try {
            params.put("gid", gid);
            params.put("type", sort);
            params.put("from", uid);
            params.put("articleid", otherId);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(),
                    Base64.DEFAULT)));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base +
                    method, postData, listener, errorListener);
            request.setTag("circleInfo");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入/关注圈子
     *
     * @param gid           圈子ID
     * @param sort          1加入圈子2关注圈子3退出关注
     * @param listener
     * @param errorListener
     */
    public static void followCircle(int gid, int sort, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // Join, follow or leave a circle, selected by the int sent under type.
        String method = Config.URL_COMMUNITY_FOLLOW_GROUP;
        JSONObject params = new JSONObject();
        try {
            params.put("gid", gid);
            params.put("type", sort);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(),
                    Base64.DEFAULT)));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base +
                    method, postData, listener, errorListener);
            request.setTag("followCircle");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑修改圈子
     *
     * @param gid           圈子ID
     * @param listener
     * @param errorListener
     */
    public static void editCircle(int gid, String logo, String description, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sends the circle id, a logo path and description text.
        String method = Config.URL_COMMUNITY_EDIT_GROUP;
        JSONObject params = new JSONObject();
        try {
            params.put("gid", gid);
            params.put("logo", logo);
            params.put("description", description);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(),
                    Base64.DEFAULT)));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base +
                    method, postData, listener, errorListener);
            request.setTag("editCircle");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 8.申请管理员
     *
     * @param gid           圈子ID
     * @param signName      申请理由
     * @param listener
     * @param errorListener
     */
    public static void applyManager(int gid, String signName, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // The reason text is sent under apply.
        String method = Config.URL_COMMUNITY_APPLY_ADMIN;
        JSONObject params = new JSONObject();
        try {
            params.put("gid", gid);
            params.put("apply", signName);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(),
                    Base64.DEFAULT)));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base +
                    method, postData, listener, errorListener);
            request.setTag("applyManager");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 9.申请管理员列表
     *
     * @param gid           圈子ID
     * @param page
     * @param size
     * @param listener
     * @param errorListener
     */
    public static void applyList(int gid, int page, int size, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Paged list of admin applications for one circle.
        String method = Config.URL_COMMUNITY_APPLY_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("gid", gid);
            params.put("page", page);
            params.put("size", size);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(),
                    Base64.DEFAULT)));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base +
                    method, postData, listener, errorListener);
            request.setTag("applyList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 10.管理员操作
     *
     * @param gid           圈子ID
     * @param uid           用户ID
     * @param sort          1转让管理员2移除管理员3设置管理员
     * @param listener
     * @param errorListener
     */

    public static void adminManage(int gid, int uid, int sort, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // uid is sent under aid and sort under type.
        String method = Config.URL_COMMUNITY_ADMIN_MANAGE;
        JSONObject params = new JSONObject();
        try {
            params.put("gid", gid);
            params.put("aid", uid);
            params.put("type", sort);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(),
                    Base64.DEFAULT)));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base +
                    method, postData, listener, errorListener);
            request.setTag("adminManage");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 11.处理管理员申请/消息
     *
     * @param gid           圈子ID
     * @param uid           申请人用户ID
     * @param sort          1不同意2同意
     * @param listener
     * @param errorListener
     */
    public static void handleMessage(int gid, int uid, int sort, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The applicant is sent under aid and the decision under status.
        String method = Config.URL_COMMUNITY_HANDLE_ADMIN_APPLY;
        JSONObject params = new JSONObject();
        try {
            params.put("gid", gid);
            params.put("aid", uid);
            params.put("status", sort);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(),
                    Base64.DEFAULT)));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base +
                    method, postData, listener, errorListener);
            request.setTag("handleMessage");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 阿里支付包月充值
     *
     * @param listener
     * @param errorListener
     */
    public static void aliMonthlyPay(String userid, int rmb, int giving, JSONObject custom,
                                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same field layout as aliPay, with ints in fen, but posted to the monthly-plan path.
        String method = Config.URL_MONTHLY_ALIPAY;
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userid);// 充值用戶
            params.put("rmb", rmb);// 充值金额(单位为分)
            params.put("giving", giving);// 赠送闲币(单位为分)
            params.put("custom", custom);// 自定義字段
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("aliMonthlyPay");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信支付包月接口
     *
     * @param listener
     * @param errorListener
     */

    public static void wxMonthlyPay(String userid, double rmb, double giving, JSONObject custom,
                                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same field layout as wxPay, with doubles in yuan, posted to the monthly-plan path.
        String method = Config.URL_MONTHLY_WXPAY;
        JSONObject params = new JSONObject();
        try {
            params.put("userid", userid);// 充值用戶
            params.put("rmb", rmb);// 充值金额(单位为元)
            params.put("giving", giving);// 赠送金额(单位为元)
            params.put("custom", custom);// 自定義字段
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("wxMonthlyPay");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 华为支付包月接口
     *
     * @param listener
     * @param errorListener
     */

    public static void hmsMonthPay(String userid, double rmb, JSONObject custom,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The path is a literal rather than a configuration or Config value, so changing it means
        // editing this line. It is used for both getParamJson and the URL.
        String method = "2.2/hwpay/month-order";

        JSONObject params = new JSONObject();
        try {
            params.put("userid", userid);// 充值用戶
            params.put("rmb", rmb);// 充值金额(单位为元)
            params.put("custom", custom);// 自定義字段
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("hmsMonthPay");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 书籍订阅接口
     *
     * @param listener
     * @param errorListener
     */

    public static void buySingleBook(int articleId, String type, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Only articleid, as an int, is placed in the payload.
        String method = Config.URL_ARTICLE_BUY_SINGLE_BOOK;
        JSONObject params = new JSONObject();
        try {
            params.put("articleid", articleId);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("buySingleBook");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 一周新文
     * 随笔
     *
     * @param listener
     * @param errorListener
     */

    public static void essayList(int type, int page, int size, int totalFlag, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // type selects the list; page, size and totalflag page it.
        String method = Config.URL_COMMUNITY_RECOMMEND_ARTICLE_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("page", page);
            params.put("size", size);
            params.put("totalflag", totalFlag);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("essayList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加视贴
     *
     * @param gid           圈子ID
     * @param content       视贴内容
     * @param image         图片，发表走此字段而非picture字段
     * @param type          类型 1发表2回复
     * @param anchorId      锚作者ID
     * @param anchorUid     锚图、锚文ID
     * @param listener
     * @param errorListener
     */
    public static void addTopic(int gid, String title, String content, JSONArray image, int type, String
            anchorId, int anchorUid, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // sort is 1 on the topic calls, 2 on topic comments, 3 on articles, 4 on article comments,
        // 5 on dynamics and 6 on dynamic comments. commonReportForCircle's branches follow the
        // same numbering.
        String method = Config.URL_COMMUNITY_ADD_TOPIC_RECORD;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 1);
            params.put("gid", gid);
            params.put("title", title);
            params.put("content", content);
            // image is the caller's array. A null would drop the key, whereas topicAddComment
            // replaces null with an empty array.
            params.put("image", image);
            params.put("type", type);
            params.put("link_id", anchorUid);
            params.put("link_uid", anchorId);
            // location, cover, picture and uid are always sent as empty strings on this path.
            params.put("location", "");
            params.put("cover", "");
            params.put("picture", "");
            params.put("uid", "");

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("addTopic");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.视贴列表
     * 关注列表和圈子列表视贴
     *
     * @param gid           圈子ID
     * @param sort          1热门2开放3关注
     * @param page
     * @param pageSize
     * @param totalFlag     是否返还圈子信息 0否1是
     * @param listener
     * @param errorListener
     */
    public static void topicList(int gid, int sort, int page, int pageSize, int totalFlag, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String method = Config.URL_COMMUNITY_TOPIC_LIST;
        JSONObject params = new JSONObject();
        try {
            // sort is fixed at 1 for topics, so the method's own sort argument goes out under type
            // instead.
            params.put("sort", 1);
            params.put("gid", gid);
            params.put("type", sort);
            params.put("page", page);
            params.put("size", pageSize);
            params.put("totalflag", totalFlag);
            // touid is always an empty string on topic lists.
            params.put("touid", "");

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("topicList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 3.视贴详情
     *
     * @param gid           圈子ID
     * @param tid           信息ID
     * @param type          用户操作 1收藏 2点赞 3踩
     * @param order
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public static void topicDetail(int gid, int tid, int type, int order, int page, int pageSize, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String method = Config.URL_COMMUNITY_TOPIC_DETAIL;
        JSONObject params = new JSONObject();
        try {
            // Fixed fields: sort 1, touid "0" as a string and aid 0 as a number, next to the
            // caller's ids and paging.
            params.put("sort", 1);
            params.put("gid", gid);
            params.put("tid", tid);
            params.put("type", type);
            params.put("order", order);
            params.put("page", page);
            params.put("size", pageSize);
            params.put("touid", "0");
            params.put("aid", 0);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("topicDetail");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 5.视贴管理人操作
     *
     * @param gid           圈子ID
     * @param tid           信息ID
     * @param sort          1推荐2置顶3删除4上墙
     * @param listener
     * @param errorListener
     */
    public static void topicManage(int gid, int tid, int sort, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Shares its path with topicCommentManage; sort 1 here versus 2 there tells the server
        // which kind of item the int under type applies to.
        String method = Config.URL_COMMUNITY_MANAGE_TOPIC;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 1);
            params.put("gid", gid);
            params.put("tid", tid);
            params.put("type", sort);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("topicManage");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 7.回复接口
     *
     * @param gid           圈子ID
     * @param tid           视贴ID
     * @param type          类型 1发表2回复
     * @param pid           评论ID
     * @param relateId      回复ID，可以为0
     * @param referUid      被回复者，可以为0
     * @param content       内容
     * @param image         图片，为空时传空数组
     * @param listener
     * @param errorListener
     */
    public static void topicAddComment(int gid, int tid, int type, int pid, int relateId, int referUid, String content,
                                       JSONArray image,
                                       Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts a comment or reply under a topic. userid is read from the logged-in user, not from
        // an argument, and ip is the fixed loopback string.
        String method = Config.URL_COMMUNITY_ADD_TOPIC_COMMENT;
        JSONObject params = new JSONObject();
        try {
            params.put("gid", gid);
            params.put("tid", tid);
            params.put("sort", 2);
            params.put("type", type);
            params.put("pid", pid);
            params.put("relateid", relateId);
            params.put("userid", BaseApplication.getClientUser().getUserId());
            params.put("referuid", referUid);
            params.put("ip", "127.0.0.1");
            params.put("content", content);
            params.put("location", "");
            // The title is generated from the user id: for user "123", a comment on tid 45 gets
            // "123评论tid45", and a reply to pid 9 gets "123回复评论pid9".
            if (type == 1) {
                params.put("title", (BaseApplication.getClientUser().getUserId() + "评论tid" + tid));
            } else {
                params.put("title", (BaseApplication.getClientUser().getUserId() + "回复评论pid" + pid));
            }

            // A null image becomes an empty array, so "image":[] is always present rather than the
            // key being dropped.
            if (image == null) {
                image = new JSONArray();
            }
            params.put("image", image);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("topicAddComment");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 8.视贴评论列表
     *
     * @param gid           圈子ID
     * @param tid           视贴ID
     * @param type          1回复评论列表2评论列表
     * @param order
     * @param totalFlag     是否返回评论总数 0否1是
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public static void topicCommentList(int gid, int tid, int type, int order, int totalFlag, int page, int pageSize,
                                        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Paged topic comments with sort 2, totalFlag camel-cased, and the order passed through.
        String method = Config.URL_COMMUNITY_TOPIC_COMMENT_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 2);
            params.put("gid", gid);
            params.put("tid", tid);
            params.put("type", type);
            params.put("order", order);
            params.put("totalFlag", totalFlag);
            params.put("page", page);
            params.put("size", pageSize);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("topicCommentList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 9.视贴评论详情
     *
     * @param gid           圈子ID
     * @param tid           信息ID
     * @param cid           评论ID
     * @param totalFlag     0否1是
     * @param page          页码
     * @param pageSize      每页数量
     * @param listener
     * @param errorListener
     */
    public static void topicCommentDetail(int gid, int tid, int cid, int totalFlag, int page, int pageSize,
                                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Paged replies under one comment cid; the payload is the same as the list call plus cid.
        String method = Config.URL_COMMUNITY_TOPIC_COMMENT_DETAIL;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 2);
            params.put("gid", gid);
            params.put("tid", tid);
            params.put("cid", cid);
            params.put("totalFlag", totalFlag);
            params.put("page", page);
            params.put("size", pageSize);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("topicCommentDetail");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 10.评论/回复管理人操作
     *
     * @param gid           圈子ID
     * @param cid           评论ID
     * @param sort          1上墙2回复踢出视贴3删除
     * @param listener
     * @param errorListener
     */
    public static void topicCommentManage(int gid, int cid, int sort, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Uses the same path as topicManage; sort 2 marks the target as a comment, identified by
        // cid instead of tid.
        String method = Config.URL_COMMUNITY_MANAGE_TOPIC;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 2);
            params.put("gid", gid);
            params.put("cid", cid);
            params.put("type", sort);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("topicCommentManage");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 11.回复评论列表
     *
     * @param gid           圈子ID
     * @param tid           视贴ID
     * @param cid           评论ID
     * @param page          页数
     * @param pageSize      每页条数
     * @param listener
     * @param errorListener
     */
    public static void topicReplyList(int gid, int tid, int cid, int page, int pageSize, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Paged reply list; it carries the same fields as topicCommentDetail minus totalFlag.
        String method = Config.URL_COMMUNITY_TOPIC_REPLY_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 2);
            params.put("cid", cid);
            params.put("page", page);
            params.put("size", pageSize);
            params.put("gid", gid);
            params.put("tid", tid);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("topicReplyList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 1.闲果榜接口
     *
     * @param listener
     * @param errorListener
     */
    public static void getRankingList(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Parameterless ranking call using a Config path and an empty payload.
        String method = Config.URL_COMMUNITY_XIANGGUO_LIST;
        JSONObject postData = NetUtil.getParamJson(method, "");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener, errorListener);
        request.setTag("getRankingList");
        BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

    }

    /**
     * 2.闲果好友排行接口
     *
     * @param listener
     * @param errorListener
     */
    public static void getFriendRankingList(int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Paged friend ranking; the path lookup sits inside the try.
        try {
            String method = Config.URL_COMMUNITY_USER_UPNUM;
            JSONObject params = new JSONObject();
            params.put("page", page);
            params.put("size", size);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getFriendRankingList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 3.闲果榜分榜接口
     *
     * @param listener
     * @param errorListener
     */
    public static void getRankingTypeList(int articleId, int type, int page, int size, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        try {
            String method = Config.URL_COMMUNITY_INCENSE_LIST;
            JSONObject params = new JSONObject();
            // articleId is sent under from.
            params.put("from", articleId);
            params.put("type", type);
            params.put("page", page);
            params.put("size", size);
            String postDataString = params.toString();

            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getRankingTypeList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a dynamic with sort 5. uid is taken from the logged-in user, and array is put as
     * given, so a null drops the image key.
     */
    public static void addDynamic(String title, String content, JSONArray array, int type, String anchorId,
                                  int anchorUid,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String method = Config.URL_COMMUNITY_ADD_DYNAMIC_RECORD;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 5);
            params.put("title", title);
            params.put("content", content);
            params.put("image", array);
            params.put("type", type);
            // anchorUid is sent under link_id and anchorId under link_uid.
            params.put("link_id", anchorUid);
            params.put("link_uid", anchorId);
            params.put("uid", BaseApplication.getClientUser().getUserId());
            params.put("location", "");

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("addDynamic");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paged dynamics of user touid with sort 5 and totalflag lower-cased.
     */
    public static void dynamicList(String touid, int type, int totalFlag, int page, int pageSize, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String method = Config.URL_COMMUNITY_DYNAMIC_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 5);
            params.put("touid", touid);
            params.put("type", type);
            params.put("totalflag", totalFlag);
            params.put("page", page);
            params.put("size", pageSize);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("dynamicList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Detail of dynamic tid for user touid, with type, order and paging passed through.
     */
    public static void dynamicDetail(String touid, int tid, int type, int order, int page, int size,
                                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String method = Config.URL_COMMUNITY_DYNAMIC_DETAIL;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 5);
            params.put("touid", touid);
            params.put("tid", tid);
            params.put("type", type);
            params.put("order", order);
            params.put("page", page);
            params.put("size", size);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("dynamicDetail");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares its path with dynamicCommentManage; sort 5 here versus 6 there selects the target
     * kind, tid versus cid.
     */
    public static void dynamicManage(String touid, int tid, int sort, Response.Listener<JSONObject> listener,
                                     Response.ErrorListener errorListener) {
        String method = Config.URL_COMMUNITY_MANAGE_DYNAMIC;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 5);
            params.put("touid", touid);
            params.put("tid", tid);
            params.put("type", sort);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("dynamicManage");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Comment or reply on a dynamic with sort 6, built like topicAddComment but keyed by touid
     * instead of gid.
     */
    public static void dynamicAddComment(String touid, int tid, int type, int pid, int relateId, int referUid,
                                         String content,
                                         JSONArray image, Response.Listener<JSONObject> listener,
                                         Response.ErrorListener errorListener) {
        String method = Config.URL_COMMUNITY_ADD_DYNAMIC_COMMENT;
        JSONObject params = new JSONObject();
        try {
            params.put("touid", touid);
            params.put("tid", tid);
            params.put("sort", 6);
            params.put("type", type);
            params.put("pid", pid);
            params.put("relateid", relateId);
            params.put("userid", BaseApplication.getClientUser().getUserId());
            params.put("referuid", referUid);
            params.put("ip", "127.0.0.1");
            params.put("content", content);
            params.put("location", "");
            // The title follows the same pattern as topicAddComment, for example "123评论tid45" for
            // a new comment.
            if (type == 1) {
                params.put("title", (BaseApplication.getClientUser().getUserId() + "评论tid" + tid));
            } else {
                params.put("title", (BaseApplication.getClientUser().getUserId() + "回复评论pid" + pid));
            }

            // Null images become an empty array so the key is always present.
            if (image == null) {
                image = new JSONArray();
            }
            params.put("image", image);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("dynamicAddComment");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paged comments on dynamic tid with sort 6 and totalFlag camel-cased.
     */
    public static void dynamicCommentList(String touid, int tid, int type, int totalFlag, int page, int pageSize,
                                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String method = Config.URL_COMMUNITY_DYNAMIC_COMMENT_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 6);
            params.put("touid", touid);
            params.put("tid", tid);
            params.put("type", type);
            params.put("totalFlag", totalFlag);
            params.put("page", page);
            params.put("size", pageSize);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("dynamicCommentList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paged replies under comment cid of dynamic tid, keyed by touid.
     */
    public static void dynamicCommentDetail(String touid, int tid, int cid, int totalFlag, int page, int pageSize,
                                            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String method = Config.URL_COMMUNITY_DYNAMIC_COMMENT_DETAIL;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 6);
            params.put("touid", touid);
            params.put("tid", tid);
            params.put("cid", cid);
            params.put("totalFlag", totalFlag);
            params.put("page", page);
            params.put("size", pageSize);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("dynamicCommentDetail");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same path as dynamicManage; sort 6 makes cid the target.
     */
    public static void dynamicCommentManage(String touid, int cid, int sort, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String method = Config.URL_COMMUNITY_MANAGE_DYNAMIC;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 6);
            params.put("touid", touid);
            params.put("cid", cid);
            params.put("type", sort);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("dynamicCommentManage");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paged reply list with sort 6, the owner touid, and the tid and cid pair.
     */
    public static void dynamicReplyList(String touid, int tid, int cid, int page, int pageSize, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        String method = Config.URL_COMMUNITY_DYNAMIC_REPLY_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 6);
            params.put("touid", touid);
            params.put("tid", tid);
            params.put("cid", cid);
            params.put("page", page);
            params.put("size", pageSize);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("dynamicReplyList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文章 添加
     *
     * @param cover
     * @param title
     * @param content
     * @param picture
     * @param type
     * @param listener
     * @param errorListener
     */
    public static void addArticle(String cover, String title, String content, JSONObject picture, int type,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Posts an article with sort 3. uid comes from the logged-in user, and picture is a caller
        // JSONObject nested as is.
        String method = Config.URL_COMMUNITY_ADD_ARTICLE_RECORD;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 3);
            params.put("cover", cover);
            params.put("title", title);
            params.put("content", content);
            params.put("picture", picture);
            params.put("type", type);
            params.put("uid", BaseApplication.getClientUser().getUserId());

            // Putting null removes the key, so the body has no image field at all. The zero and
            // empty values that follow fill the remaining keys.
            params.put("image", null);
            params.put("location", "");
            params.put("gid", 0);
            params.put("link_id", 0);
            params.put("link_uid", "0");

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("addArticle");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文章 列表
     *
     * @param touid
     * @param type
     * @param page
     * @param pageSize
     * @param totalFlag
     * @param listener
     * @param errorListener
     */
    public static void articleList(String touid, int type, int page, int pageSize, int totalFlag, Response
            .Listener<JSONObject> listener, Response
                                           .ErrorListener errorListener) {
        // Paged articles of user touid with sort 3 and totalflag lower-cased.
        String method = Config.URL_COMMUNITY_ARTICLE_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 3);
            params.put("touid", touid);
            params.put("type", type);
            params.put("page", page);
            params.put("size", pageSize);
            params.put("totalflag", totalFlag);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("articleList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查看文章详情
     *
     * @param touid
     * @param articelId
     * @param type
     * @param page
     * @param listener
     * @param errorListener
     */
    public static void articleDetail(String touid, int articelId, int type, int page, int size, int order, Response
            .Listener<JSONObject> listener, Response
                                             .ErrorListener errorListener) {
        // The article id is sent under aid. gid and tid are fixed at 0 on this path.
        String method = Config.URL_COMMUNITY_ARTICLE_DETAIL;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 3);
            params.put("touid", touid);
            params.put("aid", articelId);
            params.put("type", type);
            params.put("page", page);
            params.put("size", size);
            params.put("order", order);

            params.put("gid", 0);
            params.put("tid", 0);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("articleDetail");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文章管理人操作
     *
     * @param touid
     * @param articelId
     * @param type
     * @param listener
     * @param errorListener
     */
    public static void articleManage(String touid, int articelId, int type, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Shares its path with articleCommentManage; sort 3 targets the article aid and sort 4 a
        // comment cid.
        String method = Config.URL_COMMUNITY_MANAGE_ARTICLE;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 3);
            params.put("touid", touid);
            params.put("aid", articelId);
            params.put("type", type);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("articleManage");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 6.回复接口
     *
     * @param touid
     * @param articelId     文章ID
     * @param type          类型 1发表2回复
     * @param pid           评论ID
     * @param relateid      回复ID，可以为0
     * @param referuid      被回复者，可以为0
     * @param content       内容
     * @param array         图片，为空时传空数组
     * @param listener
     * @param errorListener
     */
    public static void articleAddComment(String touid, int articelId, int type, int pid, int relateid, int referuid,
                                         String content,
                                         JSONArray array, Response.Listener<JSONObject> listener,
                                         Response.ErrorListener errorListener) {
        // Comment or reply on an article with sort 4. The title uses aid for new comments, for
        // example "123评论aid77", and pid for replies.
        String method = Config.URL_COMMUNITY_ADD_ARTICLE_COMMENT;
        JSONObject params = new JSONObject();
        try {
            params.put("touid", touid);
            params.put("aid", articelId);
            params.put("sort", 4);
            params.put("type", type);
            params.put("pid", pid);
            params.put("relateid", relateid);
            params.put("userid", BaseApplication.getClientUser().getUserId());
            params.put("referuid", referuid);
            params.put("ip", "127.0.0.1");
            params.put("content", content);
            params.put("location", "");
            if (type == 1) {
                params.put("title", (BaseApplication.getClientUser().getUserId() + "评论aid" + articelId));
            } else {
                params.put("title", (BaseApplication.getClientUser().getUserId() + "回复评论pid" + pid));
            }

            // A null array becomes [] so the image key is always sent.
            if (array == null) {
                array = new JSONArray();
            }
            params.put("image", array);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("articleAddComment");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 7.文章评论列表
     *
     * @param touid
     * @param articelId
     * @param type
     * @param totalFlag
     * @param page
     * @param pageSize
     * @param order
     * @param listener
     * @param errorListener
     */

    public static void articleCommentList(String touid, int articelId, int type, int totalFlag, int page, int pageSize,
                                          int order,
                                          Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Paged article comments with sort 4 and totalFlag camel-cased.
        String method = Config.URL_COMMUNITY_ARTICLE_COMMENT_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 4);
            params.put("touid", touid);
            params.put("aid", articelId);
            params.put("type", type);
            params.put("totalFlag", totalFlag);
            params.put("page", page);
            params.put("size", pageSize);
            params.put("order", order);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            // Tagged "topicCommentList", the same tag topicCommentList uses, so one cancelAll with
            // that tag stops pending requests of both methods.
            request.setTag("topicCommentList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 文章评论详情
     *
     * @param touid
     * @param articelId
     * @param cid
     * @param totalFlag
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */
    public static void articleCommentDetail(String touid, int articelId, int cid, int totalFlag, int page, int
            pageSize, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Paged replies under comment cid of article aid, with sort 4.
        String method = Config.URL_COMMUNITY_ARTICLE_COMMENT_DETAIL;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 4);
            params.put("touid", touid);
            params.put("aid", articelId);
            params.put("cid", cid);
            params.put("totalFlag", totalFlag);
            params.put("page", page);
            params.put("size", pageSize);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("articleCommentDetail");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 评论回复管理人操作
     *
     * @param touid
     * @param cid           评论ID
     * @param type          1上墙2回复踢出文章3删除
     * @param listener
     * @param errorListener
     */
    public static void articleCommentManage(String touid, int cid, int type, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same path as articleManage; sort 4 makes cid the target of the int type.
        String method = Config.URL_COMMUNITY_MANAGE_ARTICLE;
        JSONObject params = new JSONObject();
        try {

            params.put("sort", 4);
            params.put("touid", touid);
            params.put("cid", cid);
            params.put("type", type);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("articleCommentManage");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 9.回复评论列表
     *
     * @param touid
     * @param articelId
     * @param cid
     * @param page
     * @param pageSize
     * @param listener
     * @param errorListener
     */

    public static void articleReplyList(String touid, int articelId, int cid, int page, int pageSize, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Paged reply list with sort 4, keyed by touid, aid and cid.
        String method = Config.URL_COMMUNITY_ARTICLE_REPLY_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", 4);
            params.put("touid", touid);
            params.put("aid", articelId);
            params.put("cid", cid);
            params.put("page", page);
            params.put("size", pageSize);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("articleReplyList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 1.推荐圈子接口
     *
     * @param sign          状态 1未加入 2已加入 3申请中 4关闭 5已被删除
     * @param page          页码
     * @param size          每页数量
     * @param listener
     * @param errorListener
     */
    public static void getHotCircles(int sign, int total, int page, int size,
                                     Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // sign goes out under type and total under totalFlag.
        String method = Config.URL_COMMUNITY_RECOMMEND_GROUP;
        JSONObject params = new JSONObject();
        try {
            params.put("type", sign);
            params.put("totalFlag", total);
            params.put("page", page);
            params.put("size", size);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getHotCircles");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.推荐动态圈接口
     *
     * @param signNum       状态 1未加入 2已加入 3申请中 4关闭 5已被删除
     * @param total         相关圈子
     * @param page          页码
     * @param size          每页数量
     * @param listener
     * @param errorListener
     */
    public static void getAttentDynamic(int signNum, int total, int page, int size, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Same payload shape as getHotCircles, on the dynamic recommendation path.
        String method = Config.URL_COMMUNITY_RECOMMEND_DYNAMIC_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("type", signNum);
            params.put("totalFlag", total);
            params.put("page", page);
            params.put("size", size);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getAttentDynamic");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 3.赞我的列表
     *
     * @param isread        0未读1已读
     * @param sort          0动态1视贴2文章
     * @param page          页码 0
     * @param pageSize      每页数量 0
     * @param flag          totalflag 0为取总数，1不取 0
     * @param listener
     * @param errorListener
     */
    public static void likeMeList(int isread, int sort, int page, int pageSize, int flag, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // isread and sort filter the list, and flag goes out under totalFlag.
        String method = Config.URL_COMMUNITY_LIKE_ME;
        JSONObject params = new JSONObject();
        try {
            params.put("isread", isread);
            params.put("sort", sort);
            params.put("page", page);
            params.put("size", pageSize);
            params.put("totalFlag", flag);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("likeMeList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 4.回复我的
     *
     * @param isread        0未读1已读
     * @param type          1动态回复2视贴3-文章
     * @param page          页码 0
     * @param pageSize      每页数量 0
     * @param flag          totalflag 0为取总数，1不取 0
     * @param listener
     * @param errorListener
     */
    public static void replyMeList(int isread, int type, int page, int pageSize, int flag, Response
            .Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The type argument is sent under sort, matching the key likeMeList uses.
        String method = Config.URL_COMMUNITY_REPLY_ME;
        JSONObject params = new JSONObject();
        try {
            params.put("isread", isread);
            params.put("sort", type);
            params.put("page", page);
            params.put("size", pageSize);
            params.put("totalFlag", flag);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("replyMeList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 5.推荐内容接口
     *
     * @param p
     * @param size
     * @param listener
     * @param errorListener
     */
    public static void getChooseList(int type, int p, int size, int totalFlag, Response.Listener<JSONObject>
            listener,
                                     Response.ErrorListener errorListener) {
        // p is sent under page; type and totalFlag are passed through.
        String method = Config.URL_COMMUNITY_REC_COMMUNITY_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("type", type);
            params.put("page", p);
            params.put("size", size);
            params.put("totalFlag", totalFlag);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getChooseList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 书籍评论
     *
     * @param userId
     * @param page
     * @param size
     * @param totalFlag
     * @param listener
     * @param errorListener
     */
    public static void getUserBookComment(String userId, int page, int size, int totalFlag, Response
            .Listener<JSONObject> listener,
                                          Response.ErrorListener errorListener) {
        // userId is sent under uid with paging and totalFlag.
        String method = Config.URL_USER_BOOK_COMMENT;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", userId);
            params.put("page", page);
            params.put("size", size);
            params.put("totalFlag", totalFlag);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("getUserBookComment");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 精选内容
     *
     * @param sort          1时targetId作为gid，否则作为touid
     * @param targetId
     * @param topicId
     * @param listener
     * @param errorListener
     */
    public static void refinedTopic(int sort, String targetId, int topicId, Response
            .Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // sort decides which key receives targetId: sort 1 with "42" sends gid "42" and touid 0,
        // while any other sort sends gid 0 and touid "42".
        String method = Config.URL_REFINED_TOPIC;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", sort);
            if (sort == 1) {
                params.put("gid", targetId);
                params.put("touid", 0);
            } else {
                params.put("gid", 0);
                params.put("touid", targetId);
            }
            // tid is sent in both cases, so targetId only switches between a circle owner and a
            // user owner.
            params.put("tid", topicId);
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("refinedTopic");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置章节阅读记录接口
     *
     * @param articleId
     * @param old_chapterid
     * @param new_chapterid
     * @param listener
     * @param errorListener
     */
    public static void modifyRecord(String articleId, int old_chapterid, int new_chapterid, Response
            .Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {
        // The path is a literal rather than a Config value. articleId goes out under aid as a
        // string, with both chapter ids as ints.
        String method = "1.3/article/modify-record";
        JSONObject params = new JSONObject();
        try {
            params.put("aid", articleId);
            params.put("old_chapterid", old_chapterid);
            params.put("new_chapterid", new_chapterid);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("modifyRecord");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 单本推荐书籍列表
     *
     * @param articleid
     * @param page
     * @param size
     * @param listener
     * @param errorListener
     */
    public static void singleList(String articleid, int page, int size, Response
            .Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {
        // articleid is sent under uid.
        String method = Config.URL_SINGLE_LIST;
        JSONObject params = new JSONObject();
        try {
            params.put("uid", articleid);
            params.put("page", page);
            params.put("size", size);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("singleList");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 圈子式的统一举报接口
     *
     * @param sort          1-6，决定groupId/topicId对应的字段，其他值不发请求
     * @param groupId
     * @param topicId
     * @param content       举报理由
     * @param remark        举报文本
     * @param listener
     * @param errorListener
     */
    public static void commonReportForCircle(int sort, int groupId, int topicId, String content, String remark,
                                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // sort selects which pair of keys groupId and topicId fill, using the same 1–6 numbering
        // as the community calls.
        String method = Config.URL_CIRCLE_COMMON_REPORT;
        JSONObject params = new JSONObject();
        try {
            params.put("sort", sort);
            params.put("reason", content);
            params.put("content", remark);

            // Mapping: 1 → gid/tid, 2 → gid/cid, 3 → touid/aid, 4 → touid/cid, 5 → touid/tid, 6 →
            // touid/cid. For example, sort 3 with 7 and 9 sends touid 7 and aid 9.
            if (sort == 1) {
                params.put("gid", groupId);
                params.put("tid", topicId);
            } else if (sort == 2) {
                params.put("gid", groupId);
                params.put("cid", topicId);
            } else if (sort == 3) {
                params.put("touid", groupId);
                params.put("aid", topicId);
            } else if (sort == 4) {
                params.put("touid", groupId);
                params.put("cid", topicId);
            } else if (sort == 5) {
                params.put("touid", groupId);
                params.put("tid", topicId);
            } else if (sort == 6) {
                params.put("touid", groupId);
                params.put("cid", topicId);
            } else {
                // Any other sort returns before queueing, so no request is sent and neither
                // listener is called.
                return;
            }

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("commonReportForCircle");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 一键登录
     *
     * @param phoneNumber
     * @param validateCode
     * @param listener
     * @param errorListener
     */
    public static void fastLogin(String phoneNumber, String validateCode,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Phone-and-code login. platform is fixed at 1, unlike login, which takes it as an
        // argument.
        String method = Config.URL_FAST_LOGIN;
        JSONObject params = new JSONObject();
        try {
            params.put("tel", phoneNumber);
            params.put("code", validateCode);
            params.put("platform", 1);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("fastLogin");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 一键登录的用户新用户，个人信息录入
     *
     * @param nickName
     * @param pwd
     * @param listener
     * @param errorListener
     */
    public static void fastInfo(String nickName, String pwd,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Sets the nickname and password for an account created through fastLogin; the password is
        // hashed like login's.
        String method = Config.URL_FAST_INFO;
        JSONObject params = new JSONObject();
        try {
            params.put("nickname", nickName);
            // Same prefix-plus-password hash as login, so this password later works through the
            // ordinary login path with the same hash.
            pwd = EncryptUtil.MD5EncryptStr("www.reader.example" + pwd);
            params.put("password", pwd);

            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("fastInfo");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 华为支付 消费性商品接口
     *
     * @param userid
     * @param rmb
     * @param custom
     * @param listener
     * @param errorListener
     */
    public static void hmsPay(String userid, double rmb, JSONObject custom,
                              Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // Literal path, like hmsMonthPay; the rmb double is in yuan, per the field comment.
        String method = "2.2/hwpay/order";

        JSONObject params = new JSONObject();
        try {
            params.put("userid", userid);// 充值用戶
            params.put("rmb", rmb);// 充值金额(单位为元)
            params.put("custom", custom);// 自定義字段
            String postDataString = params.toString();
            JSONObject postData = NetUtil.getParamJson(method, new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + method, postData, listener,
                    errorListener);
            request.setTag("hmsPay");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享接口
     *
     * @param listener
     * @param errorListener
     */

    public static void getShareInfo(int type, String aid, String cid, int channel,
                                    Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The share path is written as a literal twice, once for getParamJson and once for the
        // URL, so both copies must change together.
        JSONObject params = new JSONObject();
        try {

            params.put("type", type);
            params.put("aid", aid);
            params.put("cid", cid);
            params.put("channel", channel);

            String postDataString = params.toString();
            // aid and cid are strings, while type and channel are ints, and all four are encoded
            // like every other payload.
            JSONObject postData = NetUtil.getParamJson("share/info", new String(Base64.encode(postDataString.getBytes(), Base64.DEFAULT)));

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url_base + "share/info", postData, listener,
                    errorListener);
            request.setTag("getShareInfo");
            BaseApplication.getRequestQuene().add(request.setRetryPolicy(policy()));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
