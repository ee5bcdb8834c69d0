/*
 * Static helper behind the reading screen that sends book requests to the server and reports their
 * results as android.os.Message objects posted on the default EventBus. The requests cover buying
 * a chapter, buying a whole book, comment totals, hot-comment chapters and pages of chapter
 * comments. register stores the reading activity and book id in static fields. Those fields are
 * read by the chapter download chain (cacheFreeChapters(), getFreeChapterIds, the private
 * cacheFreeChapters, setCacheProgress) and by buySingleBook's loading dialog, so register must run
 * before a download starts. The download fetches the book's chapter ids, keeps those with no
 * cached content, then saves them one at a time, using the static count as the shared cursor. The
 * remaining methods open the payment or range-purchase web pages, or load a round, scaled avatar
 * bitmap.
 */
package com.dortetix.xiangread.newread.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.common.BusCode;
import com.dortetix.xiangread.common.retrofit.OnNextObserver;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.newread.content.CacheHelper;
import com.dortetix.xiangread.newread.other.activitiy.DownloadWebActivity;
import com.dortetix.xiangread.newread.other.db.AuthorSayDB;
import com.dortetix.xiangread.newread.other.listen.entity.VoiceComment;
import com.dortetix.xiangread.newread.other.task.AsyncTaskCallback;
import com.dortetix.xiangread.newread.other.task.QueryChapterExistTask;
import com.dortetix.xiangread.newutil.JSONUtil;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.util.newnet.NewRxUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewReadCacheHelper {
    /**
     * Reading activity set by register; the download chain calls it directly for progress, menu
     * and loading UI, so it must be set before cacheFreeChapters() runs.
     */
    private static NewReadActivityNew mReadActivity;
    /**
     * Book id set by register; every download request and cache key in the chain uses it, not a
     * parameter.
     */
    private static String mBookId;
    /**
     * Index into the current list of chapter ids being downloaded. It advances after each chapter
     * ends, whether skipped, saved or failed, and is reset to 0 when the chain passes the end.
     * Being static, it is one cursor shared by every run.
     */
    private static int count;

    /**
     * Must be called before cacheFreeChapters(); it replaces any earlier activity and book id for
     * all later callbacks.
     */
    public static void register(NewReadActivityNew readActivity, String bookId) {
        mReadActivity = readActivity;
        mBookId = bookId;
    }


    /**
     * 跳转到购买章节
     * فتح شراء الفصول
     */
    public static void gotoBuyChapter(final int bookId, final int chapterId) {

        // Request body names the book, the chapter to start from and a count of 1.
        JSONObject p = JSONUtil.newJSONObject();
        JSONUtil.put(p, "articleid", bookId);
        JSONUtil.put(p, "from", chapterId);
        JSONUtil.put(p, "nums", 1);

        String postUrl = "1.3/article/buy-chapter";
        // Form parameters are built from the path plus the base64 of the JSON body; every request
        // in this class follows the same pattern.
        Map<String, String> paramMap = NewRxUtil.getMap(postUrl, NewRxUtil.base64(p));
        NewRxUtil.post(postUrl, paramMap).subscribe(new OnNextObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String result) {
                JSONObject jo = JSONUtil.newJSONObject(result);
                String ServerNo = JSONUtil.getString(jo, "ServerNo");
                // Only server code "SN000" with a ResultData object is handled; any other reply is
                // dropped silently, and this observer defines no onError.
                if ("SN000".equals(ServerNo)) {
                    JSONObject jo1 = JSONUtil.getJSONObject(jo, "ResultData");
                    if (jo1 != null) {
                        int status = JSONUtil.getInt(jo1, "status");
                        if (status == 1) {
                            //购买成功
                            Message message = Message.obtain();
                            // Success is announced on EventBus with this what code, the book id in
                            // arg1 and the chapter id in arg2; buySingleBook posts the same code.
                            message.what = 2147483617;
                            message.arg1 = bookId;
                            message.arg2 = chapterId;
                            EventBus.getDefault().post(message);
                        } else if (status == 2) {
                            // 状态 2~5 不提示
                        } else if (status == 3) {
                        } else if (status == 4) {
                        } else if (status == 5) {

                        } else {
                            // Statuses 2 to 5 end silently; only a status outside 1 to 5 shows the
                            // failure toast.
                            ToastUtil.show("购买失败");
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取免费章节ID集合
     */
    private static void getFreeChapterIds() {
        String requestTime = String.valueOf(System.currentTimeMillis());
        JSONObject p = JSONUtil.newJSONObject();
        JSONUtil.put(p, "articleid", mBookId);
        String url = "article/chapter-ids";
        Map<String, String> paramMap = NewRxUtil.getMap(url, NewRxUtil.base64(p));
        // Queries the server for the book's chapter ids and starts the download chain with those
        // not yet cached.
        NewRxUtil.post(url, paramMap)
                .subscribe(new OnNextObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mReadActivity != null) {
                            // The Disposable is handed to the activity together with the loading
                            // text.
                            mReadActivity.showLoading("正在查询可下载的章节", d);
                        }
                    }

                    @Override
                    public void onNext(String result) {
                        if (mReadActivity != null) {
                            mReadActivity.dismissLoading();
                        }
                        JSONObject jo = JSONUtil.newJSONObject(result);
                        String ServerNo = JSONUtil.getString(jo, "ServerNo");
                        if ("SN000".equals(ServerNo)) {
                            JSONObject jo1 = JSONUtil.getJSONObject(jo, "ResultData");
                            int status = JSONUtil.getInt(jo1, "status");
                            if (status == 1) {
                                JSONArray ja = JSONUtil.getJSONArray(jo1, "chapterIds");
                                List<String> list = new ArrayList<>();
                                // Each returned id is checked against local cache and kept only
                                // when no content is stored. Example: ids [101, 102, 103] with 102
                                // already cached gives [101, 103].
                                for (int i = 0; i < ja.length(); i++) {
                                    // 检查是否下载至手机
                                    String ids = CacheHelper.loadChapterContent(mBookId + "", "" + JSONUtil.getString(ja, i));
                                    if (TextUtils.isEmpty(ids)) {
                                        // 如果未下载
                                        list.add(JSONUtil.getString(ja, i));
                                    }
                                }
                                // 进行下载
                                cacheFreeChapters(list);
                            } else {
                                ToastUtil.show("查询失败");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure only hides the loading UI and shows a toast; no
                        // download starts.
                        if (mReadActivity != null) {
                            mReadActivity.dismissLoading();
                        }
                        ToastUtil.show("网络罢工啦！");
                    }
                });
    }

    /**
     * 缓存免费章节
     */
    private static void cacheFreeChapters(final List<String> ids) {
        // End of the chain: count is reset so the next run starts at index 0. An empty list
        // finishes here immediately, so this branch closes the bottom menu and shows the
        // completion toast itself. For a non-empty list, setCacheProgress has already done that
        // after the last chapter.
        if (count >= ids.size()) {
            count = 0;
            if (ids.isEmpty()) {
                mReadActivity.disBottomMenu();
                ToastUtil.show("免费/已购章节下载完成");
            }
            return;
        }
        // Checks asynchronously whether ids.get(count) already exists. The next chapter is started
        // only from this callback or from the request callbacks below, so chapters are processed
        // strictly one after another.
        QueryChapterExistTask task = new QueryChapterExistTask(mBookId, ids.get(count), new AsyncTaskCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // An existing chapter only updates progress and moves on, with no request.
                if (result) {
                    // 章节已经存在，直接跳过
                    setCacheProgress(ids);
                    count++;
                    cacheFreeChapters(ids);
                } else {
                    // The id is read once so the saved cache entry and author note use exactly the
                    // id that was requested.
                    final String chapterID = ids.get(count);
                    JSONObject p = JSONUtil.newJSONObject();
                    JSONUtil.put(p, "articleid", mBookId);
                    JSONUtil.put(p, "chapterid", chapterID);

                    String postUrl = "2.2/article/chapter-content";
                    Map<String, String> paramMap = NewRxUtil.getMap(postUrl, NewRxUtil.base64(p));
                    NewRxUtil.post(postUrl, paramMap).subscribe(new OnNextObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(String s) {
                            JSONObject newJSONObject = JSONUtil.newJSONObject(s);
                            JSONObject jo = JSONUtil.getJSONObject(newJSONObject, "ResultData");
                            int status = JSONUtil.getInt(jo, "status");
                            String content = JSONUtil.getString(jo, "content");
                            // Only non-empty content is cached. An empty reply still advances the
                            // chain, so that chapter is skipped, not retried.
                            if (!TextUtils.isEmpty(content)) {
                                CacheHelper.saveChapterCache(mBookId + "", chapterID, content);
                                // An optional author note in the reply is stored with the chapter.
                                // A failed insert is printed and ignored, so it cannot stop the
                                // chain.
                                JSONObject sayword = JSONUtil.getJSONObject(jo, "sayword");
                                if (sayword != null) {
                                    try {
                                        AuthorSayDB.build().insert(mBookId + "", chapterID + "", sayword.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Progress must be reported before count++ because setCacheProgress
                            // treats count as the index of the chapter just finished.
                            setCacheProgress(ids);
                            count++;
                            cacheFreeChapters(ids);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed chapter shows a toast, then the chain continues with the
                            // next one, so one error does not abort the download. Several failures
                            // give several toasts.
                            ToastUtil.show("网络罢工啦！");
                            setCacheProgress(ids);
                            count++;
                            cacheFreeChapters(ids);
                        }
                    });
                }
            }
        });
        task.execute(false);
    }

    /**
     * count is the index of the chapter that just finished. Example with 3 ids: after index 0 the
     * label is "(1/3)", after index 1 it is "(2/3)", and at index 2 (size − 1) the label resets,
     * the bottom menu closes and the completion toast appears.
     */
    private static void setCacheProgress(List<String> ids) {
        if (count == ids.size() - 1) {
            mReadActivity.setCacheProgress("下载免费/已购章节");
            mReadActivity.disBottomMenu();
            ToastUtil.show("免费/已购章节下载完成");
        } else {
            mReadActivity.setCacheProgress(String.format(Locale.getDefault(), "下载免费/已购章节(%d/%d)", count + 1, ids.size()));
        }
    }

    /**
     * 缓存免费章节
     * تخزين فصول مجانية مؤقتًا
     */
    public static void cacheFreeChapters() {
        // Public entry point. Nothing is downloaded until the id query returns, and the rest runs
        // in callbacks after this method returns.
        getFreeChapterIds();
    }

    /**
     * 跳转去充值页面
     */
    public static void gotoRecharge(Activity activity, BookItem bookItem) {
        // Opens the recharge page with no extras. With a null activity nothing happens.
        if (activity != null) {
            Intent intent = new Intent(activity, PayWebActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Go to more purchase page
     */
    public static void goMoreBuyActivity(Activity activity, BookItem bookItem, int chapterId) {
        if (activity != null) {
            // Builds the range-purchase web URL from the configured path and a JSON body holding
            // the book id and starting chapter. It then opens it in DownloadWebActivity with the
            // URL, a title and the book id as extras.
            String url_range_buy = X5Read.getConfig().getUrl("url_range_buy");
            JSONObject p = new JSONObject();
            try {
                p.put("articleid", bookItem.id);
                p.put("from", chapterId);
                String params = p.toString();
                Map<String, String> paramMap = NetUtil.getWebParamMap(url_range_buy, params);
                String top_buy_url = NetUtil.getWebUrl("http://appapi.example/", url_range_buy, paramMap);
                Intent intent = new Intent(activity, DownloadWebActivity.class);
                Bundle data = new Bundle();
                data.putString("url", top_buy_url);
                data.putString("title", "批量购买");
                data.putString("bookId", bookItem.id);
                intent.putExtras(data);
                activity.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Requests purchase of the whole book. The chapter id is only echoed back in the EventBus
     * message.
     */
    public static void buySingleBook(final BookItem bookItem, final int chapterId) {
        JSONObject p = JSONUtil.newJSONObject();
        JSONUtil.put(p, "articleid", bookItem.id);
        JSONUtil.put(p, "chapterid", chapterId);

        String postUrl = "2.2/article/buy-single-book";
        Map<String, String> paramMap = NewRxUtil.getMap(postUrl, NewRxUtil.base64(p));
        NewRxUtil.post(postUrl, paramMap).subscribe(new OnNextObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The loading dialog appears only if register has set an activity; the purchase
                // runs either way.
                if (mReadActivity != null) {
                    mReadActivity.showLoading("正在购买整本", d);
                }
            }

            @Override
            public void onNext(String result) {
                if (mReadActivity != null) {
                    mReadActivity.dismissLoading();
                }
                JSONObject newJSONObject = JSONUtil.newJSONObject(result);
                String ServerNo = JSONUtil.getString(newJSONObject, "ServerNo");
                if ("SN000".equals(ServerNo)) {
                    JSONObject jo = JSONUtil.getJSONObject(newJSONObject, "ResultData");
                    int status = JSONUtil.getInt(jo, "status");
                    // bookItem.id must be a numeric string, because it is parsed to fill arg1.
                    int bookId = Integer.parseInt(bookItem.id);
                    if (status == 1) {
                        // 购买成功
                        ToastUtil.show("购买成功");
                        Message message = Message.obtain();
                        message.what = 2147483617;
                        message.arg1 = bookId;
                        message.arg2 = chapterId;
                        EventBus.getDefault().post(message);
                    } else if (status == 2) {
                        // 余额不足
                        ToastUtil.show("余额不足，请先充值");
                        // Insufficient balance posts the same message code, book id and chapter id
                        // as a successful purchase, so those values alone do not tell the two
                        // outcomes apart.
                        Message message = Message.obtain();
                        message.what = 2147483617;
                        message.arg1 = bookId;
                        message.arg2 = chapterId;
                        EventBus.getDefault().post(message);
                    } else if (status == 3) {
                        // 本书不支持整本购买
                        ToastUtil.show("本书不支持整本购买呢~");
                    } else {
                        ToastUtil.show("购买失败");
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mReadActivity != null) {
                    mReadActivity.dismissLoading();
                }
                ToastUtil.show("网络罢工啦！");
            }
        });
    }

    /**
     * Requests the first page of 20 book comments with the total flag set, and uses only the total
     * from the reply. The total goes out as BUS_READ_CHAPTER_COMMENT_NUM, with the book id in arg1
     * and the count in arg2.
     */
    public static void getBookCommentNum(final BookItem bookItem) {
        JSONObject p = JSONUtil.newJSONObject();
        JSONUtil.put(p, "articleid", bookItem.id);
        JSONUtil.put(p, "type", 0);
        JSONUtil.put(p, "page", 1);
        JSONUtil.put(p, "size", 20);
        JSONUtil.put(p, "totalflag", 1);
        final String url = "comment_list";

        Map<String, String> paramMap = NewRxUtil.getMap(url, NewRxUtil.base64(p));
        NewRxUtil.post(url, paramMap).subscribe(new OnNextObserver<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String result) {
                JSONObject jo = JSONUtil.newJSONObject(result);
                String ServerNo = JSONUtil.getString(jo, "ServerNo");
                if ("SN000".equals(ServerNo)) {
                    JSONObject jo1 = JSONUtil.getJSONObject(jo, "ResultData");
                    int totalCOunt = JSONUtil.getInt(jo1, "total");
                    Message message = Message.obtain();
                    message.what = BusCode.BUS_READ_CHAPTER_COMMENT_NUM;
                    message.arg1 = Integer.parseInt(bookItem.id);
                    message.arg2 = totalCOunt;
                    EventBus.getDefault().post(message);
                }
            }

            // Errors are ignored, so no message is posted and subscribers keep their previous
            // value.
            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Get chapters with hot comments
     */
    public static void getBookChapterHotStatus(final BookItem entity) {
        // Fetches the ids of chapters that have hot comments.
        JSONObject p = JSONUtil.newJSONObject();
        JSONUtil.put(p, "articleid", entity.id);
        final String url = "chapter-comment/hot";

        Map<String, String> paramMap = NewRxUtil.getMap(url, NewRxUtil.base64(p));
        NewRxUtil.post(url, paramMap)
                .subscribe(new OnNextObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        JSONObject jo = JSONUtil.newJSONObject(result);
                        String ServerNo = JSONUtil.getString(jo, "ServerNo");
                        if ("SN000".equals(ServerNo)) {
                            JSONObject newJSONObject = JSONUtil.getJSONObject(jo, "ResultData");
                            int total = JSONUtil.getInt(newJSONObject, "total");
                            // A message is posted only when total > 0 and chapterList is present.
                            // A book with no hot chapters posts nothing at all, not an empty list.
                            if (total > 0) {
                                JSONArray ja = JSONUtil.getJSONArray(newJSONObject, "chapterList");
                                if (ja != null) {
                                    List<String> chapterList = new ArrayList<>();
                                    for (int i = 0; i < ja.length(); i++) {
                                        String chapterId = JSONUtil.getString(ja, i);
                                        // Empty ids in the array are skipped, so obj holds only
                                        // non-empty ids.
                                        if (!TextUtils.isEmpty(chapterId)) {
                                            chapterList.add(chapterId);
                                        }
                                    }
                                    Message message = Message.obtain();
                                    message.what = BusCode.BUS_READ_CHAPTER_HOT_STATUS;
                                    message.obj = chapterList;
                                    message.arg1 = Integer.parseInt(entity.id);
                                    EventBus.getDefault().post(message);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * Get chapter comments
     */
    public static void getChapterComment(final BookItem entity, final String chapterId, final int page) {
        // Requests one page of 10 comments for a chapter. page is passed through unchanged, and
        // page 1 also reports the total.
        JSONObject p = JSONUtil.newJSONObject();
        JSONUtil.put(p, "articleid", entity.id);
        JSONUtil.put(p, "chapterid", chapterId);
        JSONUtil.put(p, "type", 0);
        JSONUtil.put(p, "page", page);
        JSONUtil.put(p, "size", 10);
        JSONUtil.put(p, "totalflag", 0);

        final String url = "chapter-comment/list";
        Map<String, String> paramMap = NewRxUtil.getMap(url, NewRxUtil.base64(p));
        NewRxUtil.post(url, paramMap)
                .subscribe(new OnNextObserver<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        JSONObject jo = JSONUtil.newJSONObject(result);
                        String ServerNo = JSONUtil.getString(jo, "ServerNo");
                        if ("SN000".equals(ServerNo)) {
                            JSONObject newJSONObject = JSONUtil.getJSONObject(jo, "ResultData");
                            int total = JSONUtil.getInt(newJSONObject, "total");
                            if (total > 0) {
                                JSONArray ja = JSONUtil.getJSONArray(newJSONObject, "commentList");
                                if (ja != null) {
                                    List<VoiceComment> list = new ArrayList<>();
                                    for (int i = 0; i < ja.length(); i++) {
                                        // Entries that are not JSON objects are skipped, so the
                                        // list can be shorter than the array.
                                        JSONObject json = CommonJsonUtil.getJSONObject(ja, i);
                                        if (json != null) {
                                            VoiceComment comment = new VoiceComment();
                                            comment.contentType = CommonJsonUtil.getInt(json, "content_type");
                                            comment.image = CommonJsonUtil.getString(json, "logo");
                                            comment.userid = CommonJsonUtil.getString(json, "userid");
                                            comment.username = CommonJsonUtil.getString(json, "username");
                                            comment.content = CommonJsonUtil.getString(json, "content");
                                            // For content type 2 the content is a voice file name,
                                            // and the duration is the text between the last "_"
                                            // and the last ".spx". Example: "a_b_15.spx" gives
                                            // "15", so time is 15. A name that does not match this
                                            // form makes substring or parseInt throw.
                                            if (comment.contentType == 2) {
                                                // 语音评论的时长在文件名 "_" 与 ".spx" 之间
                                                int start = comment.content.lastIndexOf("_");
                                                int end = comment.content.lastIndexOf(".spx");
                                                comment.time = Integer.parseInt(comment.content.substring(start + 1, end));
                                            }
                                            list.add(comment);
                                        }
                                    }
                                    // One message per page carries the parsed comments, with the
                                    // book id in arg1 and the chapter id in arg2. chapterId must
                                    // therefore be numeric.
                                    Message message = Message.obtain();
                                    message.what = BusCode.BUS_READ_CHAPTER_HOT_COMMENT_LIST;
                                    message.obj = list;
                                    message.arg1 = Integer.parseInt(entity.id);
                                    message.arg2 = Integer.parseInt(chapterId);
                                    EventBus.getDefault().post(message);
                                }
                                // The total count is posted only for the first page. obj holds the
                                // boxed total and arg1/arg2 identify the book and chapter.
                                if (page == 1) {
                                    Message message2 = Message.obtain();
                                    message2.what = BusCode.BUS_READ_CHAPTER_HOT_COMMENT_COUNT;
                                    message2.obj = total;
                                    message2.arg1 = Integer.parseInt(entity.id);
                                    message2.arg2 = Integer.parseInt(chapterId);
                                    EventBus.getDefault().post(message2);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    public static void getBitmap(Activity activity, String logo, int size, final AsyncTaskCallback<Bitmap> callback) {
        // size is in dp and converted to pixels. The image is loaded as a bitmap and
        // circle-cropped by the transformation, then scaled to a width × width square without
        // filtering before the callback. The callback runs only when loading succeeds; with a null
        // activity, or a failed load, it never runs.
        final int width = SystemUtils.dp2px(X5Read.getApplication(), size);
        if (activity != null) {
            Glide.with(activity)
                    .load(logo)
                    .asBitmap()
                    .transform(new CropCircleTransformation(activity))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            Bitmap bitmap = Bitmap.createScaledBitmap(resource, width, width, false);
                            callback.onResult(bitmap);
                        }
                    });
        }
    }
}
