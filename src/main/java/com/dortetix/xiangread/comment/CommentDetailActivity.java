/*
 * Shows one comment with its paged replies, and lets the signed-in user reply to it or to one of
 * its replies, like it, open the author's profile and share it. initData reads the comment passed
 * in the intent. It then starts requestData for the comment and its replies, and requestBookinfo
 * for the book that sharing needs. The pull-to-refresh listeners call requestData again, either
 * from the first page or for the next one. Responses update the shared mData entity, whose
 * replyList backs ReplyAdapter, while pageIndex, maxPage, isRefresh and isLoad decide which page
 * comes next. sendComment and toggleLike post to the server and on success change mData and the
 * header views in place instead of reloading.
 */
package com.dortetix.xiangread.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.comment.adapter.ReplyAdapter;
import com.dortetix.xiangread.comment.entity.CommentEntity;
import com.dortetix.xiangread.entity.BookEntity;
import com.dortetix.xiangread.newutil.KeyboardHelper;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.util.EmotionUtils;
import com.dortetix.xiangread.view.CommentKeyBoard;
import com.dortetix.xiangread.view.NoScrollListView;
import com.dortetix.xiangread.view.ShareBoard;
import com.dortetix.xiangread.view.UHeadView;
import com.dortetix.xiangread.view.ULevelView;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.pulltorefresh.ObserverScrollView;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshScrollView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.utils.UrlImageParser;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BaseActivity's hooks initData, setListener and getLayoutId, and uses its theme and
 * mContext. The view fields below are used here without any lookup or null check, so they are
 * expected to be bound from the layout before initData runs.
 */
public class CommentDetailActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "CommentDetailActivity";
    ImageView mBack;
    TextView titleText;
    ImageView mShare;
    LinearLayout mNetError;
    ImageView load;
    PullToRefreshScrollView mScrollView;
    View headView;
    UHeadView head;
    TextView name;
    /**
     * authorLevel only has its text type switched by isauthor, while userLevel further down shows
     * the numeric user level.
     */
    ULevelView authorLevel;
    ImageView funsLevel;
    RelativeLayout reply;
    TextView replyCount;
    RelativeLayout like;
    CheckBox cbLike;
    TextView likeCount;
    TextView date;
    ImageView origin;
    TextView content;
    NoScrollListView mListView;
    TextView no_reply;
    ULevelView userLevel;
    CommentKeyBoard mKeyBoard;

    private ReplyAdapter mAdapter;
    /**
     * The comment as returned by the server, null until the first successful detail response. Its
     * replyList collects every loaded page and is the list ReplyAdapter is built from.
     */
    private CommentEntity mData;
    /**
     * The reply being answered, or null to answer the main comment. sendComment takes its id and
     * username as the target.
     */
    private CommentEntity replyData;
    /**
     * Filled only by a successful requestBookinfo, which is also the moment the share button
     * becomes visible.
     */
    private BookEntity mBook;

    /**
     * The next page to request, counted from 1. It advances only after a page for a comment that
     * has replies.
     */
    private int pageIndex = 1;
    private final int pageSize = 20;
    /**
     * Page count derived from replycount. A value of 0 means it has not been computed yet, so the
     * first page with replies or the first sent reply sets it.
     */
    private int maxPage;
    /**
     * isRefresh marks a pull-down in flight and isLoad a pull-up. Whichever is set makes the
     * response end the pull animation and clear both flags.
     */
    private boolean isRefresh;
    private boolean isLoad;
    /**
     * When this equals ESSAY_DETAIL_ACTIVITY, every successful detail response focuses the input
     * and opens the keyboard. A pull-down sets it back to DEFAULT, so refreshes do not reopen it.
     */
    private int type;
    /**
     * These values serve both type and from. from only selects the essay endpoints, and type only
     * controls opening the keyboard.
     */
    public static final int DEFAULT = 0;
    public static final int ESSAY_DETAIL_ACTIVITY = 1;
    /**
     * Action code sent to the like endpoint. It is 7 while the comment is not liked and 8 while it
     * is, and is swapped after each successful toggle.
     */
    private int likeType;
    /**
     * The comment from the intent. Its ids, username and content drive requests, hints and sharing
     * even after mData arrives. initData reads comment.username directly, so the intent must carry
     * it.
     */
    private CommentEntity comment;
    private int from;
    private KeyboardHelper keyboardHelper;

    @Override
    public void initData() {
        Intent intent = getIntent();
        comment = (CommentEntity) intent.getSerializableExtra("data");
        type = intent.getIntExtra("type", DEFAULT);
        from = intent.getIntExtra("from", DEFAULT);
        // A replyData extra preselects a reply as the target. Without it, replies go to the main
        // comment.
        replyData = (CommentEntity) intent.getSerializableExtra("replyData");
        // 初始化主题
        findViewById(R.id.title_bar).setBackgroundColor(theme.color);
        // Theme id 0 gets gray icons and gray title text; any other theme gets white ones.
        if (theme.themeid == 0) {
            mBack.setImageResource(R.drawable.back_gray);
            mShare.setImageResource(R.drawable.share_icon_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            mBack.setImageResource(R.drawable.back_white);
            mShare.setImageResource(R.drawable.share_icon_white);
            titleText.setTextColor(Color.WHITE);
        }

        // Both pull directions start enabled, and pull-up is the paging trigger.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mKeyBoard.getEditText().setHint("回复 " + comment.username);
        // Share stays hidden until the book info arrives, because its click handler reads mBook.
        mShare.setVisibility(View.GONE);
        // The content stays hidden behind the loading animation until the first detail response.
        // That response stops the animation and shows the content whatever its ServerNo is.
        SystemUtils.startLoadAnim(load);
        mScrollView.setVisibility(View.GONE);
        // The two requests run independently and neither waits for the other.
        requestData();
        requestBookinfo();
        // Paired with keyboardHelper.onDestroy in onDestroy.
        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.onCreate();
    }

    @Override
    public void setListener() {
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ObserverScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObserverScrollView> refreshView) {
                // Returns paging to the first page and zeroes maxPage so the next response
                // recomputes it from the fresh replycount. type goes back to DEFAULT so the
                // keyboard is not opened again.
                isRefresh = true;
                type = DEFAULT;
                maxPage = 0;
                pageIndex = 1;
                // Restores both pull directions, because overMax below is handed PULL_FROM_START
                // once the last page has been reached.
                mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                if (mData != null)
                    mData.replyList.clear();
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObserverScrollView> refreshView) {
                // pageIndex is one past the last fetched page. With maxPage 3, the pull-up after
                // pages 1 to 3 lands here. When replycount is 0, maxPage stays 0 and pageIndex
                // stays 1, so every pull-up takes this branch.
                if (pageIndex > maxPage) {
                    CommonUtil.overMax(mContext, mScrollView, PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    // isLoad lets the response end the pull animation.
                    isLoad = true;
                    requestData();
                }
            }
        });

        mKeyBoard.getSendButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen with backfrom true
                // instead of sending.
                if (X5Read.getClientUser().isLogin()) {
                    // The throttle uses lastCommentTime on the application object, so it spans all
                    // screens. With the last send at 10,000 ms, a tap at 13,000 ms gives 3,000,
                    // which is not over 5,000, so only the toast shows. The stored time is updated
                    // as soon as a send is let through, even if sendComment then rejects empty
                    // text or the server refuses it.
                    long time = System.currentTimeMillis();
                    if (time - X5Read.getApplication().lastCommentTime > 5000) {
                        X5Read.getApplication().lastCommentTime = time;
                        sendComment();
                    } else {
                        ToastUtil.showToast("操作太快了，休息一下吧");
                    }
                } else {
                    startActivity(new Intent(mContext, UserLoginActivity.class).putExtra("backfrom", true));
                }
            }
        });

        // These header views go to onClick below, which switches on view ids.
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        head.setOnClickListener(this);
        name.setOnClickListener(this);
        reply.setOnClickListener(this);
        like.setOnClickListener(this);
    }

    /**
     * Exposes the input bar to other classes that hold this activity.
     */
    public CommentKeyBoard getKeyBoard() {
        return mKeyBoard;
    }

    /**
     * Sets the target of the next sent reply, and sendComment reads its id and username. The hint
     * is not changed here. A successful send or a tap on the reply area resets it to null.
     */
    public void setRelpyData(CommentEntity allreplyData) {
        this.replyData = allreplyData;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    private void requestBookinfo() {
        // Fetches the book for comment.articleid. Only an SN000 response fills mBook and reveals
        // share. Other codes and JSON errors are only logged and network errors are ignored, so in
        // those cases share stays hidden.
        RequestInterface.getBookInfo(comment.articleid, 0, 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("ServerNo").equals("SN000")) {
                        JSONObject jsonObject = response.getJSONObject("ResultData").getJSONObject("bookInfo");
                        mBook = CommonJsonUtil.getDetailBook(jsonObject);
                        mShare.setVisibility(View.VISIBLE);
                    } else {
                        LogUtils.i(TAG, "评论详情书籍信息请求失败");
                    }
                } catch (JSONException e) {
                    LogUtils.i(TAG, "评论详情书籍信息json异常 ： " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    private void requestData() {
        // One request serves the first load, refresh and paging; pageIndex decides which page.
        String url = X5Read.getConfig().getUrl("url_comment_detail");
        if (from == ESSAY_DETAIL_ACTIVITY) {
            url = X5Read.getConfig().getUrl("url_essay_comment_detail");
        }
        // Requests page pageIndex, of pageSize replies, for comment.id under its article.
        RequestInterface.getCommentDetail(url, comment.articleid, comment.id, pageIndex,
                pageSize, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The loading animation stops and the content shows on any response,
                        // before ServerNo is checked.
                        SystemUtils.stopLoadAnim(load);
                        mScrollView.setVisibility(View.VISIBLE);
                        try {
                            String ServerNo = response.getString("ServerNo");
                            if (ServerNo.equals("SN000")) {
                                JSONObject resultData = response.getJSONObject("ResultData");
                                JSONObject commentObj = resultData.getJSONObject("comment");
                                // The comment header is parsed on the first successful response
                                // and on each pull-down refresh. Later pages reuse this object
                                // and only append to its replyList.
                                if (mData == null || isRefresh) {
                                    mData = CommonJsonUtil.getCommentEntity(commentObj);
                                    // The old adapter was built with the replaced entity. Clearing
                                    // it makes the reply block below build a new ReplyAdapter
                                    // bound to the new mData.
                                    mAdapter = null;
                                }
                                // The header is redrawn from mData on every successful page, not
                                // only the first.
                                Glide.with(mContext).load(mData.logo).into(head.head);
                                titleText.setText(mData.floor + "楼");
                                name.setText(mData.username);
                                // isauthor 1 shows the head tag and the author text type and hides
                                // the fan level. Otherwise the fan level image comes from X5Read's
                                // fans level map keyed by fanslevel, except for essay comments,
                                // where it stays hidden.
                                if (mData.isauthor == 1) {
                                    head.setTagEnable(true);
                                    authorLevel.setTextType(1);
                                    funsLevel.setVisibility(View.GONE);
                                } else {
                                    head.setTagEnable(false);
                                    authorLevel.setTextType(0);

                                    if (from == ESSAY_DETAIL_ACTIVITY) {
                                        funsLevel.setVisibility(View.GONE);
                                    } else {
                                        Glide.with(mContext).load(X5Read.getFunsLevelMap().get(mData.fanslevel)).into(funsLevel);
                                        funsLevel.setVisibility(View.VISIBLE);
                                    }
                                }
                                userLevel.setLevel(mData.userlevel);
                                //0 1为pc  2为wap  其余为手机
                                if (mData.iswap == 0 || mData.iswap == 1) {
                                    Glide.with(mContext).load(R.drawable.comment_pc).into(origin);
                                } else if (mData.iswap == 2) {
                                    Glide.with(mContext).load(R.drawable.comment_wap).into(origin);
                                } else if (mData.iswap == 3) {
                                    Glide.with(mContext).load(R.drawable.comment_phone).into(origin);
                                } else {
                                    Glide.with(mContext).load(R.drawable.comment_phone).into(origin);
                                }

                                // Counts of zero or below show the word labels instead of a
                                // number.
                                if (mData.replycount <= 0) {
                                    replyCount.setText("回复");
                                } else {
                                    replyCount.setText("" + mData.replycount);
                                }
                                if (mData.likecount <= 0) {
                                    likeCount.setText("喜欢");
                                } else {
                                    likeCount.setText(mData.likecount + "");
                                }
                                //1喜欢     0取消
                                if (mData.islike == 0) {
                                    cbLike.setChecked(false);
                                    likeType = 7;
                                } else {
                                    cbLike.setChecked(true);
                                    likeType = 8;
                                }

                                // addtime goes through transferSeconds for display.
                                date.setText(SystemUtils.transferSeconds(mData.addtime));
                                // The matcher is kept in a field and replaced on each response,
                                // and only the first match gets the chapter title span. For "see
                                // #a# and #b#", the first match is "#a#" and the split gives ["see
                                // ", " and #b#"], so "#b#" stays plain text. This branch shows no
                                // fine or top badges and does not call handleContent.
                                matcher = p.matcher(mData.content);
                                if (matcher.find()) {
                                    // Limit 2 splits at the first match only and keeps a trailing
                                    // empty string, so array[1] exists even when the match ends the
                                    // content, e.g. "ab#x#" splits to ["ab", ""]. Without the limit,
                                    // array[1] would throw.
                                    String[] array = mData.content.split(regex, 2);
                                    SpannableStringBuilder spanStr = new SpannableStringBuilder(array[0]);
                                    spanStr.append(EmotionUtils.with(mContext).getChapterTitleSpan(matcher.group())).append(array[1]);
                                    content.setText(spanStr);
                                } else {
                                    // Without a tag match, the fine and top badges are prepended
                                    // as img tags whose src is the drawable's resource id as text,
                                    // each followed by a non-breaking space. The UrlImageParser
                                    // for the content view is the image getter that Html.fromHtml
                                    // consults for each img.
                                    Spanned spanned = Html.fromHtml(
                                            (mData.isfine == 1 ? "<img src='" + R.drawable.commnet_fine_normal + "'/>&nbsp;" : "")
                                                    + (mData.istop == 1 ? "<img src='" + R.drawable.comment_top_normal + "'/>&nbsp;" : "")
                                                    + EmotionUtils.with(mContext).handleContent(mData.content),
                                        new UrlImageParser(mContext, content), null);
                                    // handleSpan post-processes the spans before they are shown.
                                    EmotionUtils.handleSpan(spanned);
                                    content.setText(spanned);
                                }
                                // Visibility follows the total replycount from the header, not the
                                // size of this page.
                                if (mData.replycount == 0) {
                                    mListView.setVisibility(View.GONE);
                                    no_reply.setVisibility(View.VISIBLE);
                                } else {
                                    mListView.setVisibility(View.VISIBLE);
                                    no_reply.setVisibility(View.GONE);
                                    // 解析回复列表数据
                                    JSONArray jsonArray = resultData.getJSONArray("replyList");
                                    List<CommentEntity> dataList = new ArrayList<CommentEntity>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        CommentEntity entity = CommonJsonUtil.getCommentEntity(jsonArray.getJSONObject(i));
                                        dataList.add(entity);
                                    }

                                    // Pages build up in mData.replyList, which the adapter shows
                                    // as one list.
                                    mData.replyList.addAll(dataList);
                                    // maxPage is the ceiling of replycount divided by pageSize,
                                    // computed once per refresh cycle. 45 replies give 45 / 20 = 2
                                    // with remainder 5, so 3 pages; 40 replies give exactly 2.
                                    if (maxPage == 0) {
                                        int total = mData.replycount;
                                        if (total % pageSize == 0) {
                                            maxPage = total / pageSize;
                                        } else {
                                            maxPage = total / pageSize + 1;
                                        }
                                    }

                                    if (mAdapter == null) {
                                        mAdapter = new ReplyAdapter(mContext, mData);
                                        mListView.setAdapter(mAdapter);
                                    } else {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                    // Advanced only after a page with replies, so the next pull-up
                                    // asks for the following page.
                                    pageIndex++;
                                }

                                // Ends the pull animation on success. The finally block repeats
                                // the check for SN004, other codes and JSON errors, and finds
                                // nothing to do once these flags are cleared.
                                if (isRefresh || isLoad) {
                                    isRefresh = false;
                                    isLoad = false;
                                    mScrollView.onRefreshComplete();
                                }

                                // Uses type from the intent to open the keyboard. The hint names
                                // the preselected reply's author or, without one, the comment's
                                // author.
                                if (type == ESSAY_DETAIL_ACTIVITY) {
                                    mKeyBoard.getEditText().requestFocus();
                                    mKeyBoard.openKeyboard();
                                    if (replyData == null) {
                                        mKeyBoard.getEditText().setHint("回复 " + comment.username);
                                    } else {
                                        mKeyBoard.getEditText().setHint("回复 " + replyData.username);
                                    }
                                }
                            } else if (ServerNo.equals("SN004")) {
                                Intent intent = new Intent(mContext, UserLoginActivity.class);
                                intent.putExtra("backfrom", false);
                                startActivity(intent);
                                finish();
                            }  else {
                                // Other codes go to NetUtil for the message shown to the user.
                                NetUtil.getErrorMassage(mContext, ServerNo);
                            }
                        } catch (JSONException e) {
                            LogUtils.i(TAG, "请求评论详情json异常" + e.getMessage());
                        } finally {
                            if (isRefresh || isLoad) {
                                isRefresh = false;
                                isLoad = false;
                                mScrollView.onRefreshComplete();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.i(TAG, "请求评论详情失败" + error.getMessage());
                        // On a network error the load animation stops. The error view replaces
                        // the content only if no content has been loaded yet.
                        SystemUtils.stopLoadAnim(load);
                        if (isRefresh || isLoad) {
                            isRefresh = false;
                            isLoad = false;
                            mScrollView.onRefreshComplete();
                        }
                        if (mData == null) {
                            mNetError.setVisibility(View.VISIBLE);
                            mScrollView.setVisibility(View.GONE);
                        } else if (mAdapter != null) {
                            // A pull-down has already emptied the reply list.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Finishes first, then resets the keyboard input.
                finish();
                mKeyBoard.reset();
                break;
            // Opens the author's profile, and does nothing until mData exists.
            case R.id.head:
            case R.id.name:
                if (mData == null)
                    break;
                Intent intent = new Intent(mContext, UserDetailActivity.class);
                intent.putExtra("userid", mData.userid);
                startActivity(intent);
                break;
            case R.id.like:
                // Liking needs mData for its ids and counts.
                if (mData != null)
                    toggleLike();
                break;
            // Tapping the reply area sends replies to the main comment again: the hint names its
            // author and replyData is cleared. A user who is not logged in gets the login screen
            // without the backfrom extra.
            case R.id.reply_content:
                if (mData == null)
                    break;
                if (X5Read.getClientUser().isLogin()) {
                    mKeyBoard.getEditText().requestFocus();
                    mKeyBoard.openKeyboard();
                    mKeyBoard.getEditText().setHint("回复 " + mData.username);
                    replyData = null;
                } else {
                    Intent intent1 = new Intent(mContext, UserLoginActivity.class);
                    startActivity(intent1);
                }
                break;
            // Reachable only after requestBookinfo shows the button, so mBook is set by then. The
            // text comes from the intent's comment, the link carries the book's articleid and the
            // comment id as query parameters, and ShareBoard is given 12, the bundle and the
            // button.
            case R.id.share:
                Bundle bundle = new Bundle();
                bundle.putString("title", "评论 | " + mBook.title);
                bundle.putString("text", comment.content);
                bundle.putString("url", "http://share.example/" + getString(R.string.url_comment_share) +
                        "articleid=" + mBook.articleid + "&commentid=" + comment.id);
                bundle.putString("image", mBook.image);
                new ShareBoard(mContext, 12, bundle, mShare).show();
                break;
        }
    }

    private void sendComment() {
        // 获取回复内容
        String content = mKeyBoard.getEditText().getText().toString();
        // Text that is empty after trimEnd, or that allIsEnter accepts, clears the field and is
        // not sent.
        content = CommonUtil.trimEnd(content);
        if (TextUtils.isEmpty(content) || CommonUtil.allIsEnter(content)) {
            mKeyBoard.getEditText().setText("");
            ToastUtil.showToast("评论内容为空");
            return;
        }

        // The target is replyData when set, otherwise the main comment. reply holds a prefix
        // naming the target's author.
        String reply = "";
        String toreplyid = "";
        if (replyData == null) {
            toreplyid = comment.id;
            reply = "回复了" + comment.username;
        } else {
            toreplyid = replyData.id;
            reply = "回复了" + replyData.username;
        }

        String url = X5Read.getConfig().getUrl("url_add_comment");
        if (from == ESSAY_DETAIL_ACTIVITY) {
            url = X5Read.getConfig().getUrl("url_add_essay_comment");
        }
        // comment.id is passed alongside toreplyid, so a reply to a reply still stays under this
        // comment.
        RequestInterface.sendComment(url, comment.articleid, 2, comment.id, toreplyid, X5Read.getClientUser().getUserId(), "", "", reply, content, "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String ServerNo = response.getString("ServerNo");
                    if (ServerNo.equals("SN000")) {
                        // Status 1 means success. Values 2 to 7 each show a specific rejection
                        // toast, and any other value a generic failure.
                        int status = response.getJSONObject("ResultData").getInt("status");
                        if (status == 1) {
                            ToastUtil.showToast("评论发表成功");
                            // The keyboard is reset before the new reply is parsed.
                            mKeyBoard.reset();
                            JSONObject jsonCommnet = response.getJSONObject("ResultData").getJSONObject("comment");
                            CommentEntity commentEntity = CommonJsonUtil.getCommentEntity(jsonCommnet);
                            // If the detail never loaded, a full reload is requested instead of
                            // adding the reply locally.
                            if (mData == null) {
                                requestData();
                                return;
                            }
                            // The server's copy of the new reply is appended to the loaded list
                            // and the counter is updated locally, with no reload.
                            mData.replyList.add(commentEntity);
                            mData.replycount++;
                            replyCount.setText("" + mData.replycount);

                            // When maxPage was never computed, it is derived from the new count
                            // and pageIndex is moved past it, so pull-up will not refetch a page
                            // that already holds this reply. Going from 0 replies to 1 gives
                            // maxPage 1 and pageIndex 2. If maxPage was already set, paging is
                            // left as it is.
                            if (maxPage == 0) {
                                int total = mData.replycount;
                                if (total % pageSize == 0) {
                                    maxPage = total / pageSize;
                                } else {
                                    maxPage = total / pageSize + 1;
                                }
                                pageIndex = maxPage + 1;
                            }

                            // The first reply on an empty comment builds the adapter and replaces
                            // the empty-state text with the list.
                            if (mAdapter == null) {
                                mAdapter = new ReplyAdapter(mContext, mData);
                                mListView.setAdapter(mAdapter);
                                no_reply.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                            // After a send, replies go to the main comment again.
                            replyData = null;
                            mKeyBoard.getEditText().setHint("回复 " + comment.username);
                        } else if (status == 2) {
                            ToastUtil.showToast("您的评论含有非法字符，不允许发表");
                        } else if (status == 3) {
                            ToastUtil.showToast("您的评论长度不符合规范");
                        } else if (status == 4) {
                            ToastUtil.showToast("您已经被加入黑名单，不允许发表评论");
                        } else if (status == 5) {
                            ToastUtil.showToast("您已经被作者禁言，不能发表评论");
                        } else if (status == 6) {
                            ToastUtil.showToast("您发表评论超过今日上限");
                        } else if (status == 7) {
                            ToastUtil.showToast("您发表评论太频繁，先休息一下吧");
                        } else {
                            ToastUtil.showToast("评论发表失败");
                        }
                    } else {
                        // Shows the message for the code first, then opens login and finishes the
                        // screen for the listed session codes.
                        NetUtil.getErrorMassage(mContext, ServerNo);
                        // 需要重新登录
                        if (ServerNo.equals("SN004") || ServerNo.equals("SN005")
                                || ServerNo.equals("SN006") || ServerNo.equals("SN009")) {
                            Intent intent = new Intent(mContext, UserLoginActivity.class);
                            intent.putExtra("backfrom", false);
                            startActivity(intent);
                            ((Activity) mContext).finish();
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("回复异常" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast("网络错误，请重试");
            }
        });
    }

    /***
     * 喜欢
     */
    private void toggleLike() {
        // A user who is not logged in gets the login screen and nothing is sent.
        if (X5Read.getClientUser().isLogin()) {
            String url = X5Read.getConfig().getUrl("url_comment_manage");
            if (from == ESSAY_DETAIL_ACTIVITY) {
                url = X5Read.getConfig().getUrl("url_essay_comment_manage");
            }
            // Sends likeType for mData's article and id. The UI changes only after the server
            // reports success.
            RequestInterface.manageComment(url, mData.articleid, likeType, mData.id, X5Read.getClientUser().getUserId(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String serverNo = response.getString("ServerNo");
                        if (serverNo.equals("SN000")) {
                            // status may arrive as a boolean or an integer. true and 1 both count
                            // as success and run the same flip.
                            if (response.getJSONObject("ResultData").get("status") instanceof Boolean) {
                                if (response.getJSONObject("ResultData").getBoolean("status")) {
                                    // 7 means the comment was not liked, so success turns the like
                                    // on, increments likecount and arms 8 for the next tap. The 8
                                    // branch undoes this and shows the label again once the count
                                    // reaches 0.
                                    if (likeType == 7) {
                                        likeType = 8;
                                        cbLike.setChecked(true);
                                        mData.likecount++;
                                        mData.islike = 1;
                                        likeCount.setText(mData.likecount + "");
                                    } else if (likeType == 8) {
                                        likeType = 7;
                                        cbLike.setChecked(false);
                                        mData.likecount--;
                                        mData.islike = 0;
                                        if (mData.likecount == 0) {
                                            likeCount.setText("喜欢");
                                        } else {
                                            likeCount.setText(mData.likecount + "");
                                        }
                                    }
                                } else {
                                    ToastUtil.showToast("点赞失败");
                                }
                            } else if (response.getJSONObject("ResultData").get("status") instanceof Integer) {
                                if (response.getJSONObject("ResultData").getInt("status") == 1) {
                                    // 点赞成功
                                    if (likeType == 7) {
                                        likeType = 8;
                                        cbLike.setChecked(true);
                                        mData.likecount++;
                                        mData.islike = 1;
                                        likeCount.setText(mData.likecount + "");
                                    } else if (likeType == 8) {
                                        likeType = 7;
                                        cbLike.setChecked(false);
                                        mData.likecount--;
                                        mData.islike = 0;
                                        if (mData.likecount == 0) {
                                            likeCount.setText("喜欢");
                                        } else {
                                            likeCount.setText(mData.likecount + "");
                                        }
                                    }
                                } else {
                                    ToastUtil.showToast("点赞失败");
                                }
                            }
                        } else if (serverNo.equals("SN004")) {
                            Intent intent = new Intent(mContext, UserLoginActivity.class);
                            intent.putExtra("backfrom", false);
                            startActivity(intent);
                            finish();
                        } else {
                            NetUtil.getErrorMassage(mContext, serverNo);
                        }

                    } catch (JSONException e) {
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.showToast("网络罢工啦!!!");
                }
            });
        } else {
            Intent intent = new Intent(mContext, UserLoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to UMShareAPI so that share flows started from ShareBoard
        // receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels the app queue's requests under the getCommentDetail tag, then releases the
        // keyboard helper created in initData.
        X5Read.getRequestQuene().cancelAll("getCommentDetail");
        keyboardHelper.onDestroy();
        super.onDestroy();
    }

    /**
     * The regex matches the shortest run between two # characters that contains no @ or #, such as
     * "#abc#" in "x#abc#y". requestData uses p to find it and the regex string to split.
     */
    private Matcher matcher;
    private String regex = "#[^@#]+?#";
    private Pattern p = Pattern.compile(regex);
}
