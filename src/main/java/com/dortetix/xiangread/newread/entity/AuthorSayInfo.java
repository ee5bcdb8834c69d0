/*
 * Parses an author's note from JSON and derives a book ID from the note text.
 */
package com.dortetix.xiangread.newread.entity;

import android.text.TextUtils;

import com.dortetix.xiangread.newutil.JSONUtil;

import org.json.JSONObject;

public class AuthorSayInfo {
    public String bookId;
    public String author;
    public String logo;
    public String say;

    public boolean isEmpty() {
        return TextUtils.isEmpty(say);
    }

    public void parseEntityWithJsonInfo(JSONObject obj){
        if(obj != null){
            author = JSONUtil.getString(obj, "author");
            logo = JSONUtil.getString(obj, "logo");
            say = JSONUtil.getString(obj, "sayword");
            //获取bookid
            int first = say.lastIndexOf("/") + 1;
            int last = say.lastIndexOf(".");
            if(first != 0 && last != -1 && first < last){
                bookId = say.substring(first, last);
            }
        }
    }
}
