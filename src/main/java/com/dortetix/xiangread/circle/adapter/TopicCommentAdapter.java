/*
 * Binds the comments under a topic, article or dynamic post, one row per TComment, with a single
 * placeholder row when the list is empty. Each row shows author, level, role tag, floor, time,
 * rich text, a nested picture list and a nested reply list, and sends taps to the author page, the
 * comment detail screen or the picture browser. The Sort given at construction picks the code (1,
 * 3 or 5) and the ids sent to detail screens, nested reply adapters and like requests. A like tap
 * disables the button, sends the matching request, and on success flips islike and likecount and
 * redraws.
 */
package com.dortetix.xiangread.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.circle.PictureBrowserActivity;
import com.dortetix.xiangread.circle.TopicCommentDetailActivity;
import com.dortetix.xiangread.circle.entity.TComment;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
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

import org.json.JSONObject;

/**
 * 话题评论适配器
 */
public class TopicCommentAdapter extends AppBaseAdapter<TComment> {
    /**
     * The constructor's context cast to BaseActivity, used for the open transition and
     * hideProgress; the cast throws ClassCastException if the context is not a BaseActivity.
     */
    private BaseActivity act;

    /**
     * Kind of parent the comments belong to; it maps to code 1 (TOPIC), 3 (ARTICLE) or 5 (DYNAMIC)
     * in intents and reply adapters, and picks the like request.
     */
    public enum Sort {
        TOPIC, ARTICLE, DYNAMIC
    }

    private Sort sort;

    public TopicCommentAdapter(Context context, List<TComment> data, Sort sort) {
        super(context, data);
        this.act = (BaseActivity) context;
        this.sort = sort;
    }

    /**
     * View type of the lone placeholder row shown when mData is empty.
     */
    public static final int EMPTY_DATA = 0;

    /**
     * View type of a normal comment row.
     */
    public static final int NOMAL = 1;

    @Override
    public int getCount() {
        // An empty list still reports one row so the placeholder can be drawn; with data, the
        // count is the list size from the base adapter.
        if (mData.size() == 0) {
            return 1;
        }
        return super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep the ListView from handing a placeholder view back as convertView for a
        // comment row, whose tag would then not be a ViewHolder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on position: with no data, the
        // single row at position 0 is the placeholder.
        if (mData.size() == 0) {
            return EMPTY_DATA;
        }
        return NOMAL;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == EMPTY_DATA) {
            // The placeholder is inflated fresh each time and never reuses convertView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xianguo_topic_with_no_data, null);
            TextView info = (TextView) convertView.findViewById(R.id.info);
            info.setText("围观啦，抢个前排坐 o(*≧▽≦)ツ");
            return convertView;
        }
        ViewHolder holder = null;
        // Only NOMAL views reach this point, so a non-null convertView always carries a ViewHolder
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_comment, null);
            holder.head = (UHeadView) convertView.findViewById(R.id.head);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.user_level = (ULevelView) convertView.findViewById(R.id.user_level);
            holder.host_tag = (ULevelView) convertView.findViewById(R.id.host_tag);
            holder.funs_level = (ImageView) convertView.findViewById(R.id.funs_level);

            holder.reply = (RelativeLayout) convertView.findViewById(R.id.reply);
            holder.reply_num = (TextView) convertView.findViewById(R.id.reply_num);

            holder.like = (RelativeLayout) convertView.findViewById(R.id.like);
            holder.like_checkbox = (CheckBox) convertView.findViewById(R.id.cb_like);
            holder.like_num = (TextView) convertView.findViewById(R.id.like_num);

            holder.floor = (TextView) convertView.findViewById(R.id.floor);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.comment_pics_list = (NoScrollListView) convertView.findViewById(R.id.pics_list);
            holder.replys_list = (NoScrollListView) convertView.findViewById(R.id.replys_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field below is set on each bind, hidden and empty cases included, because a
        // recycled view still holds the previous comment's state.
        final TComment c = mData.get(position);
        Glide.with(mContext).load(c.logo).into(holder.head.head);
        holder.name.setText(c.nickname);
        holder.user_level.setLevel(c.level);
        holder.host_tag.setTextType(c.role);
        // The fan level badge is hidden on every row.
        holder.funs_level.setVisibility(View.GONE);
        // Counts above zero are shown as numbers; zero or less shows the plain label instead, e.g.
        // replycount 0 shows "回复".
        if (c.replycount > 0) {
            holder.reply_num.setText(String.valueOf(c.replycount));
        } else {
            holder.reply_num.setText("回复");
        }
        // Any non-zero islike counts as liked.
        if (c.islike == 0) {
            holder.like_checkbox.setChecked(false);
        } else {
            holder.like_checkbox.setChecked(true);
        }
        if (c.likecount > 0) {
            holder.like_num.setText(String.valueOf(c.likecount));
        } else {
            holder.like_num.setText("喜欢");
        }
        // Floor number followed by the floor suffix, e.g. floor 12 shows "12楼".
        holder.floor.setText(c.floor + "楼");
        holder.date.setText(SystemUtils.transferSeconds(c.addtime));
        if (TextUtils.isEmpty(c.content)) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
            // Emotion markup is converted first, then the HTML is parsed with a UrlImageParser
            // bound to this TextView as the image getter.
            holder.content.setText(Html.fromHtml(EmotionUtils.with(mContext).handleContent(c.content), new UrlImageParser(mContext, holder.content), null));
        }
        // c.image and c.replyList must be non-null; an empty list hides its nested view.
        if (c.image.size() == 0) {
            holder.comment_pics_list.setVisibility(View.GONE);
        } else {
            holder.comment_pics_list.setVisibility(View.VISIBLE);
            // A new nested adapter is built on every bind; true selects the narrower width limit
            // in TopicPictureAdapter.
            holder.comment_pics_list.setAdapter(new TopicPictureAdapter(mContext, c.image, true));
        }
        if (c.replyList.size() == 0) {
            holder.replys_list.setVisibility(View.GONE);
        } else {
            holder.replys_list.setVisibility(View.VISIBLE);
            // The last argument is the Sort code: 1 for TOPIC, 3 for ARTICLE, 5 for any other
            // sort.
            if (sort == Sort.TOPIC) {
                holder.replys_list.setAdapter(new TopicReplyAdapter(mContext, c.replyList, c._id, 1));
            } else if (sort == Sort.ARTICLE) {
                holder.replys_list.setAdapter(new TopicReplyAdapter(mContext, c.replyList, c._id, 3));
            } else {
                holder.replys_list.setAdapter(new TopicReplyAdapter(mContext, c.replyList, c._id, 5));
            }
        }

        // One listener per bind holds this row's comment and holder, replacing the listener left
        // by the view's previous comment.
        ClickListener listener = new ClickListener(c, holder);
        holder.head.setOnClickListener(listener);
        holder.name.setOnClickListener(listener);
        holder.reply.setOnClickListener(listener);
        holder.like.setOnClickListener(listener);
        holder.content.setOnClickListener(listener);

        // Opens the picture browser at the tapped picture, passing the comment's whole image list.
        holder.comment_pics_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int picPosition, long id) {
                Intent intent = new Intent(mContext, PictureBrowserActivity.class);
                intent.putExtra("datas", c.image);
                intent.putExtra("position", picPosition);
                mContext.startActivity(intent);
                act.overridePendingTransition(R.anim.activity_scale_in, 0);
            }
        });

        // Tapping any nested reply opens the detail screen of the parent comment with re=1, not of
        // the tapped reply; TOPIC sends gid and tid, ARTICLE sends did as uid with aid, and
        // DYNAMIC sends did as uid with tid.
        holder.replys_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int replyPosition, long id) {
                Intent intent = new Intent();
                intent.setClass(mContext, TopicCommentDetailActivity.class);
                intent.putExtra("cid", c._id);
                intent.putExtra("re", 1);
                if (sort == Sort.TOPIC) {
                    intent.putExtra("sort", 1);
                    intent.putExtra("gid", c.gid);
                    intent.putExtra("tid", c.tid);
                } else if (sort == Sort.ARTICLE) {
                    intent.putExtra("sort", 3);
                    intent.putExtra("uid", String.valueOf(c.did));
                    intent.putExtra("aid", c.aid);
                } else {
                    intent.putExtra("sort", 5);
                    intent.putExtra("uid", String.valueOf(c.did));
                    intent.putExtra("tid", c.tid);
                }
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Handles taps on head, name, reply, like and content; a view with any other id matches no
     * case and does nothing.
     */
    private class ClickListener implements View.OnClickListener {
        private TComment c;

        private ViewHolder holder;

        public ClickListener(TComment c, ViewHolder holder) {
            this.c = c;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.head:
                case R.id.name:
                    intent.setClass(mContext, UserDetailActivity.class);
                    intent.putExtra("userid", String.valueOf(c.userid));
                    mContext.startActivity(intent);
                    break;
                case R.id.like:
                    // The like area stays disabled until the request succeeds or fails, so
                    // repeated taps do not send a second request while one is pending.
                    holder.like.setEnabled(false);
                    like(c, holder);
                    break;
                case R.id.reply:
                case R.id.content:
                    // Both branches build the same extras and differ only in re: 0 for a content
                    // tap, 1 for a reply tap.
                    if (v.getId() == R.id.content) {
                        intent.setClass(mContext, TopicCommentDetailActivity.class);
                        intent.putExtra("re", 0);
                        intent.putExtra("cid", c._id);
                        if (sort == Sort.TOPIC) {
                            intent.putExtra("sort", 1);
                            intent.putExtra("gid", c.gid);
                            intent.putExtra("tid", c.tid);
                        } else if (sort == Sort.ARTICLE) {
                            intent.putExtra("sort", 3);
                            intent.putExtra("uid", "" + c.did);
                            intent.putExtra("aid", c.aid);
                        } else {
                            intent.putExtra("sort", 5);
                            intent.putExtra("uid", "" + c.did);
                            intent.putExtra("tid", c.tid);
                        }
                        mContext.startActivity(intent);
                    } else {
                        intent.setClass(mContext, TopicCommentDetailActivity.class);
                        intent.putExtra("re", 1);
                        intent.putExtra("cid", c._id);
                        if (sort == Sort.TOPIC) {
                            intent.putExtra("sort", 1);
                            intent.putExtra("gid", c.gid);
                            intent.putExtra("tid", c.tid);
                        } else if (sort == Sort.ARTICLE) {
                            intent.putExtra("sort", 3);
                            intent.putExtra("uid", "" + c.did);
                            intent.putExtra("aid", c.aid);
                        } else {
                            intent.putExtra("sort", 5);
                            intent.putExtra("uid", "" + c.did);
                            intent.putExtra("tid", c.tid);
                        }
                        mContext.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Views of one comment row, found once per inflated view and kept in its tag.
     */
    private class ViewHolder {
        public UHeadView head;

        public TextView name;

        public ULevelView user_level;

        public ULevelView host_tag;

        public ImageView funs_level;

        public RelativeLayout reply;

        public TextView reply_num;

        public RelativeLayout like;

        public CheckBox like_checkbox;

        public TextView like_num;

        public TextView floor;

        public TextView date;

        public TextView content;

        public NoScrollListView comment_pics_list;

        public NoScrollListView replys_list;
    }

    /**
     * Dispatches on sort; any sort other than TOPIC or ARTICLE goes to the dynamic request.
     */
    private void like(TComment c, ViewHolder holder) {
        if (sort == Sort.TOPIC) {
            likeTopicComment(c, holder);
        } else if (sort == Sort.ARTICLE) {
            likeArtilceComment(c, holder);
        } else {
            likeDynamicComment(c, holder);
        }
    }


    private void likeTopicComment(final TComment c, final ViewHolder holder) {
        int like_state;
        // The request code depends on the current state: 9 when not yet liked, 10 otherwise.
        if (c.islike == 0) {
            like_state = 9;
        } else {
            like_state = 10;
        }
        RequestInterface.topicCommentManage(c.gid, c._id, like_state, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                act.hideProgress();
                holder.like.setEnabled(true);
                String serverno = CommonJsonUtil.getString(response, "ServerNo");
                // Local state changes only when ServerNo is SN000 and ResultData.status is 1; any
                // other status toasts the server's info text or a generic message, and any other
                // ServerNo is passed to NetUtil.getErrorMassage.
                if (serverno.equals("SN000")) {
                    JSONObject result = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int success = CommonJsonUtil.getInt(result, "status");
                    if (success == 1) {
                        // Toggles the cached comment to match the request just made, e.g. islike 0
                        // and likecount 3 become 1 and 4, and notifyDataSetChanged then redraws
                        // the checked box and the count "4".
                        if (c.islike == 0) {
                            c.islike = 1;
                            c.likecount++;
                        } else {
                            c.islike = 0;
                            c.likecount--;
                        }
                        notifyDataSetChanged();
                    } else {
                        String error_message = CommonJsonUtil.getString(result, "info");
                        ToastUtil.showToast(TextUtils.isEmpty(error_message) ? "未知错误" : error_message);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, serverno);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only re-enables the button and shows a toast; the comment's
                // like state stays as it was.
                act.hideProgress();
                holder.like.setEnabled(true);
                ToastUtil.showToast("网络异常");
            }
        });
    }

    /**
     * Same flow as likeTopicComment, but the article request is keyed by did as a string and the
     * comment id.
     */
    private void likeArtilceComment(final TComment c, final ViewHolder holder) {
        int like_state;
        if (c.islike == 0) {
            like_state = 9;
        } else {
            like_state = 10;
        }
        RequestInterface.articleCommentManage("" + c.did, c._id, like_state, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                act.hideProgress();
                holder.like.setEnabled(true);
                String serverno = CommonJsonUtil.getString(response, "ServerNo");
                if (serverno.equals("SN000")) {
                    JSONObject result = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int success = CommonJsonUtil.getInt(result, "status");
                    if (success == 1) {
                        if (c.islike == 0) {
                            c.islike = 1;
                            c.likecount++;
                        } else {
                            c.islike = 0;
                            c.likecount--;
                        }
                        notifyDataSetChanged();
                    } else {
                        String error_message = CommonJsonUtil.getString(result, "info");
                        ToastUtil.showToast(TextUtils.isEmpty(error_message) ? "未知错误" : error_message);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, serverno);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                act.hideProgress();
                holder.like.setEnabled(true);
                ToastUtil.showToast("网络异常");
            }
        });
    }

    /**
     * Same flow again through the dynamic request, also keyed by did as a string.
     */
    private void likeDynamicComment(final TComment c, final ViewHolder holder) {
        int like_state;
        if (c.islike == 0) {
            like_state = 9;
        } else {
            like_state = 10;
        }
        RequestInterface.dynamicCommentManage(""+c.did, c._id, like_state, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                act.hideProgress();
                holder.like.setEnabled(true);
                String serverno = CommonJsonUtil.getString(response, "ServerNo");
                if (serverno.equals("SN000")) {
                    JSONObject result = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int success = CommonJsonUtil.getInt(result, "status");
                    if (success == 1) {
                        if (c.islike == 0) {
                            c.islike = 1;
                            c.likecount++;
                        } else {
                            c.islike = 0;
                            c.likecount--;
                        }
                        notifyDataSetChanged();
                    } else {
                        String error_message = CommonJsonUtil.getString(result, "info");
                        ToastUtil.showToast(TextUtils.isEmpty(error_message) ? "未知错误" : error_message);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, serverno);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                act.hideProgress();
                holder.like.setEnabled(true);
                ToastUtil.showToast("网络异常");
            }
        });
    }
}
