/*
 * Turns server JSON into BookItem objects for the shelf. firstRecommend checks the response code,
 * walks the booklist array and stamps each book as an online book added and read now. shelfUpdate
 * maps one already-extracted entry and checks no code. Field reads go through CommonJsonUtil,
 * while the envelope fields in firstRecommend use org.json getters that throw JSONException.
 */
package com.dortetix.xiangread.bookshelf.util;

import android.content.Context;

import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.db.bean.BookItem;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.volleynet.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架数据的Json解析转换类
 */
public class ShelfJson {

    /**
     * 解析首推图书Json
     *
     * @param context    上下文
     * @param jsonObject Json数据
     * @return 首推图书列表
     */
    public static List<BookItem> firstRecommend(Context context, JSONObject jsonObject) {
        try {
            String serverNo = jsonObject.getString("ServerNo");
            // Only the code SN000 counts as success. Any other code is handed to
            // NetUtil.getErrorMassage with the context and the method returns null, so callers
            // must handle null as well as an empty list from an empty booklist.
            if (serverNo.equals("SN000")) {
                JSONObject resultData = jsonObject.getJSONObject("ResultData");
                JSONArray booklist = resultData.getJSONArray("booklist");
                List<BookItem> items = new ArrayList<BookItem>();
                for (int i = 0; i < booklist.length(); i++) {
                    JSONObject o = (JSONObject) booklist.get(i);
                    BookItem item = new BookItem();
                    item.id = CommonJsonUtil.getString(o, "id");
                    item.author = CommonJsonUtil.getString(o, "author");
                    item.cover = CommonJsonUtil.getString(o, "cover");
                    item.title = CommonJsonUtil.getString(o, "title");
                    item.updatetime = CommonJsonUtil.getInt(o, "updatetime");
                    item.status = CommonJsonUtil.getInt(o, "status");
                    item.description = CommonJsonUtil.getString(o, "description");
                    // The server key is counts but the book field is chaptercounts; the key type
                    // likewise feeds recommendtype.
                    item.chaptercounts = CommonJsonUtil.getInt(o, "counts");
                    item.recommendtype = CommonJsonUtil.getInt(o, "type");//此类型标志图书推荐类型
                    // Seconds from the millisecond clock, e.g. 5000123 ms becomes 5000; readtime
                    // copies it so the new book sorts as just read under the readtime desc order
                    // used in ShelfUtil.
                    item.addtime = (int) (System.currentTimeMillis() / 1000);
                    item.readtime = item.addtime;
                    // booktype 1 is the value ShelfUtil filters on for online books, while
                    // file2Book uses 0 for local files.
                    item.booktype = 1;
                    items.add(item);
                }
                return items;
            } else {
                NetUtil.getErrorMassage(context, serverNo);
                return null;
            }
        } catch (JSONException e) {
            LogUtils.e("ShelfJson", "首推JSON异常" + e.getMessage());
            return null;
        }
    }

    /**
     * 解析shelf_update数据（直接解析单项数据）
     *
     * @param jsonObject 待解析json对象
     * @return BookItem
     */
    public static BookItem shelfUpdate(JSONObject jsonObject) {
        BookItem item = new BookItem();
        item.id = CommonJsonUtil.getString(jsonObject, "id");
        item.title = CommonJsonUtil.getString(jsonObject, "title");
        item.author = CommonJsonUtil.getString(jsonObject, "author");
        item.cover = CommonJsonUtil.getString(jsonObject, "cover");
        item.status = CommonJsonUtil.getInt(jsonObject, "status");
        item.updatetime = CommonJsonUtil.getInt(jsonObject, "updatetime");
        // This payload uses the key chapterCounts, unlike counts in firstRecommend.
        item.chaptercounts = CommonJsonUtil.getInt(jsonObject, "chapterCounts");
        item.lastchapter = CommonJsonUtil.getString(jsonObject, "lastchapter");
        item.lastchapterpos = CommonJsonUtil.getInt(jsonObject, "lastchapterpos");
        // Server order is shifted down by one and clamped at zero: 3 becomes 2, while 1 and 0 both
        // become 0.
        item.displayorder = CommonJsonUtil.getInt(jsonObject, "displayorder")-1;
        if (item.displayorder<0){
            item.displayorder = 0;
        }
        // addtime is read from the key lasttime, not addtime.
        item.addtime = CommonJsonUtil.getInt(jsonObject,"lasttime");
        item.readtime = CommonJsonUtil.getInt(jsonObject,"readtime");
        item.deleteflag = CommonJsonUtil.getInt(jsonObject, "deleteflag");
        // The update flag is reset, and the book is forced to online type with an empty path,
        // whatever the payload holds.
        item.updateflag = 0;
        item.booktype = 1;
        item.path = "";
        return item;
    }


}
