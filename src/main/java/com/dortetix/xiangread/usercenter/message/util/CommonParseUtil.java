/*
 * Turns server JSON into entity objects for the message screens: comment entries, like
 * notifications and reply-to-theme entries. Every scalar value is read through CommonJsonUtil
 * getters. Nested bodies are built by CircleUtil, chosen by a numeric code: 1 or 5 builds a topic,
 * 3 builds an article, and any other value builds a comment. The methods are static and keep no
 * state between calls.
 */
package com.dortetix.xiangread.usercenter.message.util;

import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.comment.entity.CommentEntity;
import com.dortetix.xiangread.usercenter.entity.LikeMeEntity;
import com.dortetix.xiangread.usercenter.entity.ReplyThemeEntity;
import com.dortetix.xiangread.util.CommonJsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonParseUtil {

    /**
     * Parses element i of the array, so callers loop over indices. JSONArray.getJSONObject throws
     * the declared JSONException when i is out of range or the element is not an object.
     */
    public static CommentEntity parseData(JSONArray data, int i)
            throws JSONException {
        JSONObject obj = data.getJSONObject(i);
        CommentEntity entity = new CommentEntity();
        entity.istop = CommonJsonUtil.getInt(obj, "istop");
        entity.likecount = CommonJsonUtil.getInt(obj, "likecount");
        entity.iswap = CommonJsonUtil.getInt(obj, "iswap");
        entity.isread = CommonJsonUtil.getInt(obj, "isread");
        entity.type = CommonJsonUtil.getInt(obj, "type");
        entity.addtime = CommonJsonUtil.getInt(obj, "addtime");
        entity.fromtype = CommonJsonUtil.getInt(obj, "fromtype");
        // The server key is level, not userlevel.
        entity.userlevel = CommonJsonUtil.getInt(obj, "level");
        entity.islong = CommonJsonUtil.getInt(obj, "islong");
        entity.status = CommonJsonUtil.getInt(obj, "status");
        entity.isfine = CommonJsonUtil.getInt(obj, "isfine");
        entity.replycount = CommonJsonUtil.getInt(obj, "replycount");
        entity.pread = CommonJsonUtil.getInt(obj, "pread");
        entity.floor = CommonJsonUtil.getInt(obj, "floor");
        entity.lowcount = CommonJsonUtil.getInt(obj, "lowcount");
        entity.userid = CommonJsonUtil.getString(obj, "userid");
        entity.booktitle = CommonJsonUtil.getString(obj, "booktitle");
        entity.from = CommonJsonUtil.getString(obj, "from");
        entity.id = CommonJsonUtil.getString(obj, "id");
        entity.title = CommonJsonUtil.getString(obj, "title");
        entity.toname = CommonJsonUtil.getString(obj, "toname");
        entity.puid = CommonJsonUtil.getString(obj, "puid");
        entity.logo = CommonJsonUtil.getString(obj, "logo");
        entity.articleid = CommonJsonUtil.getString(obj, "articleid");
        entity.pid = CommonJsonUtil.getString(obj, "pid");
        entity.content = CommonJsonUtil.getString(obj, "content");
        entity.touid = CommonJsonUtil.getString(obj, "touid");
        entity.relateid = CommonJsonUtil.getString(obj, "relateid");
        // has only checks whether the key exists, so a nickname key is preferred even when its
        // value is null. username is used only when that key is absent.
        if (obj.has("nickname"))
            entity.username = CommonJsonUtil.getString(obj, "nickname");
        else
            entity.username = CommonJsonUtil.getString(obj, "username");
        return entity;
    }

    /**
     * 我的消息中赞我的实体
     **/

    public static LikeMeEntity parseMessage(JSONObject obj) {
        // The flat fields are read first. Then type decides which single nested field is filled,
        // and the other two stay unset.
        LikeMeEntity entity = new LikeMeEntity();
        entity.type = CommonJsonUtil.getInt(obj, "type");
        entity.touid = CommonJsonUtil.getString(obj, "touid");
        entity.uid = CommonJsonUtil.getString(obj, "uid");
        entity.aid = CommonJsonUtil.getInt(obj, "aid");
        entity.gid = CommonJsonUtil.getInt(obj, "gid");
        entity.tid = CommonJsonUtil.getInt(obj, "tid");
        entity.cid = CommonJsonUtil.getInt(obj, "cid");
        entity.addtime = CommonJsonUtil.getInt(obj, "addtime");
        entity.isread = CommonJsonUtil.getInt(obj, "isread");
        entity.status = CommonJsonUtil.getInt(obj, "status");
        entity.clicleName = CommonJsonUtil.getString(obj, "clicleName");
        entity.nickname = CommonJsonUtil.getString(obj, "nickname");
        entity.logo = CommonJsonUtil.getString(obj, "logo");

        // The praise object is read once and passed to exactly one builder. For example, type 5
        // fills topic, 3 fills article and 2 fills tcomment.
        JSONObject json = CommonJsonUtil.getJSONObject(obj, "praise");
        if (entity.type == 1 || entity.type == 5) {
            entity.topic = CircleUtil.createTopic(json);
        } else if (entity.type == 3) {
            entity.article = CircleUtil.createArticle(json);
        } else {
            entity.tcomment = CircleUtil.createComment(json);
        }
        return entity;
    }

    public static ReplyThemeEntity parseReplyTheme(JSONObject obj) {
        // reply is always parsed as a comment, whatever sort says. body follows the same code
        // mapping as parseMessage, with each branch reading body for itself.
        ReplyThemeEntity entity = new ReplyThemeEntity();

        entity.sort = CommonJsonUtil.getInt(obj, "sort");
        entity.reply = CircleUtil.createComment(CommonJsonUtil.getJSONObject(obj, "reply"));
        if (entity.sort == 1 || entity.sort == 5) {
            entity.topic = CircleUtil.createTopic(CommonJsonUtil.getJSONObject(obj, "body"));

        } else if (entity.sort == 3) {
            entity.article = CircleUtil.createArticle(CommonJsonUtil.getJSONObject(obj, "body"));
        } else {
            entity.comment = CircleUtil.createComment(CommonJsonUtil.getJSONObject(obj, "body"));
        }

        return entity;
    }
}
