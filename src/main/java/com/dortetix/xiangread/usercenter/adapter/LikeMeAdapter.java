/*
 * Binds notifications that someone liked my content into rows showing the liker's avatar, name,
 * time, a label for what was liked, and the liked content, and routes taps to the matching detail
 * screen. The entity's type drives each step. Types 1 and 5 come from a topic, type 3 from an
 * article, and types 2, 4 and 6 from a comment whose text fillContent renders with emoji and
 * inline images. The same type decides whether the circle name row is shown and which activity and
 * extras a row tap builds. The layout is the same one the reply-message list uses, so its reply
 * button, channel icon and level badge are hidden here.
 */
package com.dortetix.xiangread.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.circle.ArticleDetailActivity;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.circle.TopicCommentDetailActivity;
import com.dortetix.xiangread.circle.TopicDetailActivity;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.usercenter.entity.LikeMeEntity;
import com.dortetix.xiangread.util.EmotionUtils;
import com.dortetix.xiangread.view.UHeadView;
import com.dortetix.xiangread.view.ULevelView;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.UrlImageParser;

import java.util.List;

public class LikeMeAdapter extends AppBaseAdapter<LikeMeEntity> {


    public LikeMeAdapter(
            Context context, List<LikeMeEntity> mData) {
        super(context, mData);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with no parent, so the row's root gets default layout params.
            convertView = View.inflate(mContext, R.layout.item_usercenter_reply_msg, null);
            holder.parent = (LinearLayout) convertView.findViewById(R.id.parent);
            holder.line = convertView.findViewById(R.id.line);
            holder.reply_user = (LinearLayout) convertView.findViewById(R.id.reply_user);
            holder.head = (UHeadView) convertView.findViewById(R.id.head);
            holder.from = (ImageView) convertView.findViewById(R.id.from);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.reply_content = (TextView) convertView
                    .findViewById(R.id.reply_content);
            holder.myComment = (TextView) convertView
                    .findViewById(R.id.mycomment);
            holder.circleName = (TextView) convertView
                    .findViewById(R.id.bookname);
            holder.reply = (Button) convertView.findViewById(R.id.reply);
            holder.channel = (ImageView) convertView.findViewById(R.id.channel);
            holder.user_level = (ULevelView) convertView.findViewById(R.id.user_level);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LikeMeEntity data = mData.get(position);
        // These views belong to the shared layout but are unused for likes. Hiding them on every
        // bind also hides them on recycled rows.
        holder.reply.setVisibility(View.GONE);

        holder.channel.setVisibility(View.GONE);
        holder.user_level.setVisibility(View.GONE);

        // The avatar is loaded into the image view inside UHeadView, not into the custom view
        // itself.
        Glide.with(mContext).load(data.logo).into(holder.head.head);
        holder.name.setText(data.nickname);

        holder.date.setText(SystemUtils.timeStamp2Date(data.addtime, ""));
        String from = "";
        // Types 1 and 5 read data.topic, type 3 reads data.article, and types 2, 4 and 6 read
        // data.tcomment. That object must be non-null for its type. For any other type the label
        // stays empty and myComment is not set in this pass.
        switch (data.type) {
            case 1:
                from = "赞了我的主题";
                holder.myComment.setText(data.topic.title);
                break;
            case 2:
                from = "赞了我的评论";
                fillContent(holder, data);
                break;
            case 3:
                from = "赞了我的文章";
                holder.myComment.setText(data.article.title);

                break;
            case 4:
                from = "赞了我的评论";
                fillContent(holder, data);
                break;
            case 5:
                from = "赞了我的动态";
                holder.myComment.setText(data.topic.title);
                break;
            case 6:
                from = "赞了我的评论";
                fillContent(holder, data);
                break;
            default:
                break;
        }
        holder.reply_content.setText(from);
        holder.reply_user.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The profile screen gets the liker's uid under the "userid" key.
                Intent userLogin = new Intent(mContext, UserDetailActivity.class).putExtra("userid",
                        data.uid);
                mContext.startActivity(userLogin);

            }
        });
        // only topic likes and topic comment likes show the circle they came from
        if (data.type == 1 || data.type == 2) {

            holder.circleName.setVisibility(View.VISIBLE);
            // The topic's groupName is used when topic is present; otherwise the comment's
            // groupName is used. A type 2 entry therefore needs tcomment whenever topic is null.
            String name = data.topic == null ? data.tcomment.groupName : data.topic.groupName;
            holder.circleName.setText(name);
            holder.from.setVisibility(View.VISIBLE);
            holder.from.setBackgroundResource(R.drawable.topic_origin_icon_circle);
            // With the circle row visible, the divider's top margin is set to 0. The else branch
            // sets 10dp converted to pixels. Both branches write the margin because recycled rows
            // keep the old params.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.line
                    .getLayoutParams();
            params.topMargin = 0;
            holder.line.setLayoutParams(params);
        } else {
            holder.from.setVisibility(View.GONE);
            holder.circleName.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.line
                    .getLayoutParams();
            params.topMargin = SystemUtils.dp2px(mContext, 10f);
            holder.line.setLayoutParams(params);
        }
        // The listener is attached on every row but acts only for types 1 and 2, the rows where
        // the name is visible. It opens the circle by the entity's own gid, not the topic's.
        holder.circleName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.type == 1 || data.type == 2) {
                    Intent intent = new Intent(mContext, CircleDetailActivity.class);
                    intent.putExtra("gid", data.gid);
                    mContext.startActivity(intent);
                }
            }
        });
        holder.parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The intent starts with no component, and each type branch sets the target and
                // extras. The sort extra differs by branch: 1 for types 1 and 2, 5 for types 5 and
                // 6, and 3 for type 4. TopicDetailActivity and TopicCommentDetailActivity are each
                // shared by several types.
                Intent intent = new Intent();
                if (data.type == 1) {
                    intent.setClass(mContext, TopicDetailActivity.class);
                    intent.putExtra("sort", 1);
                    intent.putExtra("gid", data.topic.gid);
                    intent.putExtra("tid", data.topic._id);
                    intent.putExtra("re", 0);
                } else if (data.type == 5) {
                    intent.setClass(mContext, TopicDetailActivity.class);
                    intent.putExtra("sort", 5);
                    intent.putExtra("uid", data.topic.userid);
                    intent.putExtra("tid", data.topic._id);
                    intent.putExtra("re", 0);
                } else if (data.type == 3) {
                    intent.setClass(mContext, ArticleDetailActivity.class);
                    intent.putExtra("uid", data.article.userid);
                    intent.putExtra("aid", data.article.id);
                } else if (data.type == 2) {
                    intent.setClass(mContext, TopicCommentDetailActivity.class);
                    intent.putExtra("sort", 1);
                    intent.putExtra("cid", data.cid);
                    intent.putExtra("gid", data.tcomment.gid);
                    intent.putExtra("tid", data.tcomment.tid);
                } else if (data.type == 4) {
                    intent.setClass(mContext, TopicCommentDetailActivity.class);
                    intent.putExtra("sort", 3);
                    intent.putExtra("cid", data.cid);
                    // Concatenating with "" sends the uid extra as a String for types 4 and 6.
                    // Type 5 puts topic.userid with its own type.
                    intent.putExtra("uid", data.tcomment.did + "");
                    intent.putExtra("aid", data.tcomment.aid);
                } else if (data.type == 6) {
                    intent.setClass(mContext, TopicCommentDetailActivity.class);
                    intent.putExtra("sort", 5);
                    intent.putExtra("cid", data.cid);
                    intent.putExtra("uid", data.tcomment.did + "");
                    intent.putExtra("tid", data.tcomment.tid);
                }
                // For a type that no branch handles, the component stays null and the tap does
                // nothing.
                if (intent.getComponent() != null) {
                    mContext.startActivity(intent);
                }

            }

        });
        return convertView;
    }

    /**
     * Turns the comment text into HTML with EmotionUtils.handleContent, then parses it with
     * Html.fromHtml, which asks the UrlImageParser for the drawable of each img tag. The resulting
     * spans are passed to EmotionUtils.handleSpan before display. It reads data.tcomment, so it is
     * only called for the comment types.
     */
    private void fillContent(ViewHolder holder, LikeMeEntity data) {
        String html = EmotionUtils.with(mContext).handleContent(data.tcomment.content);
        Spanned span = Html.fromHtml(html, new UrlImageParser(mContext), null);
        EmotionUtils.handleSpan(span);
        holder.myComment.setText(span);
    }

    class ViewHolder {
        public ULevelView user_level;
        public UHeadView head;
        public ImageView channel, from;
        public TextView name;
        public TextView date;
        public TextView reply_content;
        public TextView myComment;
        public TextView circleName;
        public Button reply;
        public LinearLayout parent, reply_user;
        public View line;
    }
}
