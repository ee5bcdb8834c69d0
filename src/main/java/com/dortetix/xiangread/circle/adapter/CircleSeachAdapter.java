/*
 * List adapter for circle search results: each row shows the logo, the follower and topic counts,
 * and the name with the query's characters highlighted. setSearchStr sets the query, which takes
 * effect when rows are next bound. The query is split into single characters, and addChild builds
 * HTML by finding the earliest of them in the name again and again. It escapes the plain text and
 * wraps each match in a pink font tag, and Html.fromHtml renders the result.
 */
package com.dortetix.xiangread.circle.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.circle.entity.Circle;
import com.dortetix.xiangread.view.RoundAngleImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CircleSeachAdapter extends AppBaseAdapter<Circle> {
  /**
   * Held as a field and overwritten on every getView call, so it refers only to the row being
   * bound.
   */
  private ViewHolder holder;
  private String searchStr;

  public CircleSeachAdapter(Context mContext, List<Circle> mData) {
    super(mContext, mData);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = View.inflate(mContext, R.layout.item_circle_info, null);
      holder.icon = (RoundAngleImageView) convertView.findViewById(R.id.icon);
      holder.totalfollow = (TextView) convertView.findViewById(R.id.totalfollow);
      holder.name = (TextView) convertView.findViewById(R.id.name);
      holder.totaltopic = (TextView) convertView.findViewById(R.id.totaltopic);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    Circle bean = mData.get(position);
    Glide.with(mContext).load(bean.logo).placeholder(R.drawable.default_circle_logo).into(holder.icon);
    holder.totalfollow.setText("关注：" + bean.totalfollow);
    holder.totaltopic.setText("主题：" + bean.totaltopic);
    // A null or empty query shows the name as plain text.
    if (searchStr == null || searchStr.isEmpty()) {
      holder.name.setText(bean.name);
    } else {
      // A new list is built for each row because addChild removes entries from it.
      List<String> strList = stringToList(searchStr);//变成集合
      StringBuffer buffer = new StringBuffer();
      //在该方法修改了buffer
      addChild(bean.name, strList, buffer);
      String change = buffer.toString();
      //设置关键字高亮显示
      holder.name.setText(Html.fromHtml(change));
    }
    return convertView;
  }

  /**
   * Splits a string into one-character strings, e.g. "ab" gives ["a", "b"]; an empty string gives
   * an empty list.
   */
  public static List<String> stringToList(String strs) {
    List<String> str = new ArrayList<String>();
    int length = strs.length();
    for (int i = 0; i < length; i++) {
      if (i + 1 <= length) {
        str.add(strs.substring(i, i + 1));
      }
    }
    return str;
  }

  /**
   * Recursive: finds the earliest position in str of any key, escapes the text before it, wraps
   * the match in a font tag, then repeats on the rest. Example: str "cab" with keys [a, b]: "b" is
   * at 2 and "a" at 1, so b=1 and the output is "c", then a tagged "a", then the call on "b" tags
   * "b". The call on "" drops all keys and appends nothing.
   */
  public static StringBuffer addChild(String str, List<String> strList, StringBuffer s1) {
    int b = str.length();
    String sfind = "";
    // The loop runs backwards, so remove(i) does not shift the keys still to be checked.
    for (int i = strList.size() - 1; i >= 0; i--) {
      String key = strList.get(i);
      int a = str.indexOf(key);
      // A key missing from this text is also missing from every later suffix, so dropping it is
      // safe and shortens later passes.
      if (a == -1) {
        strList.remove(i);
      } else if (a < b) {
        b = a;
        sfind = key;
      }
    }
    // b still equal to the length means no key was found, so the rest is escaped and recursion
    // stops.
    if (b == str.length()) {
      s1.append(TextUtils.htmlEncode(str));
    } else {
      s1.append(TextUtils.htmlEncode(str.substring(0, b)));
      s1.append("<font color=#fb7299>" + TextUtils.htmlEncode(str.substring(b, b + sfind.length())) + "</font>");
      addChild(str.substring(b + sfind.length()), strList, s1);
    }
    return s1;
  }

  public void setSearchStr(String str) {
    searchStr = str;
  }

  class ViewHolder {
    public RoundAngleImageView icon;
    public TextView totalfollow;
    public TextView name;
    public TextView totaltopic;
  }
}
