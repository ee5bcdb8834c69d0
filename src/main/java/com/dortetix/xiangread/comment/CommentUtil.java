/*
 * Turns a JSON array of notice objects into a list of CommentNotice, one per element in array
 * order. Each field is read through CommonJsonUtil. The user name comes from "nickname" when that
 * key exists, otherwise from "username".
 */
package com.dortetix.xiangread.comment;

import com.dortetix.xiangread.comment.entity.CommentNotice;
import com.dortetix.xiangread.util.CommonJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentUtil {
    public static List<CommentNotice> getCommentNotices(JSONArray array) {
        List<CommentNotice> noticeList = new ArrayList<>();

        try {
            // A null array throws a NullPointerException here, which the catch below does not
            // handle.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);

                CommentNotice notice = new CommentNotice();
                notice.id = CommonJsonUtil.getString(jsonObject, "id");
                notice.userid = CommonJsonUtil.getString(jsonObject,"userid");
                notice.content = CommonJsonUtil.getString(jsonObject,"content");
                notice.addtime = CommonJsonUtil.getInt(jsonObject,"addtime");
                notice.logo = CommonJsonUtil.getString(jsonObject,"logo");
              
                // Only the key's presence is tested, so a "nickname" key with an empty value still
                // wins over "username".
                if (jsonObject.has("nickname"))
                    notice.username = CommonJsonUtil.getString(jsonObject,"nickname");
                else
                    notice.username = CommonJsonUtil.getString(jsonObject,"username");

                noticeList.add(notice);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return noticeList;
    }
}
