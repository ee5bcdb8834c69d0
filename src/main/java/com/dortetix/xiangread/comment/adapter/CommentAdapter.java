/*
 * Binds a list of Comment items to item_comment rows, where each row is either a full
 * CommentEntity (avatar, levels, origin icon, like and reply controls, content) or a CommentNotice
 * (head, name, date and plain content only). The host context changes the layout: in
 * BookDetailActivity at most three rows show, with content capped at three lines and floor,
 * replies and "more" hidden; in AllCommentActivity the floor number, a nested ReplyAdapter list
 * and a "more" link can appear. Tapping like calls toggleLike, which sends a request and, on
 * success, updates the shared CommentEntity and the row's ViewHolder. Reply and like taps open the
 * login screen instead when the client user is not logged in.
 */
package com.dortetix.xiangread.comment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.comment.AllCommentActivity;
import com.dortetix.xiangread.comment.CommentDetailActivity;
import com.dortetix.xiangread.comment.entity.Comment;
import com.dortetix.xiangread.comment.entity.CommentEntity;
import com.dortetix.xiangread.comment.entity.CommentNotice;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.EmotionUtils;
import com.dortetix.xiangread.view.NoScrollListView;
import com.dortetix.xiangread.view.UHeadView;
import com.dortetix.xiangread.view.ULevelView;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.utils.UrlImageParser;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends AppBaseAdapter<Comment> {

    private final String TAG = "CommentAdapter";
    /**
     * Matches a #...# segment: the lazy quantifier needs at least one character and allows no @ or
     * # inside, so "a#x#b#y#" yields "#x#" then "#y#".
     */
    private String regex = "#[^@#]+?#";
    private Pattern pattern = Pattern.compile(regex);
    /**
     * Shared across calls but rebuilt for every CommentEntity row in getView, so it only holds
     * meaning within a single bind.
     */
    private Matcher matcher;

    public CommentAdapter(Context context, List<Comment> data) {
        super(context, data);
    }

    @Override
    public int getCount() {
        // Caps the preview on BookDetailActivity: with 10 comments in mData only positions 0 to 2
        // are requested; any other host shows the whole list.
        if(mContext instanceof BookDetailActivity && mData.size() > 3){
            return 3;
        }
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: views are looked up once per inflated row and then reused from the tag
        // when the ListView recycles convertView.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_comment, null);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.head = (UHeadView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.origin = (ImageView) convertView.findViewById(R.id.origin);
            holder.userLevel = (ULevelView) convertView.findViewById(R.id.user_level);
            holder.authorLevel = (ULevelView) convertView.findViewById(R.id.author_level);
            holder.funsLevel = (ImageView) convertView.findViewById(R.id.funs_level);
            holder.reply = (RelativeLayout) convertView.findViewById(R.id.reply_content);
            holder.replyCount = (TextView) convertView.findViewById(R.id.reply_count);
            holder.like = (RelativeLayout) convertView.findViewById(R.id.like);
            holder.likeCount = (TextView) convertView.findViewById(R.id.like_count);
            holder.cbLike = (CheckBox) convertView.findViewById(R.id.cb_like);
            holder.floor = (TextView) convertView.findViewById(R.id.floor);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.commentList = (NoScrollListView) convertView.findViewById(R.id.comment_list);
            holder.moreArea = (RelativeLayout) convertView.findViewById(R.id.more_area);
            holder.more = (TextView) convertView.findViewById(R.id.more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //分割线 第一个不显示

        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // The divider above this hides only for position 0, so the first row has no separator
        // line.
        Comment data = mData.get(position);
        // All optional views are switched back on first because a recycled convertView may come
        // from a CommentNotice row that set them to GONE.
        if(data instanceof CommentEntity){
            final CommentEntity entity =(CommentEntity) data;
            holder.origin.setVisibility(View.VISIBLE);
            holder.userLevel.setVisibility(View.VISIBLE);
            holder.authorLevel.setVisibility(View.VISIBLE);
            holder.funsLevel.setVisibility(View.VISIBLE);
            holder.like.setVisibility(View.VISIBLE);
            holder.reply.setVisibility(View.VISIBLE);
            holder.floor.setVisibility(View.VISIBLE);
            holder.commentList.setVisibility(View.VISIBLE);
            holder.moreArea.setVisibility(View.VISIBLE);

            Glide.with(mContext).load(entity.logo).into(holder.head.head);
            // Listeners are re-attached on every bind so they capture the entity now shown, not
            // the one a recycled row showed before.
            holder.head.setOnClickListener(new View.OnClickListener() {//本人信息
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,UserDetailActivity.class).putExtra("userid", entity.userid);
                    mContext.startActivity(intent);
                }
            });
            //用户等级
            holder.userLevel.setLevel(entity.userlevel);
            //判断是否为作者
            // 0 不是作者 1是作者
            if (entity.isauthor == 1) {
                // Authors get the head tag and author text type, and the fans-level badge is
                // hidden; everyone else gets a badge image looked up by fanslevel in X5Read's map.
                holder.head.setTagEnable(true);
                holder.authorLevel.setTextType(1);
                holder.funsLevel.setVisibility(View.GONE);
            } else {
                holder.head.setTagEnable(false);
                holder.authorLevel.setTextType(0);
                holder.funsLevel.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(X5Read.getFunsLevelMap().get(entity.fanslevel)).into(holder.funsLevel);
            }

            // iswap picks the origin icon: 0 or 1 gives comment_pc, 2 gives comment_wap, 3 and
            // every other value give comment_phone.
            if (entity.iswap == 0 || entity.iswap == 1) {
                Glide.with(mContext).load(R.drawable.comment_pc).into(holder.origin);
            } else if (entity.iswap == 2) {
                Glide.with(mContext).load(R.drawable.comment_wap).into(holder.origin);
            } else if (entity.iswap == 3) {
                Glide.with(mContext).load(R.drawable.comment_phone).into(holder.origin);
            } else {
                Glide.with(mContext).load(R.drawable.comment_phone).into(holder.origin);
            }

            holder.name.setText(entity.username);
            holder.name.setOnClickListener(new View.OnClickListener() {//本人信息
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,UserDetailActivity.class).putExtra("userid", entity.userid);
                    mContext.startActivity(intent);
                }
            });

            //发表时间
            holder.date.setText(SystemUtils.transferSeconds(entity.addtime));
            //回复数
            if (entity.replycount <= 0) {
                // A count of zero or below shows the word "回复" in place of a number; the like
                // count does the same with "喜欢".
                holder.replyCount.setText("回复");
            } else {
                holder.replyCount.setText(entity.replycount + "");
            }
            //点赞数
            if (entity.likecount <= 0) {
                holder.likeCount.setText("喜欢");
            } else {
                holder.likeCount.setText(entity.likecount + "");
            }
            // Logged in users open CommentDetailActivity with the entity and type 1; others go to
            // login with backfrom true.
            holder.reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (X5Read.getClientUser().isLogin()) {
                        Intent intent = new Intent(mContext, CommentDetailActivity.class);
                        intent.putExtra("data", entity);
                        intent.putExtra("type", 1);
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, UserLoginActivity.class);
                        intent.putExtra("backfrom", true);
                        mContext.startActivity(intent);
                    }
                }
            });

            //点赞图标
            final ViewHolder finalHolder = holder;
            // Records which entity this row now displays; toggleLike's callback compares it with
            // the entity it liked, so a reply that arrives after the row was recycled does not
            // write into another comment's views.
            holder.entity = entity;
            holder.like.setOnClickListener(new View.OnClickListener() {//点赞
                @Override
                public void onClick(View view) {
                    toggleLike(finalHolder, entity);
                }
            });
            // islike 0 sets likeType 7, so the next tap sends a like; any other value sets 8, so
            // the next tap sends an unlike.
            if (entity.islike == 0) {
                holder.cbLike.setChecked(false);
                holder.likeType = 7;
            } else {
                holder.cbLike.setChecked(true);
                holder.likeType = 8;
            }
            //评论内容


            matcher = pattern.matcher(entity.content);
            // When the content holds #...# segments, it is split by the same regex with limit -1
            // so trailing empty pieces survive and there is always one more piece than match:
            // "a#x#b#y#" gives ["a","b",""] with matches "#x#" and "#y#". The builder then
            // alternates text piece and getChapterTitleSpan, and content[i++] stays in range. This
            // path skips the fine/top prefixes and the HTML emotion handling of the else branch.
            if (matcher.find()) {

                String[] content = entity.content.split(regex, -1);
                SpannableStringBuilder builder = new SpannableStringBuilder(content[0]);
                int i = 1;
                // A do-while, because the find above already consumed the first match and it must
                // be appended before searching again.
                do {
                    builder.append(EmotionUtils.with(mContext).getChapterTitleSpan(matcher.group())).append(content[i++]);
                } while (matcher.find());
                holder.content.setText(builder);

            } else {
                //判断是否是置顶或者精品
                String author = "";
                // Fine and top markers are img tags whose src is resolved by UrlImageParser; they
                // are put before the comment text, which is htmlEncoded first so its own angle
                // brackets and ampersands render as text, then passed through handleContent.
                if (entity.isfine == 1) {// 是精品
                    author += "<img src='2131099804'/>&nbsp;";
                }
                if (entity.istop == 1) {// 是置顶
                    author += "<img src='2131099807'/>&nbsp;";
                }
                //表情和置顶，精品相加
                Spanned content = Html.fromHtml(author + EmotionUtils.with(mContext).handleContent(TextUtils.htmlEncode(entity.content)), new UrlImageParser(mContext), null);
                // handleSpan post-processes the parsed Spanned for emotion images before it is
                // shown.
                EmotionUtils.handleSpan(content);//处理表情

                holder.content.setText(content);
            }

            // Host-specific layout; a context that is neither activity keeps every view made
            // visible at the top of this branch.
            if (mContext instanceof BookDetailActivity) {
                holder.content.setMaxLines(3);
                holder.floor.setVisibility(View.GONE);
                holder.commentList.setVisibility(View.GONE);
                holder.moreArea.setVisibility(View.GONE);
            } else if (mContext instanceof AllCommentActivity) {
                holder.content.setMaxLines(15);
                holder.floor.setVisibility(View.VISIBLE);
                holder.floor.setText(entity.floor + "楼");
                // The nested list gets a fresh ReplyAdapter on each bind, only when replyList is
                // non-null and non-empty, which ReplyAdapter.getCount relies on.
                if(entity.replyList != null && !entity.replyList.isEmpty()){
                    holder.commentList.setVisibility(View.VISIBLE);
                    holder.commentList.setAdapter(new ReplyAdapter(mContext, entity));
                }else{
                    holder.commentList.setVisibility(View.GONE);
                    holder.moreArea.setVisibility(View.GONE);
                }
               // The "more" link shows only when replycount exceeds 5 and overrides the moreArea
               // state set just above: 6 replies shows it and opens CommentDetailActivity with
               // type 0, while 5 hides it.
               if(entity.replycount <= 5){
                   holder.moreArea.setVisibility(View.GONE);
               }else{
                   holder.moreArea.setVisibility(View.VISIBLE);
                   holder.more.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           Intent intent = new Intent(mContext, CommentDetailActivity.class);
                           intent.putExtra("data", entity);
                           intent.putExtra("type", 0);
                           mContext.startActivity(intent);
                       }
                   });
               }

            }
        }

        // Notice rows hide every entity-only view and clear the head, name and content listeners
        // so a recycled row does not keep opening the profile of an earlier entity.
        if(data instanceof CommentNotice){
            CommentNotice notice = (CommentNotice) data;
            holder.origin.setVisibility(View.GONE);
            holder.userLevel.setVisibility(View.GONE);
            holder.authorLevel.setVisibility(View.GONE);
            holder.funsLevel.setVisibility(View.GONE);
            holder.like.setVisibility(View.GONE);
            holder.reply.setVisibility(View.GONE);
            holder.floor.setVisibility(View.GONE);
            holder.commentList.setVisibility(View.GONE);
            holder.moreArea.setVisibility(View.GONE);

            holder.head.setOnClickListener(null);
            holder.name.setOnClickListener(null);
            holder.content.setOnClickListener(null);

            Glide.with(mContext).load(notice.logo).into(holder.head.head);
            holder.name.setText(notice.username);
            holder.date.setText(SystemUtils.transferSeconds(notice.addtime));
            holder.content.setText(notice.content);
        }

        return convertView;
    }

    /**
     * Sends holder.likeType as the action: 7 when the row shows as unliked, 8 when liked. Only a
     * success reply flips the comment's like state, and the checkbox, count and likeType while the
     * row still shows that comment, so a failed or unreadable response leaves the row as it was.
     * Without login no request is sent and the login screen opens with
     * backfrom true.
     */
    private void toggleLike(final ViewHolder holder, final CommentEntity data) {
        if (X5Read.getClientUser().isLogin()) {
            // The action is captured when the request is sent; the callback branches on it rather
            // than on holder.likeType, which a rebind could change in the meantime.
            final int action = holder.likeType;
            RequestInterface.manageComment(X5Read.getConfig().getUrl("url_comment_manage"), data.articleid, holder.likeType,
                    data.id, X5Read.getClientUser().getUserId(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // True only while the holder still shows this entity; the entity's
                            // likecount and islike are updated either way, and the views only when
                            // bound.
                            boolean bound = holder.entity == data;
                            try {
                                // SN000 is the success code; the ResultData status may arrive as a
                                // Boolean or as an Integer where 1 means success, and both
                                // branches apply the same update. An unlike that brings likecount
                                // to 0 shows the word "喜欢" again.
                                String serverNo = response.getString("ServerNo");
                                if (serverNo.equals("SN000")) {
                                    if (response.getJSONObject("ResultData").get("status") instanceof Boolean) {
                                        if (response.getJSONObject("ResultData").getBoolean("status")) {
                                            if (action == 7) {
                                                if (bound) holder.likeType = 8;
                                                if (bound) holder.cbLike.setChecked(true);
                                                data.likecount += 1;
                                                data.islike = 1;
                                                if (bound) holder.likeCount.setText(data.likecount + "");
                                            } else if (action == 8) {
                                                if (bound) holder.likeType = 7;
                                                if (bound) holder.cbLike.setChecked(false);
                                                data.likecount -= 1;
                                                data.islike = 0;
                                                if (data.likecount == 0) {
                                                    if (bound) holder.likeCount.setText("喜欢");
                                                } else {
                                                    if (bound) holder.likeCount.setText(data.likecount + "");
                                                }
                                            }
                                        } else {
                                            ToastUtil.showToast("点赞失败");
                                        }
                                    }else if(response.getJSONObject("ResultData").get("status") instanceof Integer){
                                        if (response.getJSONObject("ResultData").getInt("status") == 1) {
                                            if (action == 7) {
                                                if (bound) holder.likeType = 8;
                                                if (bound) holder.cbLike.setChecked(true);
                                                data.likecount += 1;
                                                data.islike = 1;
                                                if (bound) holder.likeCount.setText(data.likecount + "");
                                            } else if (action == 8) {
                                                if (bound) holder.likeType = 7;
                                                if (bound) holder.cbLike.setChecked(false);
                                                data.likecount -= 1;
                                                data.islike = 0;
                                                if (data.likecount == 0) {
                                                    if (bound) holder.likeCount.setText("喜欢");
                                                } else {
                                                    if (bound) holder.likeCount.setText(data.likecount + "");
                                                }
                                            }
                                        } else {
                                            ToastUtil.showToast("点赞失败");
                                        }
                                    }

                                } else if (serverNo.equals("SN004")) { //跳转到登录页面
                                    // SN004 opens login with backfrom false and finishes the
                                    // hosting screen, which requires mContext to be an Activity or
                                    // the cast throws.
                                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                                    intent.putExtra("backfrom", false);
                                    mContext.startActivity(intent);
                                    ((Activity)mContext).finish();
                                } else {
                                    // Any other server code is passed to NetUtil.getErrorMassage,
                                    // and the row stays unchanged.
                                    NetUtil.getErrorMassage(mContext, serverNo);
                                }

                            } catch (JSONException e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A transport error only shows a toast; neither the entity nor the row
                            // changes.
                            ToastUtil.showToast("网络罢工啦!!!");
                        }
                    });
        } else {
            // Not logged in: no request is sent.
            mContext.startActivity(new Intent(mContext, UserLoginActivity.class).putExtra("backfrom", true));
        }
    }

    /**
     * Caches the row's views plus two pieces of per-row state, likeType and entity, which
     * toggleLike reads and writes.
     */
    class ViewHolder {
        public View divider;
        public UHeadView head;
        public TextView name;
        public ImageView origin;
        public ULevelView userLevel;
        public ULevelView authorLevel;
        public ImageView funsLevel;
        public RelativeLayout reply;
        public TextView replyCount;
        public RelativeLayout like;
        public TextView likeCount;
        public CheckBox cbLike;
        public TextView floor;
        public TextView date;
        public TextView content;
        public NoScrollListView commentList;
        public RelativeLayout moreArea;
        public TextView more;
        /**
         * 7 means the next tap sends a like, 8 an unlike; set in getView from islike and flipped
         * by toggleLike on success.
         */
        public int likeType;
        public CommentEntity entity;
    }
}
