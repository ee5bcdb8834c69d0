/*
 * Shows one article with its paged comments and lets the user post a comment with optional images,
 * like or unlike the article, share it, switch comment order and open the report screen. initData
 * wires the views and, after a 200 ms delay, calls requestData, which loads the article plus the
 * first comment page; fillData then paints the header from that article. Pull-up loads later pages
 * through requestComment, while pull-down and order switches reset index and max and reload
 * through requestData. Posting runs check, then uploads images one at a time in postPicture, and
 * the handler calls publish once every image is in imageArray.
 */
package com.dortetix.xiangread.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.circle.adapter.TopicCommentAdapter;
import com.dortetix.xiangread.circle.entity.ShortArticle;
import com.dortetix.xiangread.circle.entity.TComment;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.circle.view.AppCustomizedKeyboard;
import com.dortetix.xiangread.newutil.KeyboardHelper;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.UHeadView;
import com.dortetix.xiangread.view.ULevelView;
import com.bumptech.glide.Glide;
import com.lib.basicframwork.SizeImage;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.OssUtil;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    /**
     * Registered in initData and unregistered in onDestroy; it removes a deleted comment from the
     * shared comments list by id.
     */
    private CommentDelReceiver receiver;
    /**
     * The handler holds the activity only through a weak reference. Each screen creates its own in
     * initData, so messages go back to the screen that sent them.
     */
    private MyHandler mHandler;

    /**
     * Hidden in initData and shown when the first detail reply arrives, so the loading animation
     * shows alone until then.
     */
    LinearLayout contentArea;//主体加载内容

    View titleBar;
    ImageView titleBarBack;
    TextView topTitle;

    /**
     * Made visible only when the detail request fails at the network level.
     */
    LinearLayout netError;
    /**
     * Animated from initData until the detail request answers or fails.
     */
    ImageView load;

    /**
     * Added as a list header, so every list position is offset by the header count; onItemClick
     * subtracts it.
     */
    private View mHeadView;
    private ImageView cover;
    private LinearLayout authorInfo;
    private UHeadView head;
    private TextView name;
    private ULevelView userLevel;
    private TextView title;
    private TextView date;
    private TextView uvCount;
    private TextView content;
    private TextView like;
    private TextView commentNum;

    private PullToRefreshListView listView;
    private TopicCommentAdapter adapter;
    /**
     * Shared with the adapter; every add, remove or clear is followed by a notifyDataSetChanged
     * call before the list is shown again.
     */
    private List<TComment> comments;

    /**
     * The 1-based number of the next comment page to fetch; each successful page load adds one.
     */
    private int index = 1;
    /**
     * Page count derived from total; 0 means not yet computed, so it is filled on the next detail
     * reply after a reset.
     */
    private int max;
    private final int PAGE_SIZE = 20;
    private ShortArticle article;

    private AppCustomizedKeyboard keyboard;
    private String uid;
    /**
     * Defaults to 0 when the intent carries no aid.
     */
    private int aid;

    /**
     * Message codes read by MyHandler; NET_ERROR has no case of its own and lands in the default
     * branch.
     */
    private static final int POST_COMPLETE = 0;
    private static final int POST_ERROR = 1;
    private static final int JSON_ERROR = 2;
    private static final int NET_ERROR = 3;
    /**
     * Storage name of the image being uploaded; the success callback reads it again, so only one
     * upload may be in flight at a time.
     */
    private String tempUrl;//文章补充的图片
    private String contentTxt;//响应的描述

    /**
     * Index of the next image to upload and, at the same time, the number already uploaded.
     */
    private int pic_posted_count;//已经发送的图片数量

    /**
     * Rebuilt empty on each check call, then filled in upload order with url, width and height
     * objects.
     */
    private JSONArray imageArray;//储存补充的图片的链接

    private static final int ORDER_ASC = 0;
    private static final int ORDER_DESC = 1;
    /**
     * Sent to the server with each page request; starts as ORDER_ASC.
     */
    private int currentOrder = 0;

    /**
     * Set by pull-down and by order switches; tells requestData to replace the list instead of
     * appending and to close the pull indicator.
     */
    private boolean isRefresh; // 是否刷新

    /**
     * Handles the share report reply; when status is 2 the returned money is stored in the user's
     * preferences and the app's money object is refreshed.
     */
    private Response.Listener<JSONObject> mListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            String serverNo = CommonJsonUtil.getString(jsonObject, "ServerNo");
            if (serverNo.equals("SN000")) {
                JSONObject object = CommonJsonUtil.getJSONObject(jsonObject, "ResultData");
                int status = CommonJsonUtil.getInt(object, "status");
                if (status == 2) {
                    int money = CommonJsonUtil.getInt(object, "money");
                    SPUtils.put(SPUtils.getSp(mContext, "user_info_" + X5Read.getClientUser().getUserId()), "money", money + "");
                    X5Read.getApplication().getOMoney().update();
                }
            }
        }
    };

    private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtils.toast(mContext, "分享上报，网络异常");
        }
    };

    @Override
    public void initData() {
        // Created first because image upload callbacks post results to this handler.
        mHandler = new MyHandler(this);
        Intent intent = getIntent();

        uid = intent.getStringExtra("uid");
        aid = intent.getIntExtra("aid", 0);

        moreDeal = (ImageView) findViewById(R.id.more_deal);

        // Theme id 0 gets gray icons and gray title text; any other theme gets white ones.
        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            topTitle.setTextColor(Color.parseColor("#8a8a8a"));
            moreDeal.setImageResource(R.drawable.more_deal_gray);
        } else {

            titleBarBack.setImageResource(R.drawable.back_white);
            topTitle.setTextColor(Color.WHITE);
            moreDeal.setImageResource(R.drawable.more_deal_white);
        }

        topTitle.setText("文章");

        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.header_view_article_detail, null);
        cover = mHeadView.findViewById(R.id.article_cover);
        authorInfo = mHeadView.findViewById(R.id.author_info);
        head = mHeadView.findViewById(R.id.head);
        name = mHeadView.findViewById(R.id.name);
        userLevel = mHeadView.findViewById(R.id.user_level);
        title = mHeadView.findViewById(R.id.title);
        date = mHeadView.findViewById(R.id.date);
        uvCount = mHeadView.findViewById(R.id.uv_count);
        content = mHeadView.findViewById(R.id.content);
        like = mHeadView.findViewById(R.id.like);
        commentNum = mHeadView.findViewById(R.id.comment_num);

        listView = (PullToRefreshListView) this.contentArea.findViewById(R.id.listview);
        keyboard = (AppCustomizedKeyboard) this.contentArea.findViewById(R.id.comment_board);

        // The header is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addHeaderView(mHeadView);
        this.listView.setShowIndicator(false);

        keyboard.create(null, null, null, true, true);
        keyboard.show(true, true, false, false);

        // Must run before the first detail reply, since refreshPopUI touches views that
        // initPopView assigns.
        initDealPop();//初始化分享弹出窗

        receiver = new CommentDelReceiver();
        registerReceiver(receiver, new IntentFilter("app.module.comment.delete"));

        // The list exists before the adapter is built on it, and stays the same object afterwards.
        comments = new ArrayList<>();
        adapter = new TopicCommentAdapter(mContext, comments, TopicCommentAdapter.Sort.ARTICLE);
        listView.setAdapter(adapter);

        SystemUtils.startLoadAnim(load);

        contentArea.setVisibility(View.GONE);

        // The first load is posted 200 ms later rather than run inline.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }, 200);

        // Paired with keyboardHelper.onDestroy in onDestroy.
        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.onCreate();
    }

    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(this);
        moreDeal.setOnClickListener(this);
        authorInfo.setOnClickListener(this);
        like.setOnClickListener(this);

        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        keyboard.setSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });
    }

    /**
     * Validates and starts a comment post. Text is stripped of all spaces; an empty result is
     * allowed only when images are attached. A logged-out user is sent to the login screen
     * instead. A five-second throttle uses an application-wide timestamp, so it also counts posts
     * from other screens: last post at 10,000 ms and a tap at 14,000 ms gives 4,000, not above
     * 5,000, so the tap is rejected. With images the upload chain runs first; otherwise publish is
     * called directly.
     */
    private void check() {
        imageArray = new JSONArray();

        contentTxt = CommonUtil.delAllSpace(keyboard.getText().toString());
        if (TextUtils.isEmpty(contentTxt)) {
            // Clears whitespace-only input so that only the images get posted.
            keyboard.setText("");
            if (keyboard.getPics().size() == 0) {
                ToastUtil.showToast("请输入评论内容或图片");
                return;
            }
        }

        if (X5Read.getClientUser().isLogin()) {//判断是否登录

            long clickTime = System.currentTimeMillis();
            if (clickTime - X5Read.getApplication().lastCommentTime > 1000 * 5) {

                // The time is stored before any request, so a failed post still starts the
                // five-second window.
                X5Read.getApplication().lastCommentTime = clickTime;
                showProgress("评论发表中...");
                // Send stays disabled until publish answers or an image upload fails.
                keyboard.setSendEnable(false);

                if (keyboard.getPics().size() != 0) {//先上传图片
                    postPicture();
                } else {
                    publish();
                }

            } else {
                ToastUtil.showToast("操作太快了，休息一下吧");
            }

        } else {
            Intent loginIntent = new Intent(mContext, UserLoginActivity.class);
            loginIntent.putExtra("backfrom", true);
            startActivity(loginIntent);
        }
    }

    /**
     * Sends contentTxt and imageArray as a new comment. On status 1 the returned comment goes to
     * the top of the list whatever the current order, and the local comment count rises by one.
     * The keyboard is cleared after any server reply, but not on a network error, so the text
     * stays for a retry.
     */
    private void publish() {

        RequestInterface.articleAddComment(uid, aid, 1, 0, 0, 0, contentTxt, imageArray, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.toast(mContext, "success");
                hideProgress();
                keyboard.setSendEnable(true);

                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if (serverNo.equals("SN000")) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int status = CommonJsonUtil.getInt(resultData, "status");
                    if (status == 1) {
                        JSONObject jsonComment = CommonJsonUtil.getJSONObject(resultData, "comment");
                        TComment comment = CircleUtil.createComment(jsonComment);
                        comments.add(0, comment);
                        adapter.notifyDataSetChanged();
                        article.commentcount++;
                        commentNum.setText(String.valueOf(article.commentcount));
                    } else {
                        String info = CommonJsonUtil.getString(resultData, "info");
                        ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, serverNo);
                }

                keyboard.clear();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                keyboard.setSendEnable(true);
                // Progress and send state are restored here; the handler only shows the message.
                mHandler.sendEmptyMessage(NET_ERROR);
            }
        });
    }

    /**
     * Uploads the image at pic_posted_count, appends its url and size to imageArray on success,
     * and calls itself for the next one. With three images it uploads 0, 1 and 2; after the third
     * the count is 3, equal to the list size, so POST_COMPLETE is sent. imageArray order thus
     * matches the keyboard's image order, as long as that list does not change mid-upload.
     */
    private void postPicture() {
        // The storage name is derived from the current image index.
        tempUrl = OssUtil.getTopicPicName(pic_posted_count);
        OssUtil.with(mContext).post(keyboard.getPics().get(pic_posted_count).getUrl(), tempUrl, new OssUtil.OssCallback() {
            @Override
            public void success(String s) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("url", tempUrl);
                    object.put("width", keyboard.getPics().get(pic_posted_count).getWidth());
                    object.put("height", keyboard.getPics().get(pic_posted_count).getHeight());
                    imageArray.put(object);
                    pic_posted_count++;
                    if (pic_posted_count == keyboard.getPics().size()) {//所有图片上传成功
                        mHandler.sendEmptyMessage(POST_COMPLETE);//正式访问接口发表评论
                    } else {
                        postPicture();
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(JSON_ERROR);
                }
            }

            @Override
            public void fail() {
                mHandler.sendEmptyMessage(POST_ERROR);
            }
        });
    }

    /**
     * Fetches the article record together with comment page index. Every successful reply rebuilds
     * article, shows the menu button and hides the menu items not offered here. max is computed
     * only while it is 0, and the list switches to two-way pulling when there is more than one
     * page. After a reset the list is cleared only on success, so the old comments stay visible
     * when a refresh fails.
     */
    private void requestData() {
        RequestInterface.articleDetail(uid, aid, 0, index, PAGE_SIZE, currentOrder, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Loading ends and content shows before parsing, so the screen leaves the
                    // loading state even if parsing throws.
                    SystemUtils.stopLoadAnim(load);
                    contentArea.setVisibility(View.VISIBLE);
                    String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                    if (serverNo.equals("SN000")) {
                        JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                        int total = CommonJsonUtil.getInt(resultData, "total");
                        JSONObject record = CommonJsonUtil.getJSONObject(resultData, "record");
                        article = CircleUtil.createArticle(record);
                        moreDeal.setVisibility(View.VISIBLE);
                        refreshPopUI();

                        if (total > 0) {
                            if (max == 0) {
                                // Rounds up: total 45 gives 45 % 20 = 5, so 45 / 20 + 1 = 3 pages;
                                // total 40 gives exactly 2.
                                max = total % PAGE_SIZE == 0 ? total / PAGE_SIZE : total / PAGE_SIZE + 1;
                                if (max > 1) {
                                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }
                            if (isRefresh) {
                                comments.clear();
                            }

                            JSONArray commentList = CommonJsonUtil.getJSONArray(resultData, "commentList");
                            for (int i = 0; i < commentList.length(); i++) {
                                JSONObject jsonComment = commentList.getJSONObject(i);
                                TComment comment = CircleUtil.createComment(jsonComment);
                                comments.add(comment);
                            }
                        } else if (isRefresh) {
                            comments.clear();
                        }

                        if (isRefresh) {
                            isRefresh = false;
                            listView.onRefreshComplete();
                        }

                        // Advances even when total is 0, so the next pull-up compares index 2 with
                        // max.
                        index++;
                        // fillData also notifies the adapter, covering the comment changes made
                        // above.
                        fillData();
                    } else {
                        NetUtil.getErrorMassage(mContext, serverNo);
                        if (isRefresh) {
                            isRefresh = false;
                            listView.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SystemUtils.stopLoadAnim(load);
                netError.setVisibility(View.VISIBLE);
                if (isRefresh) {
                    isRefresh = false;
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * This loads comment pages after the first and appends them. Only a success code advances
     * index; any server reply ends the pull-up indicator.
     */
    private void requestComment() {
        RequestInterface.articleCommentList(uid, aid, 0, 0, index, PAGE_SIZE, currentOrder, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                    if (serverNo.equals("SN000")) {
                        JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                        JSONArray commentList = CommonJsonUtil.getJSONArray(resultData, "commentList");
                        // New rows are appended after the existing ones, keeping earlier pages in
                        // place.
                        for (int i = 0; i < commentList.length(); i++) {
                            JSONObject jsonComment = commentList.getJSONObject(i);
                            TComment comment = CircleUtil.createComment(jsonComment);
                            comments.add(comment);
                        }
                        adapter.notifyDataSetChanged();
                        index++;
                        listView.onRefreshComplete();
                    } else {
                        NetUtil.getErrorMassage(mContext, serverNo);
                        listView.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast("网络异常");
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Paints the header from article. The body text becomes a SpannableStringBuilder that the two
     * CircleUtil calls edit in place before it is set, and LinkMovementMethod lets clickable spans
     * in it respond to taps.
     */
    private void fillData() {
        Glide.with(mContext).load(article.cover).placeholder(R.drawable.usercenter_icon).into(cover);

        Glide.with(mContext).load(this.article.logo).into(head.head);
        name.setText(this.article.nickname);
        userLevel.setLevel(this.article.level);
        title.setText(this.article.title);
        date.setText(SystemUtils.timeStamp2Date(this.article.addtime, "yyyy-MM-dd"));

        // The view count is always hidden on this screen.
        uvCount.setVisibility(View.GONE);

        content.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder builder = new SpannableStringBuilder(this.article.content);

        CircleUtil.parseBookLink(mContext, builder, this.article.content, true);
        CircleUtil.parsePhotoInArticle(mContext, builder, article.content, this.article.picture, content, true);

        content.setText(builder);

        // Zero likes shows the label text instead of the number.
        if (this.article.likecount > 0) {
            like.setText(this.article.likecount + "");
        } else {
            like.setText("喜欢");
        }
        // islike 0 picks the unchecked icon; any other value picks the checked one.
        like.setCompoundDrawablesWithIntrinsicBounds(0, article.islike == 0 ? R.drawable.article_like_unchecked : R.drawable.article_like_checked, 0, 0);

        commentNum.setText(article.commentcount + "");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.author_info:
                Intent intent = new Intent();
                intent.setClass(mContext, UserDetailActivity.class);
                // Reads article, so it needs the detail reply to have arrived first.
                intent.putExtra("userid", article.userid);
                startActivity(intent);
                break;
            case R.id.like:
                doLike();
                break;
            case R.id.more_deal:
                // The comment keyboard is hidden before the menu opens.
                if (keyboard.isShow()) {
                    keyboard.dismiss();
                }
                showMoreDealPop();
                break;
            case R.id.txt_sina://分享到新浪微博
                performShare(SHARE_MEDIA.SINA);
                break;
            case R.id.txt_weixin://分享到微信好友
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.txt_weixin_circle://分享到微信朋友圈
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.txt_qzone://分享到QQ空间
                performShare(SHARE_MEDIA.QZONE);
                break;
            case R.id.txt_qq://分享到QQ好友
                performShare(SHARE_MEDIA.QQ);
                break;
            case R.id.txt_order://切换正序倒序
                switchOrder();
                break;
            case R.id.txt_report://打开举报页面
                Intent intentReport = new Intent();
                intentReport.setClass(mContext, ReportActivity.class);
                intentReport.putExtra("sort", 3);
                // uid must hold a decimal integer here, or parseInt throws NumberFormatException.
                intentReport.putExtra("touid", Integer.parseInt(uid));
                intentReport.putExtra("aid", aid);
                startActivity(intentReport);

                hideMoreDealPop();
                break;
        }
    }

    /**
     * Flips the comment order and reloads from page one. The menu label is set to the order the
     * next tap will select: leaving ascending writes the ascending label and switches to
     * descending. isRefresh makes requestData replace the list rather than append to it.
     */
    private void switchOrder() {
        hideMoreDealPop();

        if (currentOrder == ORDER_ASC) {
            order.setText("正序");
            currentOrder = ORDER_DESC;
        } else {
            order.setText("倒序");
            currentOrder = ORDER_ASC;
        }

        isRefresh = true;
        index = 1;
        max = 0;

        requestData();
    }

    private PopupWindow moreDealPop;
    private TextView qzone;//QQ空间
    private TextView qq;//QQ好友
    private TextView wxc;//微信朋友圈
    private TextView wx;//微信好友
    private TextView sina;//新浪微博
    private TextView order;//正序倒序
    private TextView choose;//文本选择
    private TextView del;//删除
    private TextView mk_top;//置顶
    private TextView mk_best;//加精
    private TextView report;//举报
    private ImageView moreDeal;
    private KeyboardHelper keyboardHelper;

    /**
     * Dims the window to 0.8 alpha; the dismiss listener restores it to 1.
     */
    private void showMoreDealPop() {
        SystemUtils.setAlpha(mContext, 0.8f);
        moreDealPop.showAtLocation(this.head, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the menu popup once. A non-null background together with outside touch lets a tap
     * outside close it, and focus lets it receive the back key.
     */
    private void initDealPop() {
        View pop_view = LayoutInflater.from(mContext).inflate(R.layout.layout_more_deal_pop, null);
        initPopView(pop_view);
        moreDealPop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreDealPop.setAnimationStyle(R.style.pop_anim_style);
        moreDealPop.setBackgroundDrawable(new ColorDrawable());
        moreDealPop.setOutsideTouchable(true);
        moreDealPop.setFocusable(true);
        moreDealPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SystemUtils.setAlpha(mContext, 1f);
            }
        });
    }

    /**
     * Only the share, order and report items get listeners; the other four are looked up so
     * refreshPopUI can hide them.
     */
    private void initPopView(View pop_view) {
        sina = (TextView) pop_view.findViewById(R.id.txt_sina);
        wx = (TextView) pop_view.findViewById(R.id.txt_weixin);
        wxc = (TextView) pop_view.findViewById(R.id.txt_weixin_circle);
        qzone = (TextView) pop_view.findViewById(R.id.txt_qzone);
        qq = (TextView) pop_view.findViewById(R.id.txt_qq);
        choose = (TextView) pop_view.findViewById(R.id.txt_choose);
        report = (TextView) pop_view.findViewById(R.id.txt_report);
        order = (TextView) pop_view.findViewById(R.id.txt_order);
        del = (TextView) pop_view.findViewById(R.id.txt_del);
        mk_best = (TextView) pop_view.findViewById(R.id.txt_mk_best);
        mk_top = (TextView) pop_view.findViewById(R.id.txt_mk_top);

        sina.setOnClickListener(this);
        wx.setOnClickListener(this);
        wxc.setOnClickListener(this);
        qzone.setOnClickListener(this);
        qq.setOnClickListener(this);
        order.setOnClickListener(this);
        report.setOnClickListener(this);
    }

    private void refreshPopUI() {
        choose.setVisibility(View.GONE);
        del.setVisibility(View.GONE);
        mk_best.setVisibility(View.GONE);
        mk_top.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the menu was never built or is not showing.
     */
    private void hideMoreDealPop() {
        if (moreDealPop != null && moreDealPop.isShowing()) {
            moreDealPop.dismiss();
        }
    }

    /**
     * Shares the article as a web link. The description is the content with #...# segments and
     * [：word：] tokens removed and trimmed, for example "#tag#hello[：smile：]" becomes "hello"; if
     * that leaves nothing, a fixed text is used. The link is built from a base, a string resource
     * and the sort, gid, tid, touid and aid parameters.
     */
    private void performShare(SHARE_MEDIA share_md) {
        String tempContentTxt = this.article.content;
        tempContentTxt = tempContentTxt.replaceAll("#[^@#]+?#", "").replaceAll("\\[：(\\w+?)：]", "").trim();

        String url = "http://share.novelapp.example/" + getString(R.string.url_topic_share);
        url += "sort=3";
        url += "&gid=0";
        url += "&tid=" + 0;
        url += "&touid=" + article.userid;
        url += "&aid=" + article.id;

        // Kept in a field because the share result reports this link's url.
        mUmWeb = new UMWeb(url);
        mUmWeb.setTitle("文章 | " + article.title);
        mUmWeb.setDescription(TextUtils.isEmpty(tempContentTxt) ? "分享来自香网小说" : tempContentTxt);
        mUmWeb.setThumb(new UMImage(mContext, R.drawable.ic_launcher));//本地图片

        new ShareAction(this).setPlatform(share_md).withMedia(mUmWeb).setCallback(mUMShareListener).share();
    }

    private UMWeb mUmWeb;
    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        // Maps the platform to a code from 1 to 5, or 0 for any other, and reports the share for
        // this article.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToast("分享成功");

            hideMoreDealPop();
            int share_type_code;
            if (platform == SHARE_MEDIA.SINA) {
                share_type_code = 1;
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                share_type_code = 2;
            } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                share_type_code = 3;
            } else if (platform == SHARE_MEDIA.QZONE) {
                share_type_code = 4;
            } else if (platform == SHARE_MEDIA.QQ) {
                share_type_code = 5;
            } else {
                share_type_code = 0;
            }
            RequestInterface.shareUpload(String.valueOf(article.id), 15, share_type_code, mUmWeb.toUrl(), 1, mListener, mErrorListener);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast("分享取消");
        }
    };

    /**
     * Likes or unlikes according to islike. On status 1 the local state flips: islike 0 with 0
     * likes becomes islike 1 with 1 like and shows "1"; unliking returns to 0 and shows the label.
     * Other replies only show a message.
     */
    private void doLike() {
        RequestInterface.articleManage(uid, aid, article.islike == 0 ? 9 : 10, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();

                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if (serverNo.equals("SN000")) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int status = CommonJsonUtil.getInt(resultData, "status");
                    if (status == 1) {
                        if (article.islike == 0) {
                            article.islike = 1;
                            article.likecount++;
                        } else {
                            article.islike = 0;
                            article.likecount--;
                        }
                        if (article.likecount > 0) {
                            like.setText(String.valueOf(article.likecount));
                        } else {
                            like.setText("喜欢");
                        }
                        like.setCompoundDrawablesWithIntrinsicBounds(0, article.islike == 0 ? R.drawable.article_like_unchecked : R.drawable.article_like_checked, 0, 0);
                    } else {
                        String info = CommonJsonUtil.getString(resultData, "info");
                        ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                like.setEnabled(true);
                ToastUtil.showToast("网络异常");
            }
        });
    }

    /**
     * Removes the first comment whose id equals the broadcast cid, which defaults to 0; the list
     * is redrawn even when nothing matched.
     */
    private class CommentDelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("app.module.comment.delete".equals(intent.getAction())) {
                int cid = intent.getIntExtra("cid", 0);
                for (int i = 0; i < comments.size(); i++) {
                    if (comments.get(i)._id == cid) {
                        comments.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Request 100 with RESULT_OK passes the selected images to the keyboard; request 99 adds the
     * last picture found, whatever the result code; every other request is forwarded to the share
     * SDK so its callbacks fire.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 100) {

            keyboard.notifyDataSetChanged((List<SizeImage>) data.getSerializableExtra("select"));

        } else if (requestCode == 99) {
            SizeImage lastPic = CommonUtil.getLastPic(mContext);
            if (lastPic != null) {
                keyboard.notifyDataSetChanged(lastPic);
            }
        } else {
            UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Starts over from page one with max unknown; requestData recomputes max and clears the list
     * on success.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        index = 1;
        max = 0;

        requestData();
    }

    /**
     * Loads page index while it is within max; with max 3, pages 2 and 3 load, then index 4
     * exceeds max and the end-of-list handler runs.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (index <= max) {
            requestComment();
        } else {
            CommonUtil.overMax(mContext, listView, null);
        }
    }

    /**
     * List positions count header rows first, so with one header, position 1 maps to comments[0].
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (comments.size() == 0) return;

        int header = listView.getRefreshableView().getHeaderViewsCount();
        int footer = listView.getRefreshableView().getFooterViewsCount();

        if (position >= header && position < (header + footer + comments.size())) {
            int realPos = position - header;

            TComment comment = comments.get(realPos);

            // Opens the comment's own page, passing its did as a string along with its article and
            // comment ids.
            Intent commentDetail = new Intent(mContext, TopicCommentDetailActivity.class);
            commentDetail.putExtra("sort", 3);
            commentDetail.putExtra("uid", comment.did + "");
            commentDetail.putExtra("aid", comment.aid);
            commentDetail.putExtra("cid", comment._id);
            startActivity(commentDetail);
        }
    }

    /**
     * Pending handler messages are dropped so late upload results do not reach a destroyed screen;
     * queued requests tagged articleDetail are cancelled.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);

        X5Read.getRequestQuene().cancelAll("articleDetail");
        System.gc();

        keyboardHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_detail;
    }

    /**
     * Turns upload and network outcomes posted from callbacks into UI actions on the activity held
     * by the weak reference.
     */
    private static class MyHandler extends Handler {
        WeakReference<ArticleDetailActivity> weakReference;

        MyHandler(ArticleDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ArticleDetailActivity activity = weakReference.get();

            switch (msg.what) {
                case POST_COMPLETE:// 保存图片的链接成功
                    // Reset before publishing, so the next post starts again at the first image.
                    activity.pic_posted_count = 0;
                    activity.publish();
                    break;
                case POST_ERROR:
                    ToastUtil.showToast("图片上传失败");
                    activity.pic_posted_count = 0;
                    activity.hideProgress();
                    activity.keyboard.setSendEnable(true);
                    break;
                // Only a message is shown; progress and the send button are left as they are.
                case JSON_ERROR:
                    ToastUtil.showToast("请求接口参数异常");
                    break;
                // Also covers NET_ERROR, which publish posts after it has already restored
                // progress and send state.
                default:
                    ToastUtil.showToast("网络异常");
                    break;
            }
        }
    }
}
