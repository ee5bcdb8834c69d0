/*
 * Uploads the bookshelf to the server when a user is logged in and a network is available.
 * syncWithWifi only gates syncToServer on a Wi-Fi connection. syncToServer reads a per-user
 * timestamp from shared preferences, serializes the qualifying books into a JSONArray and posts it
 * through RequestInterface.shelfSync. The response listener branches on the server code: success
 * triggers ShelfUtil.deleteByDel on the shelf content provider, a login code opens
 * UserLoginActivity, and any other code goes to NetUtil.getErrorMassage.
 */
package com.dortetix.xiangread.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.bookshelf.util.ShelfUtil;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncUtil {

    /**
     * Does nothing unless NetUtil reports Wi-Fi, so callers can trigger it freely while on
     * cellular.
     */
    public static void syncWithWifi(List<BookItem> books, Context mContext) {
        if (NetUtil.isWifi(mContext)) {
            syncToServer(books, mContext);
        }
    }

    public static void syncToServer(List<BookItem> books, final Context mContext) {
        if (!NetUtil.isNetworkConnected(mContext)) {
            return;
        }
        // An empty list returns before any request is made, but a list with no booktype 1 entries
        // still sends an empty array.
        if (!X5Read.getClientUser().isLogin() || books.isEmpty()) {
            return;
        }
        // The preferences file name is built from the last user id in app_config, so last_userid
        // 42 reads user_info_42. Without a stored shelf_stamp, the current time in seconds is sent
        // instead.
        int timestamp = SPUtils.getSp(mContext, "user_info_" + SPUtils.getSp(mContext, "app_config").getString("last_userid", "0")).getInt("shelf_stamp", (int) (System.currentTimeMillis() / 1000));
        JSONArray result = new JSONArray();
        try {
            for (int index = 0; index < books.size(); index++) {
                BookItem book = books.get(index);
                // Only books with booktype 1 are serialized; all others are left out of the
                // upload.
                if (book.booktype == 1) {
                    JSONObject bookObject = new JSONObject();
                    bookObject.put("chaptercounts", book.chaptercounts);
                    bookObject.put("lastchapter", book.lastchapter);
                    bookObject.put("title", book.title);
                    bookObject.put("status", book.status);
                    bookObject.put("lastchapterpos", book.lastchapterpos);
                    bookObject.put("cover", book.cover);
                    bookObject.put("id", book.id);
                    bookObject.put("addtime", book.addtime);
                    bookObject.put("readtime", book.readtime);
                    // The order is shifted up by one, so a local displayorder of 0 is sent as 1.
                    bookObject.put("displayorder", 1 + book.displayorder);
                    bookObject.put("author", book.author);
                    bookObject.put("deleteflag", book.deleteflag);
                    result.put(bookObject);
                }
            }
        } catch (JSONException e) {
            // A put failure ends the loop, but the books already added stay in the array and the
            // request below is still sent.
            LogUtils.e("SyncUtil", "书架同步JSONArray异常");
        }
        RequestInterface.shelfSync(result, timestamp, new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    String errorCode = response.getString("ServerNo");
                    // Only SN000 counts as accepted, and SN004 sends the user to the login screen.
                    if (!errorCode.equals("SN000")) {
                        if (errorCode.equals("SN004")) {
                            mContext.startActivity(new Intent(mContext, UserLoginActivity.class));
                        } else {
                            NetUtil.getErrorMassage(mContext, errorCode);
                        }
                    } else if (response.getString("ResultData").equals("bookshelf update success!")) {
                        ShelfUtil.deleteByDel(X5Read.getApplication().getContentResolver(), Uri.parse("content://com.dortetix.xiangread.shelf.provider/shelf"));
                        LogUtils.e("SyncUtil", "书架同步成功");
                    } else {
                        LogUtils.e("SyncUtil", "书架同步失败");
                    }
                    return;
                } catch (JSONException e) {
                    LogUtils.e("SyncUtil", "书架同步json异常");
                    return;
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                LogUtils.e("SyncUtil", "书架同步网络错误");
            }
        });
    }
}
