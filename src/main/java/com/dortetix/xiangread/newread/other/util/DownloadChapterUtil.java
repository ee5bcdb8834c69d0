/*
 * Queues a book for background caching and drives its chapter downloads one at a time. addDownBook
 * registers the book in the shared X5Read download list and schedules a task that either fetches
 * the free chapter ids or buys a chapter range. Both paths feed the chapterIds queue.
 * batchDownload takes the queue head and skips chapters already on disk. getOnlineBookContent
 * writes each fetched chapter to a file, updates its catalog and database state, removes it from
 * the queue and calls batchDownload again. The book leaves the shared list when the queue drains
 * and on each failure path, which lets the same book be queued again.
 */
package com.dortetix.xiangread.newread.other.util;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.newread.entity.DownBook;
import com.dortetix.xiangread.newread.other.activitiy.DownloadWebActivity;
import com.dortetix.xiangread.newread.other.db.AutoBuyDB;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.db.OnlineChapterInfo;
import com.lib.basicframwork.task.OutputFileTask;
import com.lib.basicframwork.task.Task;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.utils.UserMoneyChangeUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 前台下载页面和后台下载页面，公共使用的章节下载和批量购买逻辑文件类
 */
public class DownloadChapterUtil {
    /**
     * Used both as the log tag and as the name of the scheduled download Task.
     */
    private String TAG = "DownloadChapterUtil";
    private DownBook downBook;
    /**
     * This is assigned only in addDownBook, so every other method relies on addDownBook having run
     * first.
     */
    private List<DownBook> downloadBooks; // 待下载的图书  付费+免费
    protected OnlineChapterInfo onlineChapterInfo; // 存储章节信息
    public List<OnlineChapterInfo> catalogList; // 存储章节信息列表
    private Context mContext; // 上下文环境
    private boolean isAutoBuy; // 是否自动批量购买
    /**
     * Work queue whose head is the next chapter to fetch. One instance keeps this single queue
     * across every book passed to it.
     */
    private List<Integer> chapterIds; // 章节列表  需要缓存的章节
    public static final int RESULT_OK = -1;
    /**
     * Set from the first id in a successful purchase response, and sent in a broadcast once that
     * chapter has downloaded.
     */
    private int firstChapderId; // 购买后 第一章节的id --- 发送广播跳转至第一章节

    public DownloadChapterUtil(Context mContext) {
        this.mContext = mContext;
        init();
    }

    /**
     * Creates the queue once, so it starts empty and is not null afterwards.
     */
    private void init() {
        if (chapterIds == null) {
            chapterIds = new ArrayList<>();
        }
    }



    /**
     * Rejects a book the shared list already holds, using DownBook equality, then registers it.
     * The scheduled Task only starts the network request, and results arrive later in the Volley
     * listeners. The free path shows its toast now; the paid path reports only after the purchase
     * response.
     */
    public void addDownBook(DownBook downBook) {
        downloadBooks = X5Read.getReadDownloadList();
        if (downloadBooks.contains(downBook)) {
            ToastUtil.showToast("当前书籍已经在后台下载中");
            return;
        }

        if (downBook.isFree) {
            ToastUtil.showToast("章节后台下载中");
        }
        downloadBooks.add(downBook);
        this.downBook = downBook;
        catalogList = downBook.catalogList; // 章节目录列表
        X5Read.getDownloadTaskManager().addTask(new Task(TAG) {
            @Override
            protected void doTask() {
                if (downBook.isFree) {
                    // 下载所有免费章节
                    downloadFreeChapter();
                } else {
                    // 选择性章节下载
                    chapterBuy(downBook);
                }
            }
        });
    }

    /**
     * 下载所有免费章节
     */
    public void downloadFreeChapter() {
        // articleid must parse as an int, or parseInt throws before any request is sent.
        RequestInterface.downloadFreeChapter(Integer.parseInt(downBook.articleid), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) { // 图书内容
                try {
                    // Only ServerNo SN000 counts as success; any other code releases the book and
                    // shows the server's error message.
                    String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                    if (serverNo.equals("SN000")) {
                        JSONObject resultObj = CommonJsonUtil.getJSONObject(response, "ResultData");
                        JSONArray array = CommonJsonUtil.getJSONArray(resultObj, "chapterIds");
                        for (int i = 0; i < array.length(); i++) {
                            int getChapterid = array.getInt(i);
                            LogUtils.i(TAG, getChapterid + "章节id  " + i);
                            // Chapters whose file already exists are not queued, so a fully cached
                            // book ends in the empty-queue branch without any content request.
                            if (!isChapterLoaded(getChapterid + "")) { // 只添加本地没有下载的
                                chapterIds.add(getChapterid);
                            }
                        }

                        if (chapterIds.isEmpty()) { // 已经缓存过
                            downloadBooks.remove(downBook);
                            ToastUtil.showToast("当前书籍免费章节已经在缓存中了呢");
                        } else {
                            batchDownload();
                        }
                    } else {
                        downloadBooks.remove(downBook);
                        NetUtil.getErrorMassage(X5Read.getApplication(), serverNo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    downloadBooks.remove(downBook);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                downloadBooks.remove(downBook);
            }
        });
    }

    /**
     * 购买章节，购买成功后批量下载已购买的章节
     */
    private void chapterBuy(final DownBook book) {

        // Buys nums chapters starting at startChapterId. The auto-buy flag is stored and an
        // EventBus Message is posted as soon as any response arrives, before ServerNo or status is
        // checked.
        RequestInterface.chapterBuy(book.articleid, book.startChapterId + "", book.nums + "", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // 记录书籍的自动购买状态
                AutoBuyDB.build().insert(book.articleid, book.bookName, isAutoBuy);
                Message m = Message.obtain();
                m.what = 2147483608;
                EventBus.getDefault().post(m);

                try {
                    String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                    if (serverNo.equals("SN000")) {
                        // The balance refresh is requested only after a successful server
                        // response.
                        UserMoneyChangeUtil.getUserMoney(false, true);//刷新金额、
                        JSONObject resultObj = CommonJsonUtil.getJSONObject(response, "ResultData");
                        int status = CommonJsonUtil.getInt(resultObj, "status");
                        switch (status) {
                            case 1:// 购买成功
                                // Status 1 closes the purchase page when the context is a
                                // DownloadWebActivity, then queues the purchased ids.
                                if (mContext instanceof DownloadWebActivity) {
                                    ((DownloadWebActivity) mContext).onBackPressed();
                                }
                                // Ids are queued in response order, skipping ones already queued.
                                // The first id becomes firstChapderId even if it is already queued
                                // or cached; for example, ids [12, 13] set firstChapderId to 12.
                                JSONArray array = CommonJsonUtil.getJSONArray(resultObj, "chapterids");
                                for (int i = 0; i < array.length(); i++) {
                                    int getChapterid = array.getInt(i);
                                    if (i == 0) {
                                        firstChapderId = getChapterid;  // 保存第一章节的id  （打开第一章）
                                    }
                                    if (!chapterIds.contains(getChapterid)) {
                                        chapterIds.add(getChapterid);
                                    }
                                }

                                // The queue is empty here only when the response listed no chapter
                                // ids and nothing was queued before.
                                if (chapterIds.isEmpty()) { // 已经缓存过
                                    downloadBooks.remove(downBook);
                                    ToastUtil.showToast("购买成功 缓存完成");
                                } else {
                                    batchDownload();
                                }
                                break;
                            case 2: // 余额不足 [充值去]
                                downloadBooks.remove(downBook);
                                ToastUtil.showToast("您的余额不足，请充值后购买");
                                Intent intent = new Intent(mContext, PayWebActivity.class);
                                mContext.startActivity(intent);
                                break;
                            case 10:
                                downloadBooks.remove(downBook);
                                ToastUtil.showToast("购买失败");
                                break;
                            // Statuses 3, 4, 5 and any unknown value only release the book.
                            case 3:
                            case 4:
                            case 5:
                            default:
                                downloadBooks.remove(downBook);
                                break;
                        }

                    } else {
                        downloadBooks.remove(downBook);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadBooks.remove(downBook);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                downloadBooks.remove(downBook);
            }
        });
    }


    /**
     * 发送get请求获得章节内容
     */
    private void getOnlineBookContent(final int getChapterIds) {
        // Fetches one chapter's text. On success the matching catalog entry has its file written
        // and gets status 3 and isvip 2, both in memory and in the book's content database. The id
        // then leaves the queue and batchDownload moves on, so chapters are fetched one after
        // another.
        RequestInterface.getChapterContent(Integer.parseInt(downBook.articleid), getChapterIds, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) { // 图书内容
                try {
                    String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                    if (serverNo.equals("SN000")) {
                        JSONObject resultObj = CommonJsonUtil.getJSONObject(response, "ResultData");
                        String chapterContent = CommonJsonUtil.getString(resultObj, "content");
                        LogUtils.i(TAG, "当前章节列表中的ids数量" + chapterIds.size());
                        // Linear search by chapter id as text. If no catalog entry matches,
                        // nothing is written, but the id is still removed and the queue advances.
                        for (int i = 0; i < catalogList.size(); i++) {
                            onlineChapterInfo = catalogList.get(i);
                            if (onlineChapterInfo.chapterid.equals(getChapterIds + "")) {
                                LogUtils.i(TAG, "书籍id " + downBook.articleid + "目录的" + " " + " onlineChapterInfo 的书籍id   + " + onlineChapterInfo.chapterid + "  " + "下载书籍内容的章节id +  " + getChapterIds + "");

                                onlineChapterInfo.currentChapterInfo = null;
                                // 保存下载的本地文件
                                String chaptertFilePath = X5Read.getConfig().getOnlineChapterFilePath(downBook.articleid, onlineChapterInfo.chapterid);
                                OutputFileTask task = new OutputFileTask("chWrite_" + downBook.articleid, chapterContent, chaptertFilePath);
                                X5Read.getTaskManager().addTask(task);

                                // 修改数据库状态
                                onlineChapterInfo.status = 3;
                                X5Read.getContentHelper(downBook.articleid).updateStatus(onlineChapterInfo.chapterid, onlineChapterInfo.status);

                                // 章节isvip ---> 2，状态改为已授权。
                                onlineChapterInfo.isvip = 2;
                                X5Read.getContentHelper(downBook.articleid).updateIsVip(onlineChapterInfo.chapterid, onlineChapterInfo.isvip);
                                LogUtils.i(TAG, onlineChapterInfo.title + "章节内容已经下载完成  保存本地并修改状态");
                                break;
                            }
                        }

                        if (mContext instanceof DownloadWebActivity) {
                            // The head is still the chapter just fetched, so the broadcast fires
                            // when the first purchased chapter finishes downloading. If that
                            // chapter was already cached, batchDownload dropped it earlier and no
                            // broadcast is sent.
                            if (chapterIds.get(0) == firstChapderId) {
                                Intent intent = new Intent("com.lib.basicframwork.chapterbatchbuy.receive");
                                intent.putExtra("chapterId", firstChapderId); // 第一章节id
                                intent.putExtra("articleid", downBook.articleid); // 书籍id
                                mContext.sendBroadcast(intent);
                            }
                        }

                        // Integer.valueOf makes this remove by value; remove(int) would treat an
                        // id such as 57 as a list index.
                        chapterIds.remove(Integer.valueOf(getChapterIds)); // 当前刚下载好的章节id删除
                        batchDownload();

                    } else {
                        // A server error abandons the whole remaining queue, not just this
                        // chapter.
                        chapterIds.clear();
                        downloadBooks.remove(downBook);
                        NetUtil.getErrorMassage(X5Read.getApplication(), serverNo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    downloadBooks.remove(downBook);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                downloadBooks.remove(downBook);
            }
        });
    }

    /**
     * Processes the queue head. A cached head is removed and the method recurses at once, so a run
     * of cached chapters is skipped synchronously. An uncached head starts a request whose success
     * callback calls back in. Example: with queue [5, 6, 7] and chapter 6 cached, it fetches 5,
     * skips 6, fetches 7, then shows the completion toast and releases the book.
     */
    public void batchDownload() { // 批量下载
        if (!chapterIds.isEmpty()) {
            int downloadId = chapterIds.get(0);
            boolean loaded = isChapterLoaded(downloadId + "");
            if (!loaded) {
                getOnlineBookContent(downloadId); // 下载数据库中章节
            } else {  // 当前章节已经下载了  去下载下一个章节
                chapterIds.remove(Integer.valueOf(downloadId));
                batchDownload();
            }
        } else {
            // The completion message depends on whether the book came through the free path or the
            // paid path.
            if (downBook.isFree) {
                ToastUtil.showToast("《 " + downBook.bookName + " 》 免费和已购买章节已经全部缓存完成");
            } else {
                ToastUtil.showToast("《 " + downBook.bookName + " 》 购买成功并已缓存完成");
            }
            downloadBooks.remove(downBook);
        }
    }

    /**
     * 查看章节是否已经下载 (根据本地文件是否存在)
     *
     * @return true 本地已经存在
     */
    public boolean isChapterLoaded(String cid) {
        String filePath = X5Read.getConfig().getOnlineChapterFilePath(downBook.articleid, cid);
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * 比较缓存和下载章节列表中的所有元素是否相同
     *
     * @return 是否相同
     */
    public boolean equalList(List<?> list1, List<?> list2) {
        // Ignores order and does not compare counts: [a,a,b] and [a,b,b] both have size 3, and the
        // first contains every element of the second, so this returns true.
        if (list1.size() == list2.size()) {
            if (list1.containsAll(list2)) { // a,c,b和a,b,c返回true
                return true;
            }
        }
        return false;
    }

    /**
     * 设置自动订阅预定书籍
     */
    public void setAutoBuy(boolean isAutoBuy) {
        this.isAutoBuy = isAutoBuy;
    }
}
