/*
 * Binds a list of circle topics to list rows, picking one of four row layouts per topic: an
 * article card, a text-only post, a post with one or two pictures, or a post with three or more.
 * getItemViewType picks the layout from the topic's type and picture count. getView then inflates
 * or reuses a row of that kind through a ViewHolder, fills in author, badges, title, HTML content,
 * dates and counters, and attaches one ClickListener per row. The listener routes taps by view id
 * to user, topic, article or picture screens, or to likeTopic, which calls the server and, on
 * success, flips the topic's like state in place and refreshes the list.
 */
package com.dortetix.xiangread.circle.adapter;

import android.app.Activity;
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
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.base.BaseFragmentActivity;
import com.dortetix.xiangread.circle.ArticleDetailActivity;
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
 * Rows are rebuilt from mData on every getView call, so changes made to Topic objects in the list
 * show up after notifyDataSetChanged.
 */
public class TopicAdapter extends AppBaseAdapter<Topic> {

    /**
     * View type codes returned by getItemViewType; they run 0 to 3, so each stays below the count
     * of 4 from getViewTypeCount, which the list view needs to keep one recycle pool per type.
     */
    private final static int NO_IMAGE = 0; //没有图片
    private final static int TWO_IMAGE = 1; //一到两张图片
    private final static int MORE_IMAGE = 2; //三张及以上图片
    private final static int ARTICLE = 3; //文章


    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;

    /**
     * The same object as the context, held as BaseFragmentActivity so the adapter can call
     * overridePendingTransition and hideProgress on it.
     */
    private BaseFragmentActivity act;

    /**
     * The context must be a BaseFragmentActivity; any other class makes the cast throw
     * ClassCastException during construction.
     */
    public TopicAdapter(Context context, List<Topic> data) {
        super(context, data);
        act = (BaseFragmentActivity) context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Each case follows the same steps: reuse or inflate the row for its type, attach a click
     * listener for the current topic, then set every view from the topic. Views that vary per
     * topic are set on each branch, as visible or gone and checked or not, because a recycled row
     * still carries the previous topic's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list view only hands back a convertView of the same type, so the holder read from
        // its tag always has the fields this case needs; the text-only holder never fills img1 to
        // img3 or the article fields.
        switch (getItemViewType(position)) {
            case ARTICLE:
                ViewHolder holder;
                // Views are looked up once per inflated row and cached in the holder, which is
                // stored as the view's tag.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_topic_with_article, null);
                    holder.head = (UHeadView) convertView.findViewById(R.id.head);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.user_level = (ULevelView) convertView.findViewById(R.id.user_level);
                    holder.host_tag = (ULevelView) convertView.findViewById(R.id.host_tag);
                    holder.funs_level = (ImageView) convertView.findViewById(R.id.funs_level);
                    holder.topic_fine = (ImageView) convertView.findViewById(R.id.best_tag);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());//设置其可点击
                    holder.article_info = (FrameLayout) convertView.findViewById(R.id.article_info);
                    holder.article_title = (TextView) convertView.findViewById(R.id.article_title);
                    holder.article_date = (TextView) convertView.findViewById(R.id.article_date);
                    holder.article_uv = (TextView) convertView.findViewById(R.id.article_uv);
                    holder.article_cover = (ImageView) convertView.findViewById(R.id.article_cover);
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
                // Topics are read by position from the shared list, so the position must be within
                // mData's current size.
                final Topic articleTopic = mData.get(position);

                // A fresh listener on each bind replaces the one on the recycled views, so taps
                // act on the topic now shown rather than the one the row held before.
                ClickListener articleListener = new ClickListener(articleTopic, holder);
                holder.article_info.setOnClickListener(articleListener);
                holder.head.setOnClickListener(articleListener);
                holder.name.setOnClickListener(articleListener);
                holder.reply.setOnClickListener(articleListener);
                holder.like.setOnClickListener(articleListener);

                //图片
                Glide.with(mContext).load(articleTopic.logo).into(holder.head.head);
                holder.user_level.setLevel(articleTopic.level);
                // Roles of 2 and above are passed on to the tag view unchanged; 0, 1 and negative
                // roles all collapse to type 0.
                if (articleTopic.role >= 2) {
                    holder.host_tag.setTextType(articleTopic.role);
                } else {
                    holder.host_tag.setTextType(0);
                }
                holder.funs_level.setVisibility(View.GONE);
                holder.name.setText(articleTopic.nickname);
                if (articleTopic.isfine == 0) {
                    holder.topic_fine.setVisibility(View.GONE);
                } else {
                    holder.topic_fine.setVisibility(View.VISIBLE);
                }
                holder.title.setText(articleTopic.title);
                // Empty or null content hides the text view entirely instead of leaving a blank
                // line.
                if (TextUtils.isEmpty(articleTopic.content)) {
                    holder.content.setVisibility(View.GONE);
                } else {
                    holder.content.setVisibility(View.VISIBLE);
                    // Content runs through EmotionUtils first, then through Html.fromHtml with
                    // UrlImageParser as the image getter for img tags. The cast relies on fromHtml
                    // returning a SpannableStringBuilder, which parseBookLink then edits in place
                    // before the text is shown.
                    SpannableStringBuilder contentSpannable = (SpannableStringBuilder) Html.fromHtml(
                            EmotionUtils.with(mContext).handleContent(articleTopic.content),
                            new UrlImageParser(mContext), null);
                    // parseBookLink receives both the spannable and its plain text, so span
                    // positions it finds in the string line up with the spannable.
                    CircleUtil.parseBookLink(mContext, contentSpannable, contentSpannable.toString(), true);
                    holder.content.setText(contentSpannable);
                }
                holder.article_title.setText(articleTopic.article.title);
                // The article date comes from the topic's addtime, not from the article, formatted
                // as year-month-day.
                holder.article_date.setText(SystemUtils.timeStamp2Date(articleTopic.addtime, "yyyy-MM-dd"));
                holder.article_uv.setVisibility(View.GONE);
                // Unlike the avatar load, this load sets a placeholder that is shown while the
                // cover is fetched.
                Glide.with(mContext).load(articleTopic.article.cover).placeholder(R.drawable.default_circle_logo).into(holder.article_cover);
                // The footer time shows the last reply time when one exists; a value of 0 or below
                // means there is no reply yet and falls back to the post time.
                if (articleTopic.lastreplytime > 0) {
                    holder.date.setText(SystemUtils.transferSeconds(articleTopic.lastreplytime));
                } else {
                    holder.date.setText(SystemUtils.transferSeconds(articleTopic.addtime));
                }


                // Zero or negative counts show a word label instead of a number, e.g. likecount 0
                // shows the like label and likecount 12 shows "12".
                if (articleTopic.likecount > 0) {
                    holder.like_num.setText(String.valueOf(articleTopic.likecount));
                } else {
                    holder.like_num.setText("喜欢");
                }

                // The checkbox mirrors islike, and any nonzero value counts as liked.
                if (articleTopic.islike == 0) {
                    holder.cb_like.setChecked(false);
                } else {
                    holder.cb_like.setChecked(true);
                }

                if (articleTopic.commentcount > 0) {
                    holder.reply_num.setText(String.valueOf(articleTopic.commentcount));
                } else {
                    holder.reply_num.setText("回复");
                }

                break;
            // Row for three or more pictures. getItemViewType only sends non-article topics with
            // at least three images here, so get(0) to get(2) stay in range.
            case MORE_IMAGE:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_topic_with_3_image, null);
                    holder.head = (UHeadView) convertView.findViewById(R.id.head);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.user_level = (ULevelView) convertView.findViewById(R.id.user_level);
                    holder.host_tag = (ULevelView) convertView.findViewById(R.id.host_tag);
                    holder.funs_level = (ImageView) convertView.findViewById(R.id.funs_level);
                    holder.topic_fine = (ImageView) convertView.findViewById(R.id.best_tag);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());//设置其可点击
                    holder.img1 = (ImageView) convertView.findViewById(R.id.imageview_1);
                    holder.img2 = (ImageView) convertView.findViewById(R.id.imageview_2);
                    holder.img3 = (ImageView) convertView.findViewById(R.id.imageview_3);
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
                // Final copies so the anonymous layout listener below can reach this holder.
                final ViewHolder holderMore = holder;
                final Topic topicM = mData.get(position);

                // One listener covers the three picture cells as well as head, name, reply and
                // like.
                ClickListener lsM = new ClickListener(topicM, holderMore);
                holderMore.head.setOnClickListener(lsM);
                holderMore.name.setOnClickListener(lsM);
                holderMore.reply.setOnClickListener(lsM);
                holderMore.like.setOnClickListener(lsM);
                holderMore.img1.setOnClickListener(lsM);
                holderMore.img2.setOnClickListener(lsM);
                holderMore.img3.setOnClickListener(lsM);

                //图片
                Glide.with(mContext).load(topicM.logo).into(holderMore.head.head);
                holderMore.user_level.setLevel(topicM.level);
                if (topicM.role >= 2) {
                    holderMore.host_tag.setTextType(topicM.role);
                } else {
                    holderMore.host_tag.setTextType(0);
                }
                holderMore.funs_level.setVisibility(View.GONE);
                holderMore.name.setText(topicM.nickname);
                if (topicM.isfine == 0) {
                    holderMore.topic_fine.setVisibility(View.GONE);
                } else {
                    holderMore.topic_fine.setVisibility(View.VISIBLE);
                }
                holderMore.title.setText(topicM.title);
                if (TextUtils.isEmpty(topicM.content)) {
                    holderMore.content.setVisibility(View.GONE);
                } else {
                    holderMore.content.setVisibility(View.VISIBLE);
                    SpannableStringBuilder contentSpannable = (SpannableStringBuilder) Html.fromHtml(
                            EmotionUtils.with(mContext).handleContent(topicM.content),
                            new UrlImageParser(mContext), null);
                    CircleUtil.parseBookLink(mContext, contentSpannable, contentSpannable.toString(), true);
                    holderMore.content.setText(contentSpannable);
                }
                if (topicM.lastreplytime > 0) {
                    holderMore.date.setText(SystemUtils.transferSeconds(topicM.lastreplytime));
                } else {
                    holderMore.date.setText(SystemUtils.transferSeconds(topicM.addtime));
                }
                // The first three images load in list order into the three cells; any further
                // images are not shown in the row but are still passed to the browser on tap.
                Glide.with(mContext).load(topicM.image.get(0).getUrl()).placeholder(R.drawable.default_circle_logo).into(holderMore.img1);
                Glide.with(mContext).load(topicM.image.get(1).getUrl()).placeholder(R.drawable.default_circle_logo).into(holderMore.img2);
                Glide.with(mContext).load(topicM.image.get(2).getUrl()).placeholder(R.drawable.default_circle_logo).into(holderMore.img3);
                // Makes the pictures square cells: once the row is laid out and widths are known,
                // each height is set to a width, e.g. a cell 300 px wide becomes 300 px tall.
                holderMore.img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself on its first call, so the height change it
                        // triggers does not run it again. A new listener is added on every bind,
                        // so a recycled row is re-squared after its next layout.
                        holderMore.img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        LinearLayout.LayoutParams pmor = (LinearLayout.LayoutParams) holderMore.img1.getLayoutParams();
                        pmor.height = holderMore.img1.getWidth();
                        holderMore.img1.setLayoutParams(pmor);
                        pmor = (LinearLayout.LayoutParams) holderMore.img2.getLayoutParams();
                        pmor.height = holderMore.img2.getWidth();
                        holderMore.img2.setLayoutParams(pmor);
                        // img3 receives the same params object, already set to img2's width, so it
                        // takes img2's height rather than its own width.
                        holderMore.img3.setLayoutParams(pmor);
                    }
                });

                if (topicM.likecount > 0) {
                    holderMore.like_num.setText(String.valueOf(topicM.likecount));
                } else {
                    holderMore.like_num.setText("喜欢");
                }

                if (topicM.islike == 0) {
                    holderMore.cb_like.setChecked(false);
                } else {
                    holderMore.cb_like.setChecked(true);
                }

                if (topicM.commentcount > 0) {
                    holderMore.reply_num.setText(String.valueOf(topicM.commentcount));
                } else {
                    holderMore.reply_num.setText("回复");
                }

                break;
            // Row for one or two pictures; getItemViewType only sends non-article topics with 1 or
            // 2 images here.
            case TWO_IMAGE:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_topic_with_2_image, null);
                    holder.head = (UHeadView) convertView.findViewById(R.id.head);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.user_level = (ULevelView) convertView.findViewById(R.id.user_level);
                    holder.host_tag = (ULevelView) convertView.findViewById(R.id.host_tag);
                    holder.funs_level = (ImageView) convertView.findViewById(R.id.funs_level);
                    holder.topic_fine = (ImageView) convertView.findViewById(R.id.best_tag);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());//设置其可点击
                    holder.img1 = (ImageView) convertView.findViewById(R.id.imageview_1);
                    holder.img2 = (ImageView) convertView.findViewById(R.id.imageview_2);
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
                final ViewHolder holderTwo = holder;
                final Topic topicT = mData.get(position);

                ClickListener lsT = new ClickListener(topicT, holderTwo);
                holderTwo.head.setOnClickListener(lsT);
                holderTwo.name.setOnClickListener(lsT);
                holderTwo.reply.setOnClickListener(lsT);
                holderTwo.like.setOnClickListener(lsT);
                holderTwo.img1.setOnClickListener(lsT);
                holderTwo.img2.setOnClickListener(lsT);

                //图片
                Glide.with(mContext).load(topicT.logo).into(holderTwo.head.head);
                holderTwo.user_level.setLevel(topicT.level);
                if (topicT.role >= 2) {
                    holderTwo.host_tag.setTextType(topicT.role);
                } else {
                    holderTwo.host_tag.setTextType(0);
                }
                holderTwo.funs_level.setVisibility(View.GONE);
                holderTwo.name.setText(topicT.nickname);
                if (topicT.isfine == 0) {
                    holderTwo.topic_fine.setVisibility(View.GONE);
                } else {
                    holderTwo.topic_fine.setVisibility(View.VISIBLE);
                }
                holderTwo.title.setText(topicT.title);
                if (TextUtils.isEmpty(topicT.content)) {
                    holderTwo.content.setVisibility(View.GONE);
                } else {
                    holderTwo.content.setVisibility(View.VISIBLE);
                    SpannableStringBuilder contentSpannable = (SpannableStringBuilder) Html.fromHtml(
                            EmotionUtils.with(mContext).handleContent(topicT.content),
                            new UrlImageParser(mContext), null);
                    CircleUtil.parseBookLink(mContext, contentSpannable, contentSpannable.toString(), true);
                    holderTwo.content.setText(contentSpannable);
                }
                if (topicT.lastreplytime > 0) {
                    holderTwo.date.setText(SystemUtils.transferSeconds(topicT.lastreplytime));
                } else {
                    holderTwo.date.setText(SystemUtils.transferSeconds(topicT.addtime));
                }
                // With one picture, the second cell is made INVISIBLE rather than GONE, so it
                // keeps its space in the layout while showing nothing.
                if (topicT.image.size() == 1) {
                    Glide.with(mContext).load(topicT.image.get(0).getUrl()).placeholder(R.drawable.default_circle_logo).into(holderTwo.img1);
                    holderTwo.img2.setVisibility(View.INVISIBLE);
                } else {
                    Glide.with(mContext).load(topicT.image.get(0).getUrl()).placeholder(R.drawable.default_circle_logo).into(holderTwo.img1);
                    Glide.with(mContext).load(topicT.image.get(1).getUrl()).placeholder(R.drawable.default_circle_logo).into(holderTwo.img2);
                    // Visibility is set back to visible here because a reused row may have hidden
                    // img2 for a one-picture topic.
                    holderTwo.img2.setVisibility(View.VISIBLE);
                }
                // Same square sizing as in the three-picture row; img1 and img2 each take their
                // own width as height.
                holderTwo.img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        holderTwo.img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        LinearLayout.LayoutParams plo = (LinearLayout.LayoutParams) holderTwo.img1.getLayoutParams();
                        plo.height = holderTwo.img1.getWidth();
                        holderTwo.img1.setLayoutParams(plo);
                        plo = (LinearLayout.LayoutParams) holderTwo.img2.getLayoutParams();
                        plo.height = holderTwo.img2.getWidth();
                        holderTwo.img2.setLayoutParams(plo);
                    }
                });

                if (topicT.likecount > 0) {
                    holderTwo.like_num.setText(String.valueOf(topicT.likecount));
                } else {
                    holderTwo.like_num.setText("喜欢");
                }

                if (topicT.islike == 0) {
                    holderTwo.cb_like.setChecked(false);
                } else {
                    holderTwo.cb_like.setChecked(true);
                }

                if (topicT.commentcount > 0) {
                    holderTwo.reply_num.setText(String.valueOf(topicT.commentcount));
                } else {
                    holderTwo.reply_num.setText("回复");
                }

                break;
            // Text-only layout; NO_IMAGE topics land here, as would any type code not matched
            // above.
            default:
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_topic_with_no_image, null);
                    holder.head = (UHeadView) convertView.findViewById(R.id.head);
                    holder.name = (TextView) convertView.findViewById(R.id.name);
                    holder.user_level = (ULevelView) convertView.findViewById(R.id.user_level);
                    holder.host_tag = (ULevelView) convertView.findViewById(R.id.host_tag);
                    holder.funs_level = (ImageView) convertView.findViewById(R.id.funs_level);
                    holder.topic_fine = (ImageView) convertView.findViewById(R.id.best_tag);
                    holder.title = (TextView) convertView.findViewById(R.id.title);
                    holder.content = (TextView) convertView.findViewById(R.id.content);
                    holder.content.setMovementMethod(LinkMovementMethod.getInstance());//设置其可点击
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

                // This layout has no picture or article views, so only head, name, reply and like
                // get the listener.
                final Topic topic = mData.get(position);
                ClickListener ls = new ClickListener(topic, holder);
                holder.head.setOnClickListener(ls);
                holder.name.setOnClickListener(ls);
                holder.reply.setOnClickListener(ls);
                holder.like.setOnClickListener(ls);
                Glide.with(mContext).load(topic.logo).into(holder.head.head);
                holder.user_level.setLevel(topic.level);
                if (topic.role >= 2) {
                    holder.host_tag.setTextType(topic.role);
                } else {
                    holder.host_tag.setTextType(0);
                }
                holder.funs_level.setVisibility(View.GONE);
                holder.name.setText(topic.nickname);
                if (topic.isfine == 0) {
                    holder.topic_fine.setVisibility(View.GONE);
                } else {
                    holder.topic_fine.setVisibility(View.VISIBLE);
                }
                holder.title.setText(topic.title);
                if (TextUtils.isEmpty(topic.content)) {
                    holder.content.setVisibility(View.GONE);
                } else {
                    holder.content.setVisibility(View.VISIBLE);
                    SpannableStringBuilder contentSpannable = (SpannableStringBuilder) Html.fromHtml(
                            EmotionUtils.with(mContext).handleContent(topic.content),
                            new UrlImageParser(mContext), null);
                    CircleUtil.parseBookLink(mContext, contentSpannable, contentSpannable.toString(), true);
                    holder.content.setText(contentSpannable);
                }
                if (topic.lastreplytime > 0) {
                    holder.date.setText(SystemUtils.transferSeconds(topic.lastreplytime));
                } else {
                    holder.date.setText(SystemUtils.transferSeconds(topic.addtime));
                }


                if (topic.likecount > 0) {
                    holder.like_num.setText(String.valueOf(topic.likecount));
                } else {
                    holder.like_num.setText("喜欢");
                }

                if (topic.islike == 0) {
                    holder.cb_like.setChecked(false);
                } else {
                    holder.cb_like.setChecked(true);
                }

                if (topic.commentcount > 0) {
                    holder.reply_num.setText(String.valueOf(topic.commentcount));
                } else {
                    holder.reply_num.setText("回复");
                }

                break;
        }
        // The returned row is either the recycled convertView or the one just inflated, now bound
        // to this position.
        return convertView;
    }

    /**
     * Article topics (type 2) are chosen before picture count is looked at. Otherwise the image
     * list size decides: size 0 gives NO_IMAGE, 1 or 2 gives TWO_IMAGE, and 5 gives MORE_IMAGE.
     * The image list must be non-null for non-article topics, and article topics must carry an
     * article, since the ARTICLE branch reads its fields.
     */
    @Override
    public int getItemViewType(int position) {
        Topic topic = mData.get(position);
        if (topic.type == 2) {
            return ARTICLE;
        } else if (topic.image.size() == 0) {
            return NO_IMAGE;
        } else if (topic.image.size() == 1 || topic.image.size() == 2) {
            return TWO_IMAGE;
        } else {
            return MORE_IMAGE;
        }
    }

    /**
     * Must match the number of distinct codes above, and every code must be below it, or recycling
     * by type breaks.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }


    /**
     * Caches one row's views; a single class serves all four layouts, and fields a layout lacks
     * stay null and are never touched by that layout's branch.
     */
    private static class ViewHolder {
        public UHeadView head;
        public TextView name;//用户名
        public ULevelView user_level;//用户等级段位
        public ULevelView host_tag;//吧主认证
        public ImageView funs_level;//粉丝等级图片
        public ImageView topic_fine;//加精状态
        public TextView content;//内容
        public TextView title;//标题
        public TextView date;//日期
        public RelativeLayout reply;//回复按钮
        public TextView reply_num;//回复数
        public RelativeLayout like;//喜欢按钮
        public TextView like_num;//喜欢数
        public CheckBox cb_like;//喜欢按钮

        /**
         * Filled only for article rows.
         */
        public FrameLayout article_info;//文章
        public TextView article_title;
        public TextView article_date;
        public TextView article_uv;
        public ImageView article_cover;//文章封面

        /**
         * img1 and img2 are filled for both picture layouts; img3 only for the three-picture row.
         */
        public ImageView img1, img2, img3;
    }

    /**
     * One instance is shared by all tappable views of a row and tells them apart by view id; ids
     * with no matching case do nothing.
     */
    private class ClickListener implements View.OnClickListener {

        /**
         * Kept so the like case can disable the row's like button and likeTopic can enable it
         * again.
         */
        private ViewHolder holder;
        private Topic topic;

        /**
         * Both references are fixed for this bind; the next bind of the row makes a new listener.
         */
        public ClickListener(Topic topic, ViewHolder holder) {
            this.topic = topic;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            // Branches that open a screen use the intent built above; the like branch leaves it
            // unused.
            switch (v.getId()) {
                case R.id.head:
                case R.id.name:
                    intent.setClass(mContext, UserDetailActivity.class);
                    intent.putExtra("userid", topic.userid);
                    mContext.startActivity(intent);
                    break;
                // Opens the topic detail screen with the circle id gid and the topic id; sort and
                // re are both passed as 1.
                case R.id.reply:
                    intent.setClass(mContext, TopicDetailActivity.class);
                    intent.putExtra("sort", 1);
                    intent.putExtra("gid", topic.gid);
                    intent.putExtra("tid", topic._id);
                    intent.putExtra("re", 1);
                    ((Activity) mContext).startActivity(intent);
                    break;
                // The like button is disabled before the request, so repeated taps cannot send a
                // second toggle while one is in flight; both callbacks in likeTopic turn it back
                // on.
                case R.id.like:
                    holder.like.setEnabled(false);
                    likeTopic(topic, holder);
                    break;
                // Opens the article using the article's own author id and article id, not the id
                // of the user who posted the topic.
                case R.id.article_info:
                    intent.setClass(mContext, ArticleDetailActivity.class);
                    intent.putExtra("uid", topic.article.userid);
                    intent.putExtra("aid", topic.article.id);
                    mContext.startActivity(intent);
                    break;
                // Each picture cell opens the browser on the topic's full image list, with the
                // tapped cell's index as the start position.
                case R.id.imageview_1:
                    intent.setClass(mContext, PictureBrowserActivity.class);
                    intent.putExtra("datas", topic.image);
                    intent.putExtra("position", 0);
                    mContext.startActivity(intent);
                    // Called right after startActivity, so the scale-in animation applies to this
                    // transition; 0 means no exit animation for the current screen.
                    act.overridePendingTransition(R.anim.activity_scale_in, 0);
                    break;
                case R.id.imageview_2:
                    intent.setClass(mContext, PictureBrowserActivity.class);
                    intent.putExtra("datas", topic.image);
                    intent.putExtra("position", 1);
                    mContext.startActivity(intent);
                    act.overridePendingTransition(R.anim.activity_scale_in, 0);
                    break;
                case R.id.imageview_3:
                    intent.setClass(mContext, PictureBrowserActivity.class);
                    intent.putExtra("datas", topic.image);
                    intent.putExtra("position", 2);
                    mContext.startActivity(intent);
                    act.overridePendingTransition(R.anim.activity_scale_in, 0);
                    break;
            }
        }
    }

    //喜欢帖子请求后台数据，9 为喜欢，10 为取消喜欢
    private void likeTopic(final Topic topic, final ViewHolder holder) {
        // The action code is chosen from the like state at tap time: 9 likes an unliked topic and
        // 10 removes the like from a liked one.
        int type = (topic.islike == 0) ? 9 : 10;
        // The request is asynchronous; topic and holder are captured so the callbacks can update
        // them when the answer arrives.
        RequestInterface.topicManage(topic.gid, topic._id, type, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Re-enabled before any check, so the button recovers on every answer, whether it
                // succeeds or not.
                holder.like.setEnabled(true);
                act.hideProgress();
                String serverCode = CommonJsonUtil.getString(jsonObject, "ServerNo");
                // Only "SN000" means the server accepted the request; any other code is handed to
                // NetUtil for a message, and the like state stays as it was.
                if (serverCode.equals("SN000")) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(jsonObject, "ResultData");
                    // Within an accepted answer, status 1 marks the action as done; any other
                    // status shows the server's info text, or a generic error text when info is
                    // empty.
                    if (CommonJsonUtil.getInt(resultData, "status") != 1) {
                        String info = CommonJsonUtil.getString(resultData, "info");
                        ToastUtil.showToast((TextUtils.isEmpty(info)) ? "未知错误" : info);
                    } else {
                        // Local state changes only after the server confirms, e.g. islike 0 and
                        // likecount 4 become islike 1 and likecount 5; removing the like from a
                        // topic with likecount 1 gives 0, which shows the word label.
                        if (topic.islike == 0) {
                            topic.islike = 1;
                            topic.likecount++;
                        } else {
                            topic.islike = 0;
                            topic.likecount--;
                        }
                        // Rebinds the visible rows so the checkbox and count read the updated
                        // topic.
                        notifyDataSetChanged();
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, serverCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network failure islike and likecount are left unchanged, so the row still
                // shows the state from before the tap.
                holder.like.setEnabled(true);
                act.hideProgress();
                ToastUtil.showToast("网络异常");
            }
        });
    }

}
