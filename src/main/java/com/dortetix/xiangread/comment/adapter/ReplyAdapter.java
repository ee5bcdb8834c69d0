/*
 * Renders each reply of one parent CommentEntity as a single TextView built from concatenated
 * spans: a clickable user name, an origin icon, the reply content and a grey timestamp. The
 * content reads ": text" when the reply answers the parent directly, and "回复了" plus the target
 * name otherwise. Tapping the name opens that user's profile. Tapping the content opens the reply
 * keyboard inside CommentDetailActivity, opens CommentDetailActivity from any other screen, or
 * opens login when logged out. Rows are read live from commentData.replyList, so that list must be
 * non-null for as long as the adapter is in use.
 */
package com.dortetix.xiangread.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.comment.CommentDetailActivity;
import com.dortetix.xiangread.comment.entity.CommentEntity;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.EmotionUtils;
import com.dortetix.xiangread.view.CommentKeyBoard;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.UrlImageParser;

public class ReplyAdapter extends BaseAdapter {
    private Context mContext;
    private CommentEntity commentData;

    public ReplyAdapter(Context context, CommentEntity commentData) {
        mContext = context;
        this.commentData = commentData;
    }

    @Override
    public int getCount() {
        // Throws if replyList is null; CommentAdapter creates this adapter only for a non-null,
        // non-empty list.
        return commentData.replyList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentData.replyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is the id, since replies carry no other stable key here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_item_comment, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            holder.text = (TextView) convertView.findViewById(R.id.textview);
            // Set once per inflated row so the ClickableSpans below receive taps; without it the
            // name and content would not respond.
            holder.text.setMovementMethod(LinkMovementMethod.getInstance());

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CommentEntity entity = commentData.replyList.get(position);

        SpannableStringBuilder nameSpan = getClickableNameSpan(entity.username, entity);//评论者用户名

        String avator = "";
        // iswap picks the origin img tag: 0 and 1 share one image, 2 another, and 3 and every
        // other value share a third; UrlImageParser resolves the src and handleSpan post-processes
        // the result.
        if (entity.iswap == 0 || entity.iswap == 1) {// 网页端
            avator += "&nbsp;<img src='2131099805'/>&nbsp;";
        } else if (entity.iswap == 2) {// wap端
            avator += "&nbsp;<img src='2131099808'/>&nbsp;";
        } else if (entity.iswap == 3) {// 手机端
            avator += "&nbsp;<img src='2131099806'/>&nbsp;";
        } else {// 其他
            avator += "&nbsp;<img src='2131099806'/>&nbsp;";
        }
        Spanned spanAvator = Html.fromHtml(avator, new UrlImageParser(mContext), null);
        EmotionUtils.handleSpan(spanAvator);

        String content = "";
        // relateid equal to the parent id means a direct reply to the parent comment; otherwise
        // the target's toname is shown. relateid must be non-null, and toname and content are
        // htmlEncoded so their text is not read as markup.
        if (entity.relateid.equals(commentData.id)) {// 直接回复当前评论
        	content = "<font size='" + SystemUtils.sp2px(mContext, 12.0F) + "'" + "color='#484848'>" + "&nbsp;:&nbsp;" + EmotionUtils.
        			with(mContext).handleContent(TextUtils.htmlEncode(entity.content))
                    + "</font>&nbsp;";
        } else {
            content = "<font size='" + SystemUtils.sp2px(mContext, 12.0F) + "'" + "color='#484848'>" + "回复了" + TextUtils.htmlEncode(entity.toname) + "&nbsp;:&nbsp;" + EmotionUtils
    				.with(mContext).handleContent(TextUtils.htmlEncode(entity.content))
                    + "</font>&nbsp;";
        }

        Spanned spanContent = Html.fromHtml(content, new UrlImageParser(mContext), null);
        EmotionUtils.handleSpan(spanContent);
        // The whole content, prefix included, becomes one clickable region.
        SpannableStringBuilder contentSpan = getClickableContentSpan(spanContent, position, parent);

        String time = "";
        time = SystemUtils.transferSeconds(entity.addtime);
        // Timestamp in grey at the same 12sp-derived size; it has no click span.
        String date = "<font size='" + SystemUtils.sp2px(mContext, 12.0F) + "' color='#c3c3c3'>" + time + "</font>";
        Spanned spanDate = Html.fromHtml(date);

        SpannableStringBuilder text = new SpannableStringBuilder();
        // Display order: name, origin icon, content, date.
        text.append(nameSpan).append(spanAvator).append(contentSpan).append(spanDate);
        holder.text.setText(new SpannableString(text));
        holder.text.setText(holder.text.getText());

        return convertView;
    }

    class ViewHolder {
        public LinearLayout itemLayout;
        public TextView text;
    }

    /**
     * Wraps the whole name in a NameClickable that opens UserDetailActivity for that reply's
     * userid.
     */
    private SpannableStringBuilder getClickableNameSpan(String name, final CommentEntity replyData) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UserDetailActivity.class).putExtra("userid", replyData.userid);
                mContext.startActivity(intent);
            }
        };
        SpannableStringBuilder builder = new SpannableStringBuilder(name);
        builder.setSpan(new NameClickable(listener), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * The listener stores the position and looks up replyList.get(position) at tap time, so the
     * list must not shrink between binding and the tap.
     */
    private SpannableStringBuilder getClickableContentSpan(CharSequence content, final int position, final ViewGroup parent) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (X5Read.getClientUser().isLogin()) {
                    // Inside CommentDetailActivity the existing keyboard is focused, hinted with
                    // the reply author's name and opened, and that reply becomes the reply target;
                    // elsewhere CommentDetailActivity is started with the parent, the reply and
                    // type 1. The login intent here carries no backfrom extra.
                    if(mContext instanceof CommentDetailActivity){
                        CommentDetailActivity activity = (CommentDetailActivity) mContext;
                        CommentKeyBoard keyBoard = activity.getKeyBoard();
                        keyBoard.getEditText().requestFocus();
                        keyBoard.getEditText().setHint("回复 " + commentData.replyList.get(position).username);
                        keyBoard.openKeyboard();
                        activity.setRelpyData(commentData.replyList.get(position));
                    }else{
                        Intent intent = new Intent(mContext, CommentDetailActivity.class);
                        intent.putExtra("data", commentData);
                        intent.putExtra("replyData", commentData.replyList.get(position));
                        intent.putExtra("type", 1);
                        mContext.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        };
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        builder.setSpan(new ContentClickable(listener), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Name span: draws pink at 12sp with no underline and forwards taps to the stored listener.
     */
    class NameClickable extends ClickableSpan implements View.OnClickListener {
        private View.OnClickListener mListener;

        public NameClickable(View.OnClickListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#fb7fa3"));
            ds.setTextSize(SystemUtils.sp2px(mContext, 12.0F));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Content span: same behaviour as NameClickable but dark grey, matching the font colour set in
     * the content HTML.
     */
    class ContentClickable extends ClickableSpan implements View.OnClickListener {
        private View.OnClickListener mListener;

        public ContentClickable(View.OnClickListener listener) {
            this.mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#484848"));
            ds.setTextSize(SystemUtils.sp2px(mContext, 12.0F));
            ds.setUnderlineText(false);
        }
    }

}
