/*
 * Binds replies that others left on my book comments. Each row shows the replier, the time, my
 * original text with a prefix for where it came from, their reply, and the book title. My text is
 * checked for a #...# chapter reference and styled with EmotionUtils; otherwise it is rendered as
 * HTML with emoji and images. A CommentEntity standing for my text is built per row from the
 * reply's articleid and pid plus the stored user name. It is sent with the reply to
 * CommentDetailActivity, with type 0 from text taps and type 1 from the reply button. The regex,
 * pattern and matcher fields that getView uses are declared below it.
 */
package com.dortetix.xiangread.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.comment.CommentDetailActivity;
import com.dortetix.xiangread.comment.entity.CommentEntity;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.util.EmotionUtils;
import com.dortetix.xiangread.view.UHeadView;
import com.dortetix.xiangread.view.ULevelView;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.UrlImageParser;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReplyBookMessageAdapter extends AppBaseAdapter<CommentEntity> {

    public ReplyBookMessageAdapter(Context mContext, List<CommentEntity> mData) {
        super(mContext, mData);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_usercenter_reply_msg, null);

            holder.head = (UHeadView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.channel = (ImageView) convertView.findViewById(R.id.channel);
            holder.user_level = (ULevelView) convertView.findViewById(R.id.user_level);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.myComment = (TextView) convertView
                    .findViewById(R.id.mycomment);
            holder.replyContent = (TextView) convertView
                    .findViewById(R.id.reply_content);
            holder.bookName = (TextView) convertView
                    .findViewById(R.id.bookname);
            holder.reply = (Button) convertView.findViewById(R.id.reply);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentEntity data = mData.get(position);

        // The avatar is loaded into the image view inside UHeadView. The head and the name each
        // open the replier's profile by data.userid.
        Glide.with(mContext).load(data.logo).into(holder.head.head);
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent userLogin = new Intent(mContext, UserDetailActivity.class).putExtra("userid",
                        data.userid);
                mContext.startActivity(userLogin);
            }
        });
        holder.name.setText(data.username);
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent userLogin = new Intent(mContext, UserDetailActivity.class).putExtra("userid",
                        data.userid);
                mContext.startActivity(userLogin);
            }
        });
        // The channel icon and level badge are unused in this list. They are hidden on every bind
        // so recycled rows stay hidden too.
        holder.channel.setVisibility(View.GONE);
        holder.user_level.setVisibility(View.GONE);
        holder.date.setText(SystemUtils.timeStamp2Date(data.addtime, ""));
        String from = "";
        // fromtype 1 or 2 picks the prefix; any other value leaves it empty.
        if (data.fromtype == 1) {
            from = "来自我的评论：";
        } else if (data.fromtype == 2) {
            from = "来自我的回复：";
        }

        // data.from may hold a chapter reference between # marks. Only the first match is styled.
        // Splitting with limit 2 keeps all text after the first tag (later tags unstyled) in sp[1],
        // and sp[1] exists even when the tag ends the text: "ab#c1#" gives ["ab", ""]. With the
        // default limit it would give ["ab"] only.
        matcher = p.matcher(data.from);
        // matcher.group() returns the first match with its # marks, and that text is handed to
        // getChapterTitleSpan.
        if (matcher.find()) {
            String[] sp = data.from.split(regex, 2);

            SpannableStringBuilder lastBuilder = new SpannableStringBuilder(sp[0]);
            // replace the #...# part with the chapter title span
            lastBuilder.append(EmotionUtils.with(mContext).getChapterTitleSpan(matcher.group()))
                    .append(sp[1]);

            holder.myComment.setText(new SpannableStringBuilder(from).append(lastBuilder));
        } else {
            // Without a chapter reference, my text goes through the same emoji and image pipeline
            // as the reply body below.
            String html = EmotionUtils.with(mContext).handleContent(data.from);
            Spanned span = Html.fromHtml(html, new UrlImageParser(mContext), null);
            EmotionUtils.handleSpan(span);
            holder.myComment
                    .setText(new SpannableStringBuilder(from).append(span));

        }
        // Stands for my comment being replied to: its id is the reply's pid, and its content is
        // the raw data.from text.
        final CommentEntity fromComment = new CommentEntity();
        fromComment.articleid = data.articleid;
        fromComment.id = data.pid;
        // The user name comes from a per-user preferences file whose name ends with the current
        // user's id. If no name is stored, a fixed default name is used.
        SharedPreferences userInfoSP = SPUtils.getSp(mContext,
                "user_info_" + X5Read.getClientUser().getUserId());

        fromComment.username = userInfoSP.getString("username", "香网网友");
        fromComment.content = data.from;
        holder.myComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on my text and on the reply body send identical extras with type 0. Only
                // the reply button differs.
                Intent intent = new Intent(mContext, CommentDetailActivity.class)
                        .putExtra("data", fromComment).putExtra("replyData", data)
                        .putExtra("type", 0);
                mContext.startActivity(intent);
            }
        });

        // The reply body is rendered through handleContent, Html.fromHtml with a UrlImageParser,
        // and handleSpan, in that order.
        String html = EmotionUtils.with(mContext).handleContent(data.content);
        Spanned span = Html.fromHtml(html, new UrlImageParser(mContext), null);
        EmotionUtils.handleSpan(span);
        holder.replyContent.setText(span);
        holder.replyContent.setText(holder.replyContent.getText());


        holder.replyContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentDetailActivity.class)
                        .putExtra("data", fromComment).putExtra("replyData", data)
                        .putExtra("type", 0);
                mContext.startActivity(intent);
            }
        });
        holder.bookName.setText(data.booktitle);
        // Tapping the book title opens the book's detail screen by the reply's articleid.
        holder.bookName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BookDetailActivity.class).putExtra(
                        "articleid", data.articleid);
                mContext.startActivity(intent);
            }
        });
        holder.reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same data and replyData as the text taps, but type 1.
                Intent intent = new Intent(mContext, CommentDetailActivity.class)
                        .putExtra("data", fromComment).putExtra("replyData", data)
                        .putExtra("type", 1);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


    /**
     * Matches a # then one or more characters that are neither @ nor #, then a closing #. In "see
     * #Ch 3# now" it matches "#Ch 3#", while "#a@b#" does not match.
     */
    private String regex = "#[^@#]+?#";
    private Pattern p = Pattern.compile(regex);
    /**
     * Reassigned on every bind, so it only holds the row currently being bound.
     */
    private Matcher matcher;

    class ViewHolder {
        public ULevelView user_level;
        public UHeadView head;
        public ImageView channel;
        public TextView name;
        public TextView date;
        public TextView replyContent;
        public TextView myComment;
        public TextView bookName;
        public Button reply;
    }
}
