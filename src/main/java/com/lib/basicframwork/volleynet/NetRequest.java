/*
 * Sends requests to the reading service's endpoints, one static method per endpoint, with no
 * instance state. Most methods put their arguments into a JSONObject, serialize it, Base64-encode
 * the text, and pass that string to NetUtil.getParamJson under the endpoint's relative path. The
 * resulting object is then posted with VolleyRequest.post to the base prefix plus the same path,
 * along with the caller's tag and callback. Methods for endpoints that take no arguments skip the
 * JSON step and pass an empty string. wapDrainage passes its caller's string as is. Results reach
 * the caller only through the callback.
 */
package com.lib.basicframwork.volleynet;

import android.util.Base64;

import com.lib.basicframwork.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求类
 */
public class NetRequest {

    /**
     * Base prefix joined to every endpoint path below. Each method writes its relative path twice,
     * once for getParamJson and once for the URL, so renaming an endpoint means changing both
     * literals together.
     */
    private static String url_index =  "http://appapi.reader.example/";


    //获取图书目录详细
    public static void getBookCatalog(String tag, String articleid , int from , int to, VolleyRequest.VolleyCallback callback) {
        // Requests a span of catalog entries from "from" to "to"; both go out as JSON numbers. For
        // example, from=1 and to=50 produce an object with articleid, from:1 and to:50. Android's
        // JSONObject.put with a null value removes the key, so a null articleid leaves that key
        // out rather than sending null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("articleid", articleid);
            jsonObject.put("from", from);
            jsonObject.put("to", to);
            String paramString = jsonObject.toString();
            // Base64.DEFAULT inserts line terminators, a trailing one included, so the encoded
            // string ends in a newline and longer payloads wrap. Every method here uses the same
            // flag, so getParamJson always receives this form.
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            // The path given here must match the one appended to url_index on the next line.
            JSONObject requestObject = NetUtil.getParamJson("1.3/article/chapter-list", base64Param);
            VolleyRequest.post(url_index + "1.3/article/chapter-list", requestObject, tag, callback);
        } catch (JSONException ex) {
            // If building the JSON throws, the exception is only printed. Nothing is posted, and
            // this method never calls the callback, so the caller gets no reply.
            ex.printStackTrace();
        }
    }

    //获取图书的内容
    public static void getBookContent(String tag, String articleid , String chapterid , VolleyRequest.VolleyCallback callback) {
        // Fetches the text of one chapter, identified by articleid and chapterid, both sent as
        // JSON strings.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("articleid", articleid);
            jsonObject.put("chapterid", chapterid);
            String paramString = jsonObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("2.2/article/chapter-content", base64Param);
            VolleyRequest.post(url_index + "2.2/article/chapter-content", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //购买指定数量的章节
    public static void buyBookChapter(String tag, String articleid , String from , int nums, VolleyRequest.VolleyCallback callback) {
        // Unlike getBookCatalog, "from" is a String here, so it is serialized as a JSON string
        // ("1") rather than a number (1); nums stays numeric.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("articleid", articleid);
            jsonObject.put("from", from);
            jsonObject.put("nums", nums);
            String paramString = jsonObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("1.3/article/buy-chapter", base64Param);
            VolleyRequest.post(url_index + "1.3/article/buy-chapter", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //获取章节id列表
    public static void getFreeChapterIds(String tag, String articleid , VolleyRequest.VolleyCallback callback) {
        // Only the book id is sent; the endpoint path carries no version segment, unlike most
        // others here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("articleid", articleid);
            String paramString = jsonObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("article/chapter-ids", base64Param);
            VolleyRequest.post(url_index + "article/chapter-ids", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //获取章节评论列表
    public static void getChapterComment(String tag, String articleid , String chapterid , int page , VolleyRequest.VolleyCallback callback) {
        // Only page comes from the caller. type 0, size 10 and totalflag 0 are fixed, so page 3
        // asks for the third block of 10 comments for that chapter.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("articleid", articleid);
            jsonObject.put("chapterid", chapterid);
            jsonObject.put("type", 0);
            jsonObject.put("page", page);
            jsonObject.put("size", 10);
            jsonObject.put("totalflag", 0);
            String paramString = jsonObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("chapter-comment/list", base64Param);
            VolleyRequest.post(url_index + "chapter-comment/list", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //获取图书详细信息
    public static void getBookInfo(String tag, String book_id  , VolleyRequest.VolleyCallback callback) {
        // Fixes type and simple at 0 and posts to the 1.3 path. The overload further down lets the
        // caller choose both values and posts to the 2.2 path instead.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("book_id", book_id);
            jsonObject.put("type", 0);
            jsonObject.put("simple", 0);
            String paramString = jsonObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("1.3/bookinfo", base64Param);
            VolleyRequest.post(url_index + "1.3/bookinfo", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //购买单本图书
    public static void buySingleBook(String tag, String articleid, String chapterid, VolleyRequest.VolleyCallback callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("articleid", articleid);
            jsonObject.put("chapterid", chapterid);
            String paramString = jsonObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("2.2/article/buy-single-book", base64Param);
            VolleyRequest.post(url_index + "2.2/article/buy-single-book", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //获取图书评论列表
    public static void getBookComment(String tag, String articleid ,  int type, int page , int totalflag,VolleyRequest.VolleyCallback callback) {
        // Page size is fixed at 20, twice the chapter-comment size. type and totalflag come from
        // the caller and are sent unchanged.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("articleid", articleid);
            jsonObject.put("type", type);
            jsonObject.put("page", page);
            jsonObject.put("size", 20);
            jsonObject.put("totalflag", totalflag);
            String paramString = jsonObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("comment_list", base64Param);
            VolleyRequest.post(url_index + "comment_list", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //获取修改记录摘要
    public static void getBookModifyInfo(String tag, String aid ,VolleyRequest.VolleyCallback callback) {
        // Sends the book id under the key "aid" rather than "articleid"; the server reads
        // whichever key this endpoint expects.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("aid", aid);
            String paramString = jsonObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("2.1/article/modify-info", base64Param);
            VolleyRequest.post(url_index + "2.1/article/modify-info", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //获取修改记录的详细
    public static void getBookModifyRecord(String tag, String aid ,VolleyRequest.VolleyCallback callback) {
        // Same body as getBookModifyInfo, but it posts to the 1.3 modify-record path to get the
        // full list rather than the summary.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("aid", aid);
            String paramString = jsonObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("1.3/article/modify-record", base64Param);
            VolleyRequest.post(url_index + "1.3/article/modify-record", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //获取图书的热评
    public static void getBookHotChapter(String tag, String articleid , VolleyRequest.VolleyCallback callback) {
        // Only the book id is sent; paging and size are not part of this request.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("articleid", articleid);
            String paramString = jsonObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("chapter-comment/hot", base64Param);
            VolleyRequest.post(url_index + "chapter-comment/hot", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //书架上的图书推送信息
    public static void bookPushInfo(String tag ,VolleyRequest.VolleyCallback callback) {
      // No body object is built here, so no JSONException can arise and the method needs no try
      // block.
      String base64Param = "";

        JSONObject requestObject = NetUtil.getParamJson("2.2/shelf/push-info", base64Param);
        VolleyRequest.post(url_index + "2.2/shelf/push-info", requestObject, tag, callback);
    }

    //书架上的图书推送设置
    public static void bookPushSet(String tag, int all, String aid, int push , VolleyRequest.VolleyCallback callback) {
        // all is always sent, and "set" is always present as an array. Only when all == 2 does the
        // array hold an entry: all=2, aid="12", push=1 gives all:2 with set [{aid:"12",push:1}].
        // Any other all, such as 1, gives all:1 with an empty set, and aid and push are ignored.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("all", all);
            JSONArray jsonArray = new JSONArray();
            if (all == 2) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("aid", aid);
                jsonObject1.put("push", push);
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("set", jsonArray);

            String paramString = jsonObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("2.2/shelf/set-push", base64Param);
            VolleyRequest.post(url_index + "2.2/shelf/set-push", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //上传用户阅读记录历史记录
    public static void uploadReadHistory(String tag, String articleid , String chapterid , int newtime ) {
        try {
            // The single record is wrapped in a one-element "booklist" array, so the request keeps
            // the array shape whether one or many books would be reported.
            JSONObject historyObject = new JSONObject();
            historyObject.put("articleid", articleid);
            historyObject.put("chapterid", chapterid);
            historyObject.put("newtime", newtime);

            JSONArray historyJsonArray = new JSONArray();
            historyJsonArray.put(historyObject);

            JSONObject paramJsonObject = new JSONObject();
            paramJsonObject.put("booklist", historyJsonArray);

            String paramString = paramJsonObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("user/update-read", base64Param);
            // Passes null for the callback, since this method takes none; its caller gets no
            // result or error back from the request.
            VolleyRequest.post(url_index + "user/update-read", requestObject, tag, null);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //用户阅读时长上报
    public static void uploadReadTime(String tag,String date,int minute , VolleyRequest.VolleyCallback callback) {
        try {

            // Both guards return silently before any JSON is built, and the callback is never
            // invoked in those cases. The login check comes first so the user id read below is
            // only taken for a logged-in user.
            if(!BaseApplication.getClientUser().isLogin()) return ;
            // Rejects zero or negative minutes, so only reading of at least one minute is
            // reported.
            if(minute < 1) return ;

            JSONObject paramJsonObject = new JSONObject();
            // The uid comes from the application's current client user, not from a parameter. That
            // is why the login guard above must come before this line.
            paramJsonObject.put("uid",BaseApplication.getClientUser().getUserId());
            paramJsonObject.put("date",date);
            paramJsonObject.put("minute",minute);

            String paramString = paramJsonObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("report/read-time", base64Param);
            VolleyRequest.post(url_index + "report/read-time", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //获取图书详细信息
    public static void getBookInfo(String tag, String book_id , int type , int simple, VolleyRequest.VolleyCallback callback) {
        // Overload of getBookInfo whose type and simple come from the caller. It posts to the 2.2
        // path; the simpler overload fixes both at 0 and uses 1.3.
        try {
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("book_id", book_id);
            bodyObject.put("type", type);
            bodyObject.put("simple", simple);

            String paramString = bodyObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("2.2/bookinfo", base64Param);
            VolleyRequest.post(url_index + "2.2/bookinfo", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


    //书籍读完推荐（返回推荐书本的信息）
    public static void readEndRecommend(String tag, String articleid , VolleyRequest.VolleyCallback callback) {
        // Sends only the book just finished; the server's reply holds the recommended books.
        try {
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("articleid", articleid );

            String paramString = bodyObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("2.2/recommend/end-recommend", base64Param);
            VolleyRequest.post(url_index + "2.2/recommend/end-recommend", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //推荐阅读图书
    public static void detailRecommend(String tag, String articleid ,VolleyRequest.VolleyCallback callback) {
        // Same body as readEndRecommend, but sent to the detail-recommend path.
        try {
            JSONObject bodyObject = new JSONObject();
            bodyObject.put("articleid", articleid );

            String paramString = bodyObject.toString();
            String base64Param = new String(Base64.encode(paramString.getBytes(), Base64.DEFAULT));
            JSONObject requestObject = NetUtil.getParamJson("2.2/recommend/detail-recommend", base64Param);
            VolleyRequest.post(url_index + "2.2/recommend/detail-recommend", requestObject, tag, callback);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    //书架每周推荐
    public static void shelfWeekRecommend(String tag, VolleyRequest.VolleyCallback callback) {

        // Takes no arguments, so an empty string goes to getParamJson in place of an encoded body.
        JSONObject requestObject = NetUtil.getParamJson("2.2/recommend/shelf-recommend", "");
        VolleyRequest.post(url_index + "2.2/recommend/shelf-recommend", requestObject, tag, callback);
    }

    //获取注册礼包信息
    public static void registerGift(String tag, VolleyRequest.VolleyCallback callback) {

        // Only reads the gift package details. Claiming it is a separate call to send-gift-package
        // below.
        JSONObject requestObject = NetUtil.getParamJson("2.2/register/gift-package", "");
        VolleyRequest.post(url_index + "2.2/register/gift-package", requestObject, tag, callback);
    }

    //领取注册的礼包
    public static void receiveRegisterGift(String tag, VolleyRequest.VolleyCallback callback) {
        // The request carries no body beyond what getParamJson adds.
        JSONObject requestObject = NetUtil.getParamJson("2.2/register/send-gift-package", "");
        VolleyRequest.post(url_index + "2.2/register/send-gift-package", requestObject, tag, callback);
    }

    //获取签到详细信息
    public static void signDetailInfo(String tag, VolleyRequest.VolleyCallback callback) {
        // Like the other no-argument endpoints, it builds no body, so it has no try/catch.
        JSONObject requestObject = NetUtil.getParamJson("2.2/sign/sign-info", "");
        VolleyRequest.post(url_index + "2.2/sign/sign-info", requestObject, tag, callback);
    }

    //获取wap引流信息，参数直接作为请求参数
    public static void wapDrainage(String param, VolleyRequest.VolleyCallback callback) {
        // param is passed unchanged, with no JSON building or Base64 step here. The caller must
        // supply a string already in the form getParamJson expects. The tag is an empty string,
        // not caller-supplied.
        JSONObject requestObject = NetUtil.getParamJson("2.1/account/wap-drainage", param);
        VolleyRequest.post(url_index + "2.1/account/wap-drainage", requestObject, "", callback);
    }

    //获取wap引流的免费图书信息
    public static void wapDrainageBook(VolleyRequest.VolleyCallback callback) {
        // Uses an empty tag like wapDrainage, so a caller cannot give this request its own tag.
        JSONObject requestObject = NetUtil.getParamJson("2.1/account/wap-drainage-freeinfo", "");
        VolleyRequest.post(url_index + "2.1/account/wap-drainage-freeinfo", requestObject, "", callback);
    }

    //获取书架的轮播推荐
    public static void getShelfBanner(VolleyRequest.VolleyCallback callback) {
        // Takes only a callback; both the body string and the tag are empty.
        JSONObject requestObject = NetUtil.getParamJson("2.2/recommend/banner-recommend", "");
        VolleyRequest.post(url_index + "2.2/recommend/banner-recommend", requestObject, "", callback);
    }

    //获取书架的推荐看
    public static void getShelfAddRecommend(VolleyRequest.VolleyCallback callback) {
        // Same pattern as getShelfBanner, posted to the shelf-in-recommend path.
        JSONObject requestObject = NetUtil.getParamJson("2.2/recommend/shelf-in-recommend", "");
        VolleyRequest.post(url_index + "2.2/recommend/shelf-in-recommend", requestObject, "", callback);
    }

    //获取中秋活动
    public static void getZhongQiuGiftInfo(VolleyRequest.VolleyCallback callback) {
        // Posts to the next-activity path, a generic name, with no activity id in the body.
        JSONObject requestObject = NetUtil.getParamJson("2.2/activity/next-activity", "");
        VolleyRequest.post(url_index + "2.2/activity/next-activity", requestObject, "", callback);
    }

    //打开中秋活动
    public static void openZhongQiuGift(VolleyRequest.VolleyCallback callback) {
        // Posts to autumn-handle with no body, so the server decides which action to take.
        JSONObject requestObject = NetUtil.getParamJson("2.2/activity/autumn-handle", "");
        VolleyRequest.post(url_index + "2.2/activity/autumn-handle", requestObject, "", callback);
    }

    //获取系统活动弹窗
    public static void getSystemActivityPop(VolleyRequest.VolleyCallback callback) {
        // Last of the no-argument endpoints; like the others it passes an empty body string and an
        // empty tag.
        JSONObject requestObject = NetUtil.getParamJson("2.2/activity/popup", "");
        VolleyRequest.post(url_index + "2.2/activity/popup", requestObject, "", callback);
    }
}
