/*
 * Binds the rows of a reply-notification list: each ReplyThemeEntity shows the replier's avatar,
 * name and time, a quote of the user's own content that was replied to, and the reply text. The
 * integer sort field (1 to 6) decides what is quoted, the prefix in front of it, and which screen
 * each click target opens with which extras. Rows are recycled through a ViewHolder kept as the
 * view tag, so any view one sort hides must be shown again by the other branch. Both texts pass
 * through EmotionUtils and Html.fromHtml with a UrlImageParser so that emoticons and inline images
 * become spans.
 */
package com.dortetix.xiangread.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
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
import com.dortetix.xiangread.usercenter.entity.ReplyThemeEntity;
import com.dortetix.xiangread.util.EmotionUtils;
import com.dortetix.xiangread.view.UHeadView;
import com.dortetix.xiangread.view.ULevelView;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.UrlImageParser;

import java.util.List;

public class ReplyThemeAdapter extends AppBaseAdapter<ReplyThemeEntity> {
	public ReplyThemeAdapter(Context context, List<ReplyThemeEntity> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when none is passed in for recycling; its child lookups are
		// cached in the holder once, and later binds read them back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_usercenter_reply_msg, null);
			holder.parent = (LinearLayout)view.findViewById(R.id.parent);
			holder.head = (UHeadView) view.findViewById(R.id.head);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.channel = (ImageView) view.findViewById(R.id.channel);
			holder.user_level = (ULevelView) view.findViewById(R.id.user_level);
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.myComment = (TextView) view.findViewById(R.id.mycomment);
			holder.replyContent = (TextView)view.findViewById(R.id.reply_content);
			holder.circleName = (TextView) view.findViewById(R.id.bookname);
			holder.reply = (Button) view.findViewById(R.id.reply);
			holder.from = (ImageView)view.findViewById(R.id.from);
			holder.line = view.findViewById(R.id.line);
			holder.reply_user = (LinearLayout)view.findViewById(R.id.reply_user);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// These two views belong to the shared row layout and are hidden on every bind, so a
		// recycled row never shows them.
		holder.channel.setVisibility(View.GONE);
		holder.user_level.setVisibility(View.GONE);
		
		// The entity is final because the click listeners below capture it; each bind installs new
		// listeners on the recycled views, replacing the ones from the row that used them before.
		final ReplyThemeEntity data = mData.get(i);
		// The replier's logo URL is loaded by Glide into the image held in the head view's own
		// head field.
		Glide.with(mContext).load(data.reply.logo).into(holder.head.head);
		holder.name.setText(data.reply.nickname);
		holder.date.setText(SystemUtils.timeStamp2Date(data.reply.addtime, null));

		// Sorts 1 and 2 (circle topics) show the circle name and origin icon and give the divider
		// no top margin; every other sort hides both and sets a 10dp margin. Both branches must
		// set the margin, because a recycled view still carries the previous row's value.
		if(data.sort == 1 ||data.sort == 2){//我评论的主题，回复我的评论
			holder.circleName.setVisibility(View.VISIBLE);
			// The circle name is taken from the topic when one is present, otherwise from the
			// comment, so a sort 2 entity without a topic needs a comment.
			String circleName = (data.topic == null)?data.comment.groupName:data.topic.groupName;
			holder.circleName.setText(circleName);
			holder.from.setVisibility(View.VISIBLE);
			holder.from.setBackgroundResource(R.drawable.topic_origin_icon_circle);
			LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams)holder.line.getLayoutParams();
			layoutParams.topMargin = 0;
			holder.line.setLayoutParams(layoutParams);
		}else{
			holder.from.setVisibility(View.GONE);
			holder.circleName.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams =  (LinearLayout.LayoutParams)holder.line.getLayoutParams();
			layoutParams.topMargin = SystemUtils.dp2px(mContext,10);
			holder.line.setLayoutParams(layoutParams);
		}
		// Both start empty, so a sort outside 1 to 6 shows no prefix and quotes an empty string.
		String myComment = "";
		String prefix = "";
		// Sorts 1 and 5 quote topic.title, sort 3 quotes article.title, and sorts 2, 4 and 6 quote
		// comment.content with the same prefix. Each branch reads a different sub-object, so an
		// entity must carry the one its sort needs.
		if(data.sort == 1){ //我评论的主题
			myComment = data.topic.title;
			prefix = "评论我的主题：";
		}else if(data.sort == 2)	{//回复我的评论
			myComment = data.comment.content;
			prefix = "回复我的评论：";
		}else if(data.sort == 3)	{//我评论的文章
			myComment = data.article.title;
			prefix = "评论我的文章：";
		}else if(data.sort == 4)	{//回复我的文章评论
			myComment = data.comment.content;
			prefix = "回复我的评论：";
		}else if(data.sort == 5)	{//动态评论我的
			myComment = data.topic.title;
			prefix = "评论我的动态：";
		}else if(data.sort == 6)	{//回复我的动态评论
			myComment = data.comment.content;
			prefix = "回复我的评论：";
		}

		// Emoticon markup is converted first, then the HTML is parsed with UrlImageParser
		// resolving image tags, and the result goes through EmotionUtils.handleSpan before it is
		// shown.
		Spanned content = Html.fromHtml(EmotionUtils.with(mContext).handleContent(myComment), new UrlImageParser(mContext), null);
		EmotionUtils.handleSpan(content);
		// The plain prefix goes first and the parsed spans are appended after it, so the spans
		// keep their ranges, shifted by the prefix length.
		holder.myComment.setText(new SpannableStringBuilder(prefix).append(content));
		holder.myComment
				.setText(holder.myComment.getText());

		Spanned content1 = Html.fromHtml(EmotionUtils.with(mContext).handleContent(data.reply.content), new UrlImageParser(mContext), null);
		EmotionUtils.handleSpan(content1);
		holder.replyContent.setText(content1);
		holder.replyContent
				.setText(holder.replyContent.getText());

		// Tapping the quote opens its source: sorts 1 and 5 go to the topic detail, 3 to the
		// article detail, and 2, 4 and 6 to the comment detail with cid set to the reply's pid.
		// The target's "sort" extra is 1, 3 or 5 for the topic, article and feed families.
		holder.myComment.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				Intent intent = new Intent();
				if(data.sort == 1){ //我评论的主题
					intent.setClass(mContext, TopicDetailActivity.class);
					intent.putExtra("sort",1);
					intent.putExtra("gid",data.topic.gid);
					intent.putExtra("tid",data.topic._id);
					intent.putExtra("re",0);
				}else if(data.sort == 5)	{//动态评论我的
					intent.setClass(mContext, TopicDetailActivity.class);
					intent.putExtra("sort",5);
					intent.putExtra("uid",data.topic.userid);
					intent.putExtra("tid",data.topic._id);
					intent.putExtra("re",0);
				}else if(data.sort == 3)	{//我评论的文章
					intent.setClass(mContext, ArticleDetailActivity.class);
					intent.putExtra("uid",data.article.userid);
					intent.putExtra("aid",data.article.id);
				}else if(data.sort == 2)	{//回复我的评论
					intent.setClass(mContext, TopicCommentDetailActivity.class);
					intent.putExtra("sort",1);
					intent.putExtra("cid",data.reply.pid);
					intent.putExtra("gid",data.comment.gid);
					intent.putExtra("tid",data.comment.tid);
				}else if(data.sort == 4)	{//回复我的文章评论
					intent.setClass(mContext, TopicCommentDetailActivity.class);
					intent.putExtra("sort",3);
					intent.putExtra("cid",data.reply.pid);
					// did is concatenated with an empty string, so this uid extra is sent as a
					// String.
					intent.putExtra("uid",data.comment.did+"");
					intent.putExtra("aid",data.comment.aid);
				}else if(data.sort == 6)	{//回复我的动态评论
					intent.setClass(mContext, TopicCommentDetailActivity.class);
					intent.putExtra("sort",5);
					intent.putExtra("cid",data.reply.pid);
					intent.putExtra("uid",data.comment.did+"");
					intent.putExtra("tid",data.comment.tid);
				}
				// The component is still null only when no branch matched, so an unknown sort
				// opens nothing.
				if (intent.getComponent() != null) {
					mContext.startActivity(intent);
				}
            }
        });

		// A tap on the whole row opens the comment detail with re=0. cid starts as reply.pid, and
		// for sorts 1, 3 and 5 it is replaced by reply._id, since a later putExtra with the same
		// key overwrites the earlier one. Unlike the quote click, this always starts the activity,
		// even for an unknown sort, with only re and cid set.
		holder.parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TopicCommentDetailActivity.class);
				intent.putExtra("re",0);//0不是回复，1回复
				intent.putExtra("cid",data.reply.pid);
				if(data.sort == 1){ //我评论的主题  回复我的主题评论
					intent.putExtra("sort",1);
					intent.putExtra("cid",data.reply._id);
					intent.putExtra("gid",data.topic.gid);
					intent.putExtra("tid",data.topic._id);
				}else if(data.sort == 2)	{//回复我的评论
					intent.putExtra("sort",1);
					intent.putExtra("gid",data.comment.gid);
					intent.putExtra("tid",data.comment.tid);
				}else if(data.sort == 3)	{//我评论的文章  回复我的文章评论
					intent.putExtra("sort",3);
					intent.putExtra("cid",data.reply._id);
					intent.putExtra("uid",data.article.userid);
					intent.putExtra("aid",data.article.id);
				}else if(data.sort == 4)	{//回复我的文章评论
					intent.putExtra("sort",3);
					intent.putExtra("uid",data.comment.did+"");
					intent.putExtra("aid",data.comment.aid);
				}else if(data.sort == 5)	{//动态评论我的  回复我的动态评论
					intent.putExtra("sort",5);
					intent.putExtra("cid",data.reply._id);
					intent.putExtra("uid",data.topic.userid);
					intent.putExtra("tid",data.topic._id);
				}else if(data.sort == 6)	{//回复我的动态评论
					intent.putExtra("sort",5);
					intent.putExtra("uid",data.comment.did+"");
					intent.putExtra("tid",data.comment.tid);
				}
				mContext.startActivity(intent);
			}
		});

		holder.circleName.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				// Sort 1 takes the circle id from the topic and every other sort from the comment;
				// the listener is set on every row, but the name is visible only for sorts 1 and
				// 2.
				int gid = data.sort == 1?data.topic.gid:data.comment.gid;
				Intent intent = new Intent(mContext, CircleDetailActivity.class).putExtra("gid", gid);
				mContext.startActivity(intent);
            }
        });

		// The replier's area opens that user's profile, keyed by the reply's userid.
		holder.reply_user.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				Intent intent = new Intent(mContext, UserDetailActivity.class).putExtra("userid", data.reply.userid);
				mContext.startActivity(intent);
            }
        });

		// The reply button is shown on every bind and sends the same extras as the row click,
		// except that re=1 opens the detail in reply mode; the two blocks must change together.
		holder.reply.setVisibility(View.VISIBLE);
		holder.reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TopicCommentDetailActivity.class);
				intent.putExtra("re",1);//0不是回复，1回复
				intent.putExtra("cid",data.reply.pid);
				if(data.sort == 1){ //我评论的主题  回复我的主题评论
					intent.putExtra("sort",1);
					intent.putExtra("cid",data.reply._id);
					intent.putExtra("gid",data.topic.gid);
					intent.putExtra("tid",data.topic._id);
				}else if(data.sort == 2)	{//回复我的评论
					intent.putExtra("sort",1);
					intent.putExtra("gid",data.comment.gid);
					intent.putExtra("tid",data.comment.tid);
				}else if(data.sort == 3)	{//我评论的文章  回复我的文章评论
					intent.putExtra("sort",3);
					intent.putExtra("cid",data.reply._id);
					intent.putExtra("uid",data.article.userid);
					intent.putExtra("aid",data.article.id);
				}else if(data.sort == 4)	{//回复我的文章评论
					intent.putExtra("sort",3);
					intent.putExtra("uid",data.comment.did+"");
					intent.putExtra("aid",data.comment.aid);
				}else if(data.sort == 5)	{//动态评论我的  回复我的动态评论
					intent.putExtra("sort",5);
					intent.putExtra("cid",data.reply._id);
					intent.putExtra("uid",data.topic.userid);
					intent.putExtra("tid",data.topic._id);
				}else if(data.sort == 6)	{//回复我的动态评论
					intent.putExtra("sort",5);
					intent.putExtra("uid",data.comment.did+"");
					intent.putExtra("tid",data.comment.tid);
				}
				mContext.startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * Holds the child views of one inflated row; an instance lives in the row's tag for as long as
	 * that view is recycled.
	 */
	class ViewHolder {
		public UHeadView head;
		public TextView name;
		public ImageView channel;
		public ULevelView user_level;
		public TextView date;
		public TextView myComment;
		public TextView replyContent;
		public TextView circleName;
		public Button reply;
		public ImageView from;
		public View line;
		public LinearLayout parent;
		public LinearLayout reply_user;


	}
}
