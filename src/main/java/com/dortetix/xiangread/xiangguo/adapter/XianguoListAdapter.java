/*
 * Builds the rows of a topic feed list from Topic entities and handles taps and like toggles on
 * them. getItemViewType picks one of four row layouts from the topic's type and image count, plus
 * a fifth placeholder row when the list is empty. getView inflates or reuses a row, caches its
 * views in a ViewHolder, binds every field, and attaches a fresh InnerOnClick bound to that topic
 * and holder. InnerOnClick opens detail screens by view id, or sends a like request whose success
 * callback flips the topic's like state in place and calls notifyDataSetChanged to redraw. The
 * hosting Context must be a BaseFragmentActivity.
 */
package com.dortetix.xiangread.xiangguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.base.BaseFragmentActivity;
import com.dortetix.xiangread.circle.ArticleDetailActivity;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.circle.PictureBrowserActivity;
import com.dortetix.xiangread.circle.TopicDetailActivity;
import com.dortetix.xiangread.circle.entity.Topic;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.util.EmotionUtils;
import com.dortetix.xiangread.view.UHeadView;
import com.dortetix.xiangread.view.ULevelView;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.utils.UrlImageParser;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.List;

import org.json.JSONObject;

/**
 * Works on the mData list and mContext that AppBaseAdapter supplies. Row views are cached per view
 * type, so each layout is bound only by the switch branch that matches its type.
 */
public class XianguoListAdapter extends AppBaseAdapter<Topic> {

	private LayoutInflater inflater;
	/**
	 * Used only to call hideProgress when a like request finishes.
	 */
	private BaseFragmentActivity act;

	public XianguoListAdapter(Context context, List<Topic> data) {
		super(context, data);
		inflater = LayoutInflater.from(context);
		// Precondition: the adapter must be created with a BaseFragmentActivity. Any other Context
		// makes this cast throw ClassCastException.
		act = (BaseFragmentActivity) context;
	}

	/**
	 * These values index the view types and must stay in the range 0 to getViewTypeCount() - 1,
	 * because ListView recycles convertViews per type index.
	 */
	private static final int TYPE_TOPIC_WORD = 0;
	private static final int TYPE_TOPIC_2_PHOTO = 1;
	private static final int TYPE_TOPIC_3_PHOTO = 2;
	private static final int TYPE_TOPIC_ARTICLE = 3;
	private static final int TYPE_EMPTY_DATA = 4;

	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants (0 through 4). If it is smaller, ListView gets
		// a type index outside its recycler range.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// When the list is empty, getCount reports one row, so position 0 would be out of range
		// for mData. Checking first sends that row to the placeholder layout.
		if (mData.size() == 0) {
			return TYPE_EMPTY_DATA;
		}
		Topic entity = mData.get(position);
		// Only type 2 counts as an article. Every other type value is split by image count, so a
		// non-article topic needs a non-null image list.
		if (entity.type == 2) {
			return TYPE_TOPIC_ARTICLE;
		} else {
			int size = entity.image.size();
			if (size == 0) {
				return TYPE_TOPIC_WORD;
			}
			// One or two images share a layout. Three or more use the three-image layout, which
			// shows only the first three; for example, five images give TYPE_TOPIC_3_PHOTO and
			// load indices 0 to 2.
			if (size == 1 || size == 2) {
				return TYPE_TOPIC_2_PHOTO;
			} else {
				return TYPE_TOPIC_3_PHOTO;
			}
		}
	}

	@Override
	public int getCount() {
		// Reporting one row instead of zero makes the ListView call getView once, and
		// getItemViewType turns that call into the "no data" message row.
		if (mData.size() == 0) {
			return 1;
		}
		return super.getCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Because the type comes from getItemViewType, a non-null convertView in each branch was
		// built by the same branch, so its tag is the matching ViewHolder.
		final int type = getItemViewType(position);
		switch (type) {
		// 无图
		case TYPE_TOPIC_WORD:
			// Views are looked up only when a row is first inflated. Later binds read them from
			// the tag, which avoids repeated findViewById calls while scrolling.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_xianguo_topic_with_no_image, null);
				holder.head = (UHeadView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.user_level = (ULevelView) convertView.findViewById(R.id.user_level);
				holder.topic_fine = (ImageView) convertView.findViewById(R.id.best_tag);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				// Required for the clickable book-link spans that parseBookLink adds to content;
				// without it the spans show but ignore taps.
				holder.content.setMovementMethod(LinkMovementMethod.getInstance());
				holder.origin_info = (LinearLayout) convertView.findViewById(R.id.origin_info);
				holder.origin_icon = (ImageView) convertView.findViewById(R.id.origin_icon);
				holder.origin_name = (TextView) convertView.findViewById(R.id.origin_name);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.reply = (RelativeLayout) convertView.findViewById(R.id.reply);
				holder.reply_num = (TextView) convertView.findViewById(R.id.reply_count);
				holder.like = (RelativeLayout) convertView.findViewById(R.id.like);
				holder.cb_like = (CheckBox) convertView.findViewById(R.id.cb_like);
				holder.like_num = (TextView) convertView.findViewById(R.id.like_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Topic topic1 = mData.get(position);
			// A new listener is built on every bind. On a recycled row it replaces the previous
			// topic's listener, so taps always act on the topic now shown.
			InnerOnClick listener1 = new InnerOnClick(topic1, holder);
			holder.head.setOnClickListener(listener1);
			holder.name.setOnClickListener(listener1);
			holder.origin_info.setOnClickListener(listener1);
			holder.reply.setOnClickListener(listener1);
			holder.like.setOnClickListener(listener1);
			// The avatar is loaded into the image view held inside UHeadView's head field, not
			// into the UHeadView itself.
			Glide.with(mContext).load(topic1.logo).into(holder.head.head);
			holder.user_level.setLevel(topic1.level);
			holder.name.setText(topic1.nickname);

			// Recycled rows keep the last topic's view state. That is why each visibility, enabled
			// or checked property is set in both branches rather than only when it differs from
			// the layout default.
			if (topic1.isfine == 0) {
				holder.topic_fine.setVisibility(View.GONE);
			} else {
				holder.topic_fine.setVisibility(View.VISIBLE);
			}

			holder.title.setText(topic1.title);
			if (TextUtils.isEmpty(topic1.content)) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				// Emoticon markup is handled first and the result parsed as HTML, with
				// UrlImageParser fetching inline images. The cast relies on Html.fromHtml
				// returning a SpannableStringBuilder, which parseBookLink then edits in place.
				SpannableStringBuilder sb = (SpannableStringBuilder) Html.fromHtml(
						EmotionUtils.with(mContext).handleContent(topic1.content), new UrlImageParser(mContext),
						null);
				CircleUtil.parseBookLink(mContext, sb, sb.toString(), true);
				holder.content.setText(sb);
			}

			// A sort of 1 marks a topic posted in a group: the origin shows the group name and
			// taps open the circle. Any other sort is treated as a personal post that links to the
			// author's page.
			if (topic1.sort == 1) {
				Glide.with(mContext).load(R.drawable.topic_origin_icon_circle).into(holder.origin_icon);
				holder.origin_name.setText(topic1.groupName);
				holder.origin_info.setEnabled(true);
			} else {
				Glide.with(mContext).load(R.drawable.topic_origin_icon_person).into(holder.origin_icon);
				holder.origin_name.setText(topic1.nickname + "的个人主页");
				// The origin link is disabled when the author is the signed-in user and the list
				// is already inside a UserDetailActivity. This stops a tap from stacking another
				// UserDetailActivity for that user.
				if (X5Read.getClientUser().getUserId().equals(topic1.userid)
						&& (mContext instanceof UserDetailActivity)) {
					holder.origin_info.setEnabled(false);
				} else {
					holder.origin_info.setEnabled(true);
				}
			}

			// Shows the last reply time when there is one (greater than 0); otherwise it falls
			// back to the creation time.
			if (topic1.lastreplytime > 0) {
				holder.date.setText(SystemUtils.transferSeconds(topic1.lastreplytime));
			} else {
				holder.date.setText(SystemUtils.transferSeconds(topic1.addtime));
			}

			// A zero count shows a text label in place of "0". The checkbox mirrors islike, where
			// any non-zero value counts as liked.
			if (topic1.likecount > 0) {
				holder.like_num.setText(String.valueOf(topic1.likecount));
			} else {
				holder.like_num.setText("喜欢");
			}
			if (topic1.islike == 0) {
				holder.cb_like.setChecked(false);
			} else {
				holder.cb_like.setChecked(true);
			}

			if (topic1.commentcount > 0) {
				holder.reply_num.setText(String.valueOf(topic1.commentcount));
			} else {
				holder.reply_num.setText("回复");
			}
			break;
		// 一或两张图
		case TYPE_TOPIC_2_PHOTO:
			if (convertView == null) {
				holder = new ViewHolder();
				// This layout adds two image views to the word layout. For a single image, img2 is
				// hidden and img1 is sized differently once layout is known.
				convertView = inflater.inflate(R.layout.item_xianguo_topic_with_2_image, null);
				holder.head = (UHeadView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.user_level = (ULevelView) convertView.findViewById(R.id.user_level);
				holder.topic_fine = (ImageView) convertView.findViewById(R.id.best_tag);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.content.setMovementMethod(LinkMovementMethod.getInstance());
				holder.img1 = (ImageView) convertView.findViewById(R.id.imageview_1);
				holder.img2 = (ImageView) convertView.findViewById(R.id.imageview_2);
				holder.origin_info = (LinearLayout) convertView.findViewById(R.id.origin_info);
				holder.origin_icon = (ImageView) convertView.findViewById(R.id.origin_icon);
				holder.origin_name = (TextView) convertView.findViewById(R.id.origin_name);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.reply = (RelativeLayout) convertView.findViewById(R.id.reply);
				holder.reply_num = (TextView) convertView.findViewById(R.id.reply_count);
				holder.like = (RelativeLayout) convertView.findViewById(R.id.like);
				holder.cb_like = (CheckBox) convertView.findViewById(R.id.cb_like);
				holder.like_num = (TextView) convertView.findViewById(R.id.like_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Topic topic2 = mData.get(position);
			InnerOnClick listener2 = new InnerOnClick(topic2, holder);
			holder.head.setOnClickListener(listener2);
			holder.name.setOnClickListener(listener2);
			holder.origin_info.setOnClickListener(listener2);
			holder.reply.setOnClickListener(listener2);
			holder.like.setOnClickListener(listener2);
			Glide.with(mContext).load(topic2.logo).into(holder.head.head);
			holder.user_level.setLevel(topic2.level);
			holder.name.setText(topic2.nickname);

			if (topic2.isfine == 0) {
				holder.topic_fine.setVisibility(View.GONE);
			} else {
				holder.topic_fine.setVisibility(View.VISIBLE);
			}

			holder.title.setText(topic2.title);
			if (TextUtils.isEmpty(topic2.content)) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				SpannableStringBuilder sb = (SpannableStringBuilder) Html.fromHtml(
						EmotionUtils.with(mContext).handleContent(topic2.content), new UrlImageParser(mContext),
						null);
				CircleUtil.parseBookLink(mContext, sb, sb.toString(), true);
				holder.content.setText(sb);
			}

			// img2 gets a listener only when it is shown. The hidden case needs none because a
			// GONE view receives no taps.
			holder.img1.setOnClickListener(listener2);
			if (topic2.image.size() == 1) {
				holder.img2.setVisibility(View.GONE);
				Glide.with(mContext).load(topic2.image.get(0).getUrl()).placeholder(R.drawable.default_circle_logo)
						.into(holder.img1);
			} else {
				holder.img2.setVisibility(View.VISIBLE);
				holder.img2.setOnClickListener(listener2);
				Glide.with(mContext).load(topic2.image.get(0).getUrl()).placeholder(R.drawable.default_circle_logo)
						.into(holder.img1);
				Glide.with(mContext).load(topic2.image.get(1).getUrl()).placeholder(R.drawable.default_circle_logo)
						.into(holder.img2);
			}

			// The anonymous layout listener can capture only effectively final locals, so the
			// holder is copied here.
			final ViewHolder holder1 = holder;
			holder.img1.getViewTreeObserver()
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {

							// Removing itself on the first call means the resize runs once per
							// bind. Without this it would run on every layout pass of the tree,
							// and setLayoutParams itself triggers another layout.
							holder1.img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);

							if (topic2.image.size() == 1) {
								LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder1.img1.getLayoutParams();
								// Image widths are known only after layout, so heights are set
								// here. One image is shown at a 2:1 ratio; for example, a width of
								// 600 px gives a height of 300.
								lp.height = (holder1.img1.getWidth()) / 2;
								holder1.img1.setLayoutParams(lp);
							} else {
								LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder1.img1.getLayoutParams();
								// With two images, both get img1's width as their height, so both
								// show as squares of equal size.
								lp.height = holder1.img1.getWidth();
								holder1.img1.setLayoutParams(lp);
								LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder1.img2.getLayoutParams();
								lp2.height = holder1.img1.getWidth();
								holder1.img2.setLayoutParams(lp2);
							}
						}
					});

			if (topic2.sort == 1) {
				Glide.with(mContext).load(R.drawable.topic_origin_icon_circle).into(holder.origin_icon);
				holder.origin_name.setText(topic2.groupName);
				holder.origin_info.setEnabled(true);
			} else {
				Glide.with(mContext).load(R.drawable.topic_origin_icon_person).into(holder.origin_icon);
				holder.origin_name.setText(topic2.nickname + "的个人主页");
				if (X5Read.getClientUser().getUserId().equals(topic2.userid)
						&& (mContext instanceof UserDetailActivity)) {
					holder.origin_info.setEnabled(false);
				} else {
					holder.origin_info.setEnabled(true);
				}
			}

			if (topic2.lastreplytime > 0) {
				holder.date.setText(SystemUtils.transferSeconds(topic2.lastreplytime));
			} else {
				holder.date.setText(SystemUtils.transferSeconds(topic2.addtime));
			}

			if (topic2.likecount > 0) {
				holder.like_num.setText(String.valueOf(topic2.likecount));
			} else {
				holder.like_num.setText("喜欢");
			}
			if (topic2.islike == 0) {
				holder.cb_like.setChecked(false);
			} else {
				holder.cb_like.setChecked(true);
			}

			if (topic2.commentcount > 0) {
				holder.reply_num.setText(String.valueOf(topic2.commentcount));
			} else {
				holder.reply_num.setText("回复");
			}
			break;
		// 三张图
		case TYPE_TOPIC_3_PHOTO:
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_xianguo_topic_with_3_image, null);
				holder.head = (UHeadView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.user_level = (ULevelView) convertView.findViewById(R.id.user_level);
				holder.topic_fine = (ImageView) convertView.findViewById(R.id.best_tag);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.content.setMovementMethod(LinkMovementMethod.getInstance());
				holder.img1 = (ImageView) convertView.findViewById(R.id.imageview_1);
				holder.img2 = (ImageView) convertView.findViewById(R.id.imageview_2);
				holder.img3 = (ImageView) convertView.findViewById(R.id.imageview_3);
				holder.origin_info = (LinearLayout) convertView.findViewById(R.id.origin_info);
				holder.origin_icon = (ImageView) convertView.findViewById(R.id.origin_icon);
				holder.origin_name = (TextView) convertView.findViewById(R.id.origin_name);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.reply = (RelativeLayout) convertView.findViewById(R.id.reply);
				holder.reply_num = (TextView) convertView.findViewById(R.id.reply_count);
				holder.like = (RelativeLayout) convertView.findViewById(R.id.like);
				holder.cb_like = (CheckBox) convertView.findViewById(R.id.cb_like);
				holder.like_num = (TextView) convertView.findViewById(R.id.like_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Topic topic3 = mData.get(position);
			InnerOnClick listener3 = new InnerOnClick(topic3, holder);
			holder.head.setOnClickListener(listener3);
			holder.name.setOnClickListener(listener3);
			holder.origin_info.setOnClickListener(listener3);
			holder.reply.setOnClickListener(listener3);
			holder.like.setOnClickListener(listener3);
			Glide.with(mContext).load(topic3.logo).into(holder.head.head);
			holder.user_level.setLevel(topic3.level);
			holder.name.setText(topic3.nickname);

			if (topic3.isfine == 0) {
				holder.topic_fine.setVisibility(View.GONE);
			} else {
				holder.topic_fine.setVisibility(View.VISIBLE);
			}

			// The title visibility is set to VISIBLE on every bind so a recycled row always shows
			// it.
			holder.title.setVisibility(View.VISIBLE);
			holder.title.setText(topic3.title);
			if (TextUtils.isEmpty(topic3.content)) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				SpannableStringBuilder sb = (SpannableStringBuilder) Html.fromHtml(
						EmotionUtils.with(mContext).handleContent(topic3.content), new UrlImageParser(mContext),
						null);
				CircleUtil.parseBookLink(mContext, sb, sb.toString(), true);
				holder.content.setText(sb);
			}

			holder.img1.setOnClickListener(listener3);
			holder.img2.setOnClickListener(listener3);
			holder.img3.setOnClickListener(listener3);
			// Indices 0 to 2 are always present here, because getItemViewType chooses this type
			// only for three or more images.
			Glide.with(mContext).load(topic3.image.get(0).getUrl()).placeholder(R.drawable.default_circle_logo)
					.into(holder.img1);
			Glide.with(mContext).load(topic3.image.get(1).getUrl()).placeholder(R.drawable.default_circle_logo)
					.into(holder.img2);
			Glide.with(mContext).load(topic3.image.get(2).getUrl()).placeholder(R.drawable.default_circle_logo)
					.into(holder.img3);

			final ViewHolder holder3 = holder;
			holder.img1.getViewTreeObserver()
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {

							holder3.img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);

							// Each image height is set to its own measured width to make square
							// thumbnails. img3 is given the same params object as img2, so it
							// takes img2's height.
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder3.img1.getLayoutParams();
							lp.height = holder3.img1.getWidth();
							holder3.img1.setLayoutParams(lp);
							LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder3.img2.getLayoutParams();
							lp2.height = holder3.img2.getWidth();
							holder3.img2.setLayoutParams(lp2);
							holder3.img3.setLayoutParams(lp2);
						}
					});

			if (topic3.sort == 1) {
				Glide.with(mContext).load(R.drawable.topic_origin_icon_circle).into(holder.origin_icon);
				holder.origin_name.setText(topic3.groupName);
				holder.origin_info.setEnabled(true);
			} else {
				Glide.with(mContext).load(R.drawable.topic_origin_icon_person).into(holder.origin_icon);
				holder.origin_name.setText(topic3.nickname + "的个人主页");
				if (X5Read.getClientUser().getUserId().equals(topic3.userid)
						&& (mContext instanceof UserDetailActivity)) {
					holder.origin_info.setEnabled(false);
				} else {
					holder.origin_info.setEnabled(true);
				}
			}

			if (topic3.lastreplytime > 0) {
				holder.date.setText(SystemUtils.transferSeconds(topic3.lastreplytime));
			} else {
				holder.date.setText(SystemUtils.transferSeconds(topic3.addtime));
			}

			if (topic3.likecount > 0) {
				holder.like_num.setText(String.valueOf(topic3.likecount));
			} else {
				holder.like_num.setText("喜欢");
			}
			if (topic3.islike == 0) {
				holder.cb_like.setChecked(false);
			} else {
				holder.cb_like.setChecked(true);
			}

			if (topic3.commentcount > 0) {
				holder.reply_num.setText(String.valueOf(topic3.commentcount));
			} else {
				holder.reply_num.setText("回复");
			}
			break;
		// 文章
		case TYPE_TOPIC_ARTICLE:
			if (convertView == null) {
				holder = new ViewHolder();
				// The article layout adds a card with a title, date, view count and cover image.
				// The whole card opens the article.
				convertView = inflater.inflate(R.layout.item_xianguo_topic_with_article, null);
				holder.head = (UHeadView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.user_level = (ULevelView) convertView.findViewById(R.id.user_level);
				holder.topic_fine = (ImageView) convertView.findViewById(R.id.best_tag);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.content.setMovementMethod(LinkMovementMethod.getInstance());
				holder.article_info = (FrameLayout) convertView.findViewById(R.id.article_info);
				holder.article_title = (TextView) convertView.findViewById(R.id.article_title);
				holder.article_date = (TextView) convertView.findViewById(R.id.article_date);
				holder.article_uv = (TextView) convertView.findViewById(R.id.article_uv);
				holder.article_cover = (ImageView) convertView.findViewById(R.id.article_cover);
				holder.origin_info = (LinearLayout) convertView.findViewById(R.id.origin_info);
				holder.origin_icon = (ImageView) convertView.findViewById(R.id.origin_icon);
				holder.origin_name = (TextView) convertView.findViewById(R.id.origin_name);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.reply = (RelativeLayout) convertView.findViewById(R.id.reply);
				holder.reply_num = (TextView) convertView.findViewById(R.id.reply_count);
				holder.like = (RelativeLayout) convertView.findViewById(R.id.like);
				holder.cb_like = (CheckBox) convertView.findViewById(R.id.cb_like);
				holder.like_num = (TextView) convertView.findViewById(R.id.like_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Topic topic4 = mData.get(position);
			InnerOnClick listener4 = new InnerOnClick(topic4, holder);
			holder.head.setOnClickListener(listener4);
			holder.name.setOnClickListener(listener4);
			holder.origin_info.setOnClickListener(listener4);
			holder.reply.setOnClickListener(listener4);
			holder.like.setOnClickListener(listener4);
			Glide.with(mContext).load(topic4.logo).into(holder.head.head);
			holder.user_level.setLevel(topic4.level);
			holder.name.setText(topic4.nickname);

			if (topic4.isfine == 0) {
				holder.topic_fine.setVisibility(View.GONE);
			} else {
				holder.topic_fine.setVisibility(View.VISIBLE);
			}

			holder.title.setText(topic4.title);
			if (TextUtils.isEmpty(topic4.content)) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
				SpannableStringBuilder sb = (SpannableStringBuilder) Html.fromHtml(
						EmotionUtils.with(mContext).handleContent(topic4.content), new UrlImageParser(mContext),
						null);
				CircleUtil.parseBookLink(mContext, sb, sb.toString(), true);
				holder.content.setText(sb);
			}

			holder.article_info.setOnClickListener(listener4);
			holder.article_title.setText(topic4.article.title);
			// The card date comes from the topic's own addtime, not from the article, and is
			// formatted as a calendar date. The view count is always hidden.
			holder.article_date.setText(SystemUtils.timeStamp2Date(topic4.addtime, "yyyy-MM-dd"));
			holder.article_uv.setVisibility(View.GONE);
			Glide.with(mContext).load(topic4.article.cover).placeholder(R.drawable.default_circle_logo)
					.into(holder.article_cover);

			if (topic4.sort == 1) {
				Glide.with(mContext).load(R.drawable.topic_origin_icon_circle).into(holder.origin_icon);
				holder.origin_name.setText(topic4.groupName);
				holder.origin_info.setEnabled(true);
			} else {
				Glide.with(mContext).load(R.drawable.topic_origin_icon_person).into(holder.origin_icon);
				holder.origin_name.setText(topic4.nickname + "的个人主页");
				if (X5Read.getClientUser().getUserId().equals(topic4.userid)
						&& (mContext instanceof UserDetailActivity)) {
					holder.origin_info.setEnabled(false);
				} else {
					holder.origin_info.setEnabled(true);
				}
			}

			if (topic4.lastreplytime > 0) {
				holder.date.setText(SystemUtils.transferSeconds(topic4.lastreplytime));
			} else {
				holder.date.setText(SystemUtils.transferSeconds(topic4.addtime));
			}

			if (topic4.likecount > 0) {
				holder.like_num.setText(String.valueOf(topic4.likecount));
			} else {
				holder.like_num.setText("喜欢");
			}
			if (topic4.islike == 0) {
				holder.cb_like.setChecked(false);
			} else {
				holder.cb_like.setChecked(true);
			}

			if (topic4.commentcount > 0) {
				holder.reply_num.setText(String.valueOf(topic4.commentcount));
			} else {
				holder.reply_num.setText("回复");
			}
			break;
		case TYPE_EMPTY_DATA:
			if (convertView == null) {
				// The placeholder row has no ViewHolder. Its text view is looked up and its
				// message set on every bind.
				convertView = inflater.inflate(R.layout.item_xianguo_topic_with_no_data, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.info);
			tv.setText("围观啦，赶紧发表自己的主题吧♪(＾∀＾●)ﾉ");
			break;
		}
		return convertView;
	}

	/**
	 * Holds the views of all four topic layouts in one shape. Only the fields whose ids exist in
	 * the inflated layout are filled; the rest stay null, so a branch must touch only the fields
	 * of its own layout.
	 */
	private class ViewHolder {
		public UHeadView head;
		public TextView name;
		public ULevelView user_level;
		public ImageView topic_fine;
		public TextView title;
		public TextView content;
		public FrameLayout article_info;
		public TextView article_title;
		public TextView article_date;
		public TextView article_uv;
		public ImageView article_cover;
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		private LinearLayout origin_info;
		public ImageView origin_icon;
		public TextView origin_name;
		public TextView date;
		public RelativeLayout reply;
		public TextView reply_num;
		public RelativeLayout like;
		public CheckBox cb_like;
		public TextView like_num;
	}

	/**
	 * Handles the tappable views of one bound row. It branches on the id of the view tapped, so
	 * the same ids must be used across the layouts.
	 */
	private class InnerOnClick implements android.view.View.OnClickListener {

		public InnerOnClick(Topic topic1, ViewHolder holder) {
			this.topic = topic1;
			this.holder = holder;
		}

		/**
		 * The holder is kept so the like handler can disable and re-enable the like area of the
		 * row that was tapped.
		 */
		private ViewHolder holder;
		private Topic topic;

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// Ids that are not listed, such as those of the title or content views, fall through
			// and do nothing.
			switch (v.getId()) {
			case R.id.head:
			case R.id.name:
				intent.setClass(mContext, UserDetailActivity.class);
				intent.putExtra("userid", topic.userid);
				mContext.startActivity(intent);
				break;
			case R.id.origin_info:
				// This mirrors the origin text set in getView: group topics open the circle by
				// gid, and others open the author's user page.
				if (topic.sort == 1) {
					intent.setClass(mContext, CircleDetailActivity.class);
					intent.putExtra("gid", topic.gid);
				} else {
					intent.setClass(mContext, UserDetailActivity.class);
					intent.putExtra("userid", topic.userid);
				}
				mContext.startActivity(intent);
				break;
			case R.id.imageview_1:
				intent.setClass(mContext, PictureBrowserActivity.class);
				// Each image view sends the whole image list plus its own index, 0 to 2, so the
				// browser opens on the tapped picture.
				intent.putExtra("datas", topic.image);
				intent.putExtra("position", 0);
				mContext.startActivity(intent);
				break;
			case R.id.imageview_2:
				intent.setClass(mContext, PictureBrowserActivity.class);
				intent.putExtra("datas", topic.image);
				intent.putExtra("position", 1);
				mContext.startActivity(intent);
				break;
			case R.id.imageview_3:
				intent.setClass(mContext, PictureBrowserActivity.class);
				intent.putExtra("datas", topic.image);
				intent.putExtra("position", 2);
				mContext.startActivity(intent);
				break;
			case R.id.article_info:
				intent.setClass(mContext, ArticleDetailActivity.class);
				intent.putExtra("uid", topic.article.userid);
				intent.putExtra("aid", topic.article.id);
				mContext.startActivity(intent);
				break;
			case R.id.reply:
				intent.setClass(mContext, TopicDetailActivity.class);
				// The detail screen gets the sort and topic id, and re is set to 1. Group topics
				// add the gid and the entrence flag; personal topics add the author's userid.
				intent.putExtra("sort", topic.sort);
				intent.putExtra("tid", topic._id);
				intent.putExtra("re", 1);
				if (topic.sort == 1) {
					intent.putExtra("gid", topic.gid);
					intent.putExtra("entrence", true);
				} else {
					intent.putExtra("uid", topic.userid);
				}
				mContext.startActivity(intent);
				break;
			case R.id.like:
				// The like area is disabled until a response or an error arrives, so repeated taps
				// cannot send overlapping toggle requests. Both callbacks re-enable it.
				holder.like.setEnabled(false);
				likeTopic(topic, holder);
				break;
			}
		}

		/** 点赞和取消点赞 **/
		private void likeTopic(final Topic entity, final ViewHolder v) {

			// Success requires ServerNo "SN000" and a status of 1 in ResultData. Other outcomes
			// leave the topic's like state unchanged and report the server's message.
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					v.like.setEnabled(true);
					act.hideProgress();
					String ServerNo = CommonJsonUtil.getString(response, "ServerNo");
					if (ServerNo.equals("SN000")) {
						JSONObject ResultData = CommonJsonUtil.getJSONObject(response, "ResultData");
						if (CommonJsonUtil.getInt(ResultData, "status") == 1) {
							// The like state is flipped locally instead of being read back from
							// the server. For example, islike 0 with likecount 4 becomes islike 1
							// with likecount 5, and unliking undoes it.
							if (entity.islike == 0) {
								entity.islike = 1;
								entity.likecount++;
							} else {
								entity.islike = 0;
								entity.likecount--;
							}
							// This redraws the visible rows from mData, which updates the checkbox
							// and the count label of the changed topic.
							notifyDataSetChanged();
						} else {
							String info = CommonJsonUtil.getString(ResultData, "info");
							// When the server gives no info text, a generic "unknown error"
							// message is shown instead.
							ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
						}
					} else {
						// Server codes other than "SN000" are handed to NetUtil, which turns the
						// code into its error message.
						NetUtil.getErrorMassage(mContext, ServerNo);
					}
				}
			};
			// On a network failure the topic is left unchanged; the control is re-enabled so the
			// user can retry.
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					v.like.setEnabled(true);
					act.hideProgress();
					ToastUtil.showToast("网络异常");
				}
			};
			// Group topics go through topicManage, keyed by gid, and personal topics go through
			// dynamicManage, keyed by userid. The operation code is 10 when the topic is currently
			// liked and 9 when it is not.
			if (entity.sort == 1) {
				RequestInterface.topicManage(entity.gid, entity._id, entity.islike != 0 ? 10 : 9, listener,
						errorListener);
			} else {
				RequestInterface.dynamicManage(entity.userid, entity._id, entity.islike != 0 ? 10 : 9, listener,
						errorListener);
			}
		}
	}
}
