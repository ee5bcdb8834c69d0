/*
 * Backs a list view of chosen book comments. Each row shows the commenter, a source icon, the
 * reply and like counts, the time, rich content with emoticons and inline images, and the book
 * title. When the data list is empty, getCount reports one row and getItemViewType marks it as the
 * empty type, so getView draws a single prompt row instead of nothing. Taps on a row's parts go to
 * one InnerOnClick created per bind, which opens the user, comment or book screens or calls
 * toggleLike. toggleLike sends a like or unlike request, and on success it flips the comment's
 * like state and count in the data and redraws the list.
 */
package com.dortetix.xiangread.xiangguo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.comment.CommentDetailActivity;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.EmotionUtils;
import com.dortetix.xiangread.view.UHeadView;
import com.dortetix.xiangread.view.ULevelView;
import com.dortetix.xiangread.xiangguo.entity.ChooseComment;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.utils.UrlImageParser;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCommentAdapter extends AppBaseAdapter<ChooseComment>{
    private static final String TAG = ChooseCommentAdapter.class.getSimpleName();

    public ChooseCommentAdapter(Context context, List<ChooseComment> datas) {
        super(context, datas);
    }

    @Override
    public int getViewTypeCount() {
        // Two types, EMPTY_DATA for the prompt row and NOMAL for comment rows, so a recycled
        // prompt view is never handed to a comment row or the reverse.
        return 2;
    }

    @Override
    public int getCount() {
        // An empty list still yields one row so the prompt is visible; otherwise the count is the
        // list size.
        if (mData.size() == 0) {
            return 1;
        }
        return super.getCount();
    }

    private static final int EMPTY_DATA = 0;
    private static final int NOMAL = 1;

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on the position, so all rows
        // share one type at any moment.
        if (mData.size() == 0) {
            return EMPTY_DATA;
        } else {
            return NOMAL;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (getItemViewType(position) == EMPTY_DATA) {
            // The prompt text is set only when the view is inflated; a recycled prompt view
            // already carries it.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_xianguo_topic_with_no_data, null);
                TextView textView = (TextView) convertView.findViewById(R.id.info);
                textView.setText("围观啦，赶紧发表自己的书评吧♪(＾∀＾●)ﾉ");
            }
        } else {
            // The first bind inflates the row and caches its child views in a ViewHolder stored as
            // the tag; later binds fetch it back with getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.item_choose_comment, null);
                holder.head = (UHeadView) convertView.findViewById(R.id.head);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.origin = (ImageView) convertView.findViewById(R.id.origin);
                holder.authorLevel = (ULevelView) convertView.findViewById(R.id.author_level);
                holder.userLevel = (ULevelView) convertView.findViewById(R.id.user_level);
                holder.reply = (RelativeLayout) convertView.findViewById(R.id.reply_content);
                holder.replyCount = (TextView) convertView.findViewById(R.id.reply_count);
                holder.like = (RelativeLayout) convertView.findViewById(R.id.like);
                holder.ivLike = (ImageView) convertView.findViewById(R.id.iv_like);
                holder.likeCount = (TextView) convertView.findViewById(R.id.like_count);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.content = (TextView) convertView.findViewById(R.id.content);


                holder.book_info = (LinearLayout) convertView.findViewById(R.id.book_info);
                holder.bookTitle = (TextView) convertView.findViewById(R.id.origin_name);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChooseComment comment = mData.get(position);
            Glide.with(mContext).load(comment.comment.logo).into(holder.head.head);
            holder.name.setText(comment.comment.username);

            // An isauthor of 0 hides the head tag and uses author level text type 0; any other
            // value shows the tag and uses type 1.
            if(comment.comment.isauthor == 0) {
                holder.head.setTagEnable(false);
                holder.authorLevel.setTextType(0);
            } else {
                holder.head.setTagEnable(true);
                holder.authorLevel.setTextType(1);
            }

            // iswap selects the source icon: 0 or 1 gives comment_pc, 2 gives comment_wap, and 3
            // or any other value gives comment_phone.
            if (comment.comment.iswap == 0 || comment.comment.iswap == 1) {
                Glide.with(mContext).load(R.drawable.comment_pc).into(holder.origin);
            } else if (comment.comment.iswap == 2) {
                Glide.with(mContext).load(R.drawable.comment_wap).into(holder.origin);
            } else if (comment.comment.iswap == 3) {
                Glide.with(mContext).load(R.drawable.comment_phone).into(holder.origin);
            } else {
                Glide.with(mContext).load(R.drawable.comment_phone).into(holder.origin);
            }
            holder.userLevel.setLevel(comment.comment.userlevel);
            // Zero or negative counts show the word label instead of a number; a replycount of 0
            // shows "回复", and 5 shows "5". Likes follow the same rule.
            if (comment.comment.replycount <= 0) {
                holder.replyCount.setText("回复");
            } else {
                holder.replyCount.setText("" + comment.comment.replycount);
            }
            if (comment.comment.likecount <= 0) {
                holder.likeCount.setText("喜欢");
            } else {
                holder.likeCount.setText("" + comment.comment.likecount);
            }

            // An islike of 0 shows the unliked icon; any other value shows the liked one.
            if (comment.comment.islike == 0) {
                holder.ivLike.setBackgroundResource(R.drawable.like);
            } else holder.ivLike.setBackgroundResource(R.drawable.liked);

            holder.date.setText(SystemUtils.transferSeconds(comment.comment.addtime));


            // inline tag images for featured and pinned comments
            String prefix = "";
            // The prefix is HTML, so it is parsed together with the content by Html.fromHtml below
            // and its img tags go through UrlImageParser.
            if (comment.comment.isfine == 1) {
                prefix += "<img src='2131099804'/>&nbsp;";
            }
            if (comment.comment.istop == 1) {
                prefix += "<img src='2131099807'/>&nbsp;";
            }


            // Emoticons are handled on the raw content first. The prefix is then prepended, and
            // the whole string is parsed as HTML. EmotionUtils.handleSpan finally processes the
            // spans of the parsed result. The cast to Spanned holds because Html.fromHtml returns
            // a Spanned.
            CharSequence charSequence = EmotionUtils.with(mContext).handleContent(comment.comment.content);
            // Joining with a String calls toString on the handled content, so only its text,
            // including any markup it produced, reaches fromHtml.
            charSequence = prefix + charSequence;
            charSequence = Html.fromHtml(charSequence.toString(), new UrlImageParser(mContext), null);
            EmotionUtils.handleSpan((Spanned) charSequence);
            holder.content.setText(charSequence);


            holder.content.setText(holder.content.getText());

            holder.bookTitle.setText("《" + comment.book.title + "》");

            // One listener per bind carries this row's comment and holder, and onClick sorts taps
            // by the clicked view's id.
            InnerOnClick onClick = new InnerOnClick(comment, holder);
            holder.head.setOnClickListener(onClick);
            holder.name.setOnClickListener(onClick);
            holder.reply.setOnClickListener(onClick);

            holder.like.setOnClickListener(onClick);
            holder.book_info.setOnClickListener(onClick);
            holder.content.setOnClickListener(onClick);
        }
        return convertView;
    }

    private class ViewHolder {
        public UHeadView head;
        public TextView name;
        public TextView replyCount;
        public TextView likeCount;
        public RelativeLayout reply, like;
        public ImageView origin,ivLike;
        public TextView date, content;
        public LinearLayout book_info;
        public TextView bookTitle;
        public ULevelView authorLevel, userLevel;
    }

    private class InnerOnClick implements View.OnClickListener {

        /**
         * The comment and holder are fixed when the row is bound; the Intent is created once and
         * reused for every tap on this listener.
         */
        private ChooseComment comment;
        private ViewHolder holder;
        private Intent intent;

        private InnerOnClick(ChooseComment comment, ViewHolder holder) {
            this.comment = comment;
            this.holder = holder;
            this.intent = new Intent();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both the avatar and the name open the user detail screen for the commenter's
                // userid.
                case R.id.head:
                case R.id.name:
                    intent.setClass(mContext, UserDetailActivity.class);
                    intent.putExtra("userid", comment.comment.userid);
                    mContext.startActivity(intent);
                    break;
                // A tap on the content opens comment detail with type 0 and passes the comment as
                // both "data" and "replyData". The reply button uses type 1.
                case R.id.content:
                    intent.setClass(mContext,CommentDetailActivity.class);
                    intent.putExtra("data",comment.comment);
                    intent.putExtra("type",0);
                    intent.putExtra("replyData",comment.comment);
                    mContext.startActivity(intent);
                    break;
                // Liking goes through toggleLike, which handles login and the request itself.
                case R.id.like:
                    toggleLike(holder, comment);
                    break;
                case R.id.book_info:
                    intent.setClass(mContext,BookDetailActivity.class);
                    intent.putExtra("articleid",comment.book.articleid);
                    mContext.startActivity(intent);
                    break;
                case R.id.reply_content:
                    //判断是否登录
                    if (X5Read.getClientUser().isLogin()) {
                        intent.setClass(mContext,CommentDetailActivity.class);
                        intent.putExtra("data",comment.comment);
                        intent.putExtra("type",1);
                        mContext.startActivity(intent);
                    } else {
                        intent.setClass(mContext, UserLoginActivity.class);
                        intent.putExtra("backfrom", true);
                        mContext.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * A user who is not logged in is sent to the login screen without the backfrom extra. A
     * logged-in user sends the request to the configured url_comment_manage address. The action
     * code is 8 when the comment is already liked and 7 otherwise, and the request carries the
     * article id, the comment id and the user id.
     */
    private void toggleLike(final ViewHolder h,final ChooseComment data) {
        if (X5Read.getClientUser().isLogin()) {
            String url = X5Read.getConfig().getUrl("url_comment_manage");
            RequestInterface.manageComment(url, data.comment.articleid,
                    data.comment.islike == 1 ? 8 : 7,data.comment.id,
                    X5Read.getClientUser().getUserId(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                String serverNo = jsonObject.getString("ServerNo");
                                // "SN000" is treated as success; any other server code is passed
                                // to NetUtil.getErrorMassage for the error message.
                                if (serverNo.equals("SN000")) {
                                    // The status arrives either as a Boolean or as an Integer.
                                    // true or 1 counts as success, any other value shows the
                                    // failure toast, and a status of another type changes nothing.
                                    if (jsonObject.getJSONObject("ResultData").get("status") instanceof Boolean ) {
                                        if ((jsonObject.getJSONObject("ResultData").getBoolean("status"))) {
                                            // The flip uses the local state, not a value from the
                                            // server. islike 0 with likecount 4 becomes islike 1
                                            // with 5, and notifyDataSetChanged rebinds so the icon
                                            // and count update.
                                            if(data.comment.islike == 0) {
                                                data.comment.islike = 1;
                                                data.comment.likecount++;
                                            } else {
                                                data.comment.islike = 0;
                                                data.comment.likecount--;
                                            }
                                            notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showToast("点赞失败");
                                        }

                                    }else if(jsonObject.getJSONObject("ResultData").get("status") instanceof Integer){
                                        if ((jsonObject.getJSONObject("ResultData").getInt("status") == 1)) {
                                            if(data.comment.islike == 0) {
                                                data.comment.islike = 1;
                                                data.comment.likecount++;
                                            } else {
                                                data.comment.islike = 0;
                                                data.comment.likecount--;
                                            }
                                            notifyDataSetChanged();
                                        } else {
                                            ToastUtil.showToast("点赞失败");
                                        }
                                    }
                                } else {
                                    NetUtil.getErrorMassage(mContext, serverNo);
                                }

                            } catch (JSONException e) {

                            }
                        }
                    }, new Response.ErrorListener() {
                // On a network error only a toast is shown, and the comment's like state is left
                // unchanged.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtil.showToast("网络罢工啦!!!");
                }
            });
        } else {
            // This intent has no backfrom extra, unlike the login opened from the reply button.
            Intent intent = new Intent(mContext, UserLoginActivity.class);
            mContext.startActivity(intent);
        }
    }
}
