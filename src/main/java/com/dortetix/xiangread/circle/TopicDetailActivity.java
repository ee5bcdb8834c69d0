/*
 * Shows one topic (sort 1) or personal dynamic (sort 5) with its comments, and lets the user
 * comment with text and pictures, like, share, report, reorder comments and, with enough rights,
 * pin, feature or delete the post. initData reads the intent extras, builds the list header and
 * the more-actions popup, then requests the detail 200 ms later. That detail response fills the
 * header and the first page of comments; later pages come from the comment-list request as the
 * user pulls up. Almost every action branches on sort to call a topic endpoint keyed by gid or a
 * dynamic endpoint keyed by uid. The fields index, max and isRefresh are shared by all paging
 * paths, and a broadcast receiver removes comments deleted on other screens.
 */
package com.dortetix.xiangread.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.dortetix.xiangread.circle.adapter.TopicPictureAdapter;
import com.dortetix.xiangread.circle.entity.TComment;
import com.dortetix.xiangread.circle.entity.Topic;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.circle.view.AppCustomizedKeyboard;
import com.dortetix.xiangread.newutil.KeyboardHelper;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.util.EmotionUtils;
import com.dortetix.xiangread.view.NoScrollListView;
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
import com.lib.basicframwork.utils.UrlImageParser;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import butterknife.BindView;

/**
 * 主题/动态详情
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes that the picture-upload chain and the comment error listener send to handler,
     * which shows the matching toast or continues the post.
     */
    private static final int POST_COMPLETE = 0;
    private static final int POST_ERROR = 1;
    private static final int JSON_ERROR = 2;
    private static final int NET_ERROR = 3;

    /**
     * Values passed as the order argument of the detail and topic comment-list requests;
     * current_order starts at ORDER_ASC and switchOrder flips it.
     */
    private static final int ORDER_ASC = 0;
    private static final int ORDER_DESC = 1;

    /**
     * Local action kinds given to topicManage(int), which turns each into a server deal code
     * depending on the topic's current pin or featured state.
     */
    private static final int MK_TOP = 0;
    private static final int MK_BEST = 1;
    private static final int DEL = 2;

    @BindView(R.id.title_bar)
    View titleBar;
    @BindView(R.id.back)
    ImageView titleBarBack;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.more_deal)
    ImageView moreDeal;
    @BindView(R.id.list)
    PullToRefreshListView listView;
    @BindView(R.id.keyboard)
    AppCustomizedKeyboard keyboard;
    @BindView(R.id.load)
    ImageView load;
    @BindView(R.id.net_error)
    LinearLayout netError;
    LinearLayout contentArea;

    private TextView circleName, date, likeCount, commentNum, articleTitle, articleDate, articleUv;
    private ImageView bestTag, funsLevel, articleCover;
    private UHeadView head;
    private TextView name;
    private ULevelView userLevel, hostTag;
    private TextView topicTitle, topicContent;
    private FrameLayout articleInfo;
    private NoScrollListView topicPicList;

    private View mHeadView;
    private TextView sina, wx, wxc, qzone, qq, order_switch, report, collect, del, mk_top, mk_best, recommend;
    private PopupWindow moreDealPop;

    /**
     * gid is read from the intent only when sort is 1 and uid only when sort is 5, so each holds a
     * value only for its own kind of post.
     */
    private int gid;
    private int sort;  //1 主题 / 5 动态
    /**
     * Viewer role taken from the detail response; 2 or more is treated as a manager by
     * refreshPopUI and by the author tag in the header.
     */
    private int role;
    /**
     * index is the 1-based number of the next page to request and max is the page count; max 0
     * means the count is unknown and the next detail response recomputes it.
     */
    private int index = 1, PAGE_SIZE = 20, max;
    private int tid;
    private String uid;

    private Topic topic;
    private TopicCommentAdapter commentsAdapter;
    private TopicPictureAdapter topicPicsAdapter;
    /**
     * Shared with commentsAdapter, so every add, remove or clear below is followed by
     * notifyDataSetChanged to keep the list rows in step.
     */
    private List<TComment> dataComments;

    /**
     * isRefresh marks a reload from page 1 (pull-down or order switch) so the next detail response
     * clears the old comments; needRe opens the keyboard once after the first good load; entrence
     * decides whether the circle name is shown.
     */
    private boolean isRefresh, needRe, splash, jpush, entrence;
    /**
     * Index of the next keyboard picture to upload; set back to 0 when the chain completes or
     * fails so the next post starts from the first picture.
     */
    private int pic_posted_count;
    /**
     * contentTxt is the comment text captured by check; tempUrl is the storage name of the picture
     * being uploaded, read again inside its success callback.
     */
    private String contentTxt, tempUrl;
    /**
     * Built by check as an empty array and filled with one url, width and height object per
     * uploaded picture before the comment is published.
     */
    private JSONArray imageArray;

    private KeyboardHelper keyboardHelper;

    private CommentDelReceiver receiver;

    /**
     * Removes the first comment whose _id equals the cid extra (0 when absent); if none matches
     * the list is unchanged but the adapter is still refreshed.
     */
    private class CommentDelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("app.module.comment.delete".equals(intent.getAction())) {
                int id = intent.getIntExtra("cid", 0);
                for (int i = 0; i < dataComments.size(); i++) {
                    if (dataComments.get(i)._id == id) {
                        dataComments.remove(i);
                        break;
                    }
                }
                commentsAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic_detail;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {

        initParam();
        initView();
        initDealPop();

        dataComments = new ArrayList<>();
        // The adapter gets the TOPIC or DYNAMIC variant from sort, so any sort other than 1 is
        // shown as a dynamic.
        if (sort == 1) {
            commentsAdapter = new TopicCommentAdapter(mContext, dataComments, TopicCommentAdapter.Sort.TOPIC);
        } else {
            commentsAdapter = new TopicCommentAdapter(mContext, dataComments, TopicCommentAdapter.Sort.DYNAMIC);
        }
        listView.setAdapter(commentsAdapter);

        // The loading animation runs and the content stays hidden until a detail response arrives;
        // the error path instead shows netError.
        SystemUtils.startLoadAnim(load);
        contentArea.setVisibility(View.GONE);

        // The first detail request is posted 200 ms later on a Handler tied to the current
        // thread's looper rather than sent directly from initData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }, 200);

        // Registered here and unregistered in onDestroy, so it lives exactly as long as the
        // activity.
        receiver = new CommentDelReceiver();
        registerReceiver(receiver, new IntentFilter("app.module.comment.delete"));

        keyboardHelper = new KeyboardHelper(this);
        keyboardHelper.onCreate();
    }

    /**
     * Reads the launch extras with defaults of sort 1, tid 1 and gid 1; any nonzero re extra sets
     * needRe.
     */
    private void initParam() {

        Intent intent = getIntent();
        needRe = intent.getIntExtra("re", 0) != 0;
        sort = intent.getIntExtra("sort", 1);
        tid = intent.getIntExtra("tid", 1);
        if (sort == 1) {
            gid = intent.getIntExtra("gid", 1);
        }
        if (sort == 5) {
            uid = intent.getStringExtra("uid");
        }
        splash = getIntent().getBooleanExtra("splash", false);
        jpush = getIntent().getBooleanExtra("jpush", false);
        entrence = getIntent().getBooleanExtra("entrence", false);
    }

    private void initView() {

        // The title bar takes the theme colour; themeid 0 gets gray back, more icons and title
        // text, every other theme white ones.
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

        // The topic header is inflated without a parent and added as a list header, so it scrolls
        // with the comments and is counted by getHeaderViewsCount.
        mHeadView = LayoutInflater.from(mContext).inflate(R.layout.header_view_topic_detail, null, false);
        circleName = mHeadView.findViewById(R.id.circle_name);
        head = mHeadView.findViewById(R.id.head);
        name = mHeadView.findViewById(R.id.name);
        userLevel = mHeadView.findViewById(R.id.user_level);
        hostTag = mHeadView.findViewById(R.id.host_tag);
        funsLevel = mHeadView.findViewById(R.id.funs_level);
        date = mHeadView.findViewById(R.id.date);
        bestTag = mHeadView.findViewById(R.id.best_tag);
        topicTitle = mHeadView.findViewById(R.id.topic_title);
        topicContent = mHeadView.findViewById(R.id.topic_content);
        topicPicList = mHeadView.findViewById(R.id.topic_pic_list);
        likeCount = mHeadView.findViewById(R.id.like);
        commentNum = mHeadView.findViewById(R.id.comment_num);
        // LinkMovementMethod makes the clickable spans added later by parseBookLink respond to
        // taps.
        topicContent.setMovementMethod(LinkMovementMethod.getInstance());

        articleInfo = mHeadView.findViewById(R.id.article_info);
        articleTitle = articleInfo.findViewById(R.id.article_title);
        articleDate = articleInfo.findViewById(R.id.article_date);
        articleUv = articleInfo.findViewById(R.id.article_uv);
        articleCover = articleInfo.findViewById(R.id.article_cover);

        listView.getRefreshableView().addHeaderView(mHeadView);
        listView.setShowIndicator(false);

        keyboard.create(null, null, null, true, true);
        keyboard.show(true, true, false, false);
        keyboard.setHint("发表评论~");

        // The title is built from sort: the topic word for 1, the dynamic word otherwise, followed
        // by the same suffix.
        topTitle.setText((sort == 1 ? "主题" : "动态") + "详细");

        // The circle name link is shown only when the entrence extra was true.
        if (entrence) {
            circleName.setVisibility(View.VISIBLE);
        } else {
            circleName.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {

        titleBarBack.setOnClickListener(this);
        moreDeal.setOnClickListener(this);
        circleName.setOnClickListener(this);
        head.setOnClickListener(this);
        name.setOnClickListener(this);
        articleInfo.setOnClickListener(this);
        likeCount.setOnClickListener(this);

        // The picture browser receives the whole topic.image list plus the tapped position, so it
        // can page through every picture of the post.
        topicPicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(mContext, PictureBrowserActivity.class);
                intent.putExtra("datas", topic.image);
                intent.putExtra("position", position);
                startActivity(intent);

                overridePendingTransition(R.anim.activity_scale_in, 0);
            }
        });

        // List positions include header rows, so the comment index is position minus headerCount;
        // for example with 2 headers, position 2 opens dataComments[0].
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (dataComments.size() == 0) {
                    return;
                }
                int headerCount = listView.getRefreshableView().getHeaderViewsCount();
                int footerCount = listView.getRefreshableView().getFooterViewsCount();

                if (position >= headerCount && position < dataComments.size() + headerCount + footerCount) {

                    // The comment detail gets the comment's own tid, id and role, this viewer's
                    // role as user_role, and gid for topics or the comment's did as uid for
                    // dynamics.
                    TComment comment = dataComments.get(position - headerCount);
                    Intent intent = new Intent();
                    intent.setClass(mContext, TopicCommentDetailActivity.class);
                    intent.putExtra("sort", sort);
                    intent.putExtra("tid", comment.tid);
                    intent.putExtra("cid", comment._id);
                    intent.putExtra("role", comment.role);
                    intent.putExtra("user_role", role);
                    intent.putExtra("re", 0);
                    if (sort == 1) {
                        intent.putExtra("gid", comment.gid);
                    } else {
                        intent.putExtra("uid", String.valueOf(comment.did));
                    }
                    startActivity(intent);
                }
            }
        });
        keyboard.setSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending from the keyboard runs check, which validates, throttles and then
                // uploads pictures or publishes directly.
                check();
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down restarts from page 1 and zeroes max so detail_listener recounts pages
                // and, through isRefresh, clears the old comments.
                isRefresh = true;
                index = 1;
                max = 0;
                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up loads page index while index <= max; for example total 45 gives max 3,
                // the detail load leaves index at 2, pull-ups fetch pages 2 and 3, and the next
                // one reaches overMax.
                if (index <= max) {
                    requestComment();
                } else {
                    CommonUtil.overMax(mContext, listView, null);
                }
            }
        });

    }

    //发表评论前的检查
    private void check() {
        // A fresh imageArray per attempt keeps pictures from an earlier post out of this one.
        imageArray = new JSONArray();
        contentTxt = CommonUtil.delAllSpace(keyboard.getText().toString());
        // Text that is empty or only line breaks is wiped from the box, but the post still goes
        // ahead if pictures are attached; with neither, a toast asks for content.
        if (TextUtils.isEmpty(contentTxt) || CommonUtil.allIsEnter(contentTxt)) {
            keyboard.setText("");
            if (keyboard.getPics().size() == 0) {
                ToastUtil.showToast("请输入评论内容或图片");
                return;
            }
        }
        // A logged-out user is sent to the login screen with backfrom set and nothing is posted.
        if (X5Read.getClientUser().isLogin()) {
            long cur = System.currentTimeMillis();
            // Posts closer than 5000 ms apart are refused; the timestamp lives on the application
            // object, so the limit spans all screens, and it is stored before sending, so a failed
            // post still counts.
            if (cur - X5Read.getApplication().lastCommentTime > 5 * 1000) {
                X5Read.getApplication().lastCommentTime = cur;
                showProgress("评论发表中...");
                // The send button stays disabled until the comment listeners, or the upload
                // failure case, re-enable it, preventing a second post while one is in flight.
                keyboard.setSendEnable(false);
                // With pictures, upload runs first and publish happens later from handler on
                // POST_COMPLETE; without pictures the comment is published at once.
                if (keyboard.getPics().size() != 0) {
                    postPicture();
                } else {
                    publish();
                }
            } else {
                ToastUtil.showToast("操作太快了，休息一下吧");
            }
        } else {
            Intent intent = new Intent(mContext, UserLoginActivity.class);
            intent.putExtra("backfrom", true);
            startActivity(intent);
        }
    }

    /**
     * Sends contentTxt and imageArray to the topic or dynamic comment endpoint; both report to the
     * same pair of listeners.
     */
    private void publish() {
        if (sort == 1) {
            doCommentTopic();
        } else {
            doCommentDynamic();
        }
    }

    //发表动态评论
    private void doCommentDynamic() {
        RequestInterface.dynamicAddComment(uid, tid, 1, 0, 0, 0, contentTxt, imageArray, do_comment_listener, do_comment_error_listener);
    }

    //发表主题评论
    private void doCommentTopic() {
        RequestInterface.topicAddComment(gid, tid, 1, 0, 0, 0, contentTxt, imageArray, do_comment_listener, do_comment_error_listener);
    }

    //递归发送
    private void postPicture() {

        // The storage name is derived from the picture's position, and tempUrl keeps it for the
        // success callback that records it.
        tempUrl = OssUtil.getTopicPicName(pic_posted_count);
        OssUtil.with(mContext).post(keyboard.getPics().get(pic_posted_count).getUrl(), tempUrl, new OssUtil.OssCallback() {
            @Override
            public void success(String result) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("url", tempUrl);
                    obj.put("width", keyboard.getPics().get(pic_posted_count).getWidth());
                    obj.put("height", keyboard.getPics().get(pic_posted_count).getHeight());
                    imageArray.put(obj);

                    // The counter advances only after the entry is built, because width and height
                    // above must come from the picture that was just uploaded.
                    pic_posted_count++;
                    if (pic_posted_count == keyboard.getPics().size()) {
                        // Results go through handler, whose looper is the one of the thread that
                        // created the activity, so publish and the toasts run there whatever
                        // thread the upload callback uses.
                        handler.sendEmptyMessage(POST_COMPLETE);
                    } else {
                        postPicture();
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(JSON_ERROR);
                }
            }

            @Override
            public void fail() {
                handler.sendEmptyMessage(POST_ERROR);
            }
        });
    }

    /**
     * A failed comment request hides the progress, re-enables send and reports the network error
     * through handler.
     */
    private Response.ErrorListener do_comment_error_listener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgress();
            keyboard.setSendEnable(true);
            handler.sendEmptyMessage(NET_ERROR);
        }
    };

    /**
     * On SN000 with status 1 the returned comment is put at the top of the list and the header
     * comment count is bumped; other statuses toast the server info or a fallback text.
     */
    private Response.Listener<JSONObject> do_comment_listener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            LogUtils.toast(mContext, "success");
            hideProgress();
            keyboard.setSendEnable(true);
            String ServerNo = CommonJsonUtil.getString(response, "ServerNo");

            if (ServerNo.equals("SN000")) {
                JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                int status = CommonJsonUtil.getInt(resultData, "status");
                if (status == 1) {//评论成功

                    JSONObject temp = CommonJsonUtil.getJSONObject(resultData, "comment");
                    TComment c = CircleUtil.createComment(temp);
                    dataComments.add(0, c);
                    commentsAdapter.notifyDataSetChanged();
                    topic.commentcount++;
                    commentNum.setText(String.valueOf(topic.commentcount));
                } else {
                    String info = CommonJsonUtil.getString(resultData, "info");
                    ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
                }
            } else {
                NetUtil.getErrorMassage(mContext, ServerNo);
            }
            // The keyboard is cleared on every response path, including server refusals.
            keyboard.clear();
        }
    };

    /**
     * Continues or ends the post after the picture chain and shows error toasts for the upload and
     * comment paths.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case POST_COMPLETE:
                    // The counter is reset before publishing so a later post starts uploading from
                    // the first picture again.
                    pic_posted_count = 0;
                    publish();
                    break;
                case POST_ERROR:
                    ToastUtil.showToast("图片上传失败");
                    hideProgress();
                    pic_posted_count = 0;
                    keyboard.setSendEnable(true);
                    break;
                case JSON_ERROR:
                    ToastUtil.showToast("请求接口参数异常");
                    break;
                // NET_ERROR shares the default branch, so any unknown code also shows the network
                // toast.
                case NET_ERROR:
                default:
                    ToastUtil.showToast("网络异常");
                    break;
            }
        }
    };

    /**
     * Fetches the post together with page index of its comments, in current_order, and answers
     * through detail_listener for both kinds.
     */
    private void requestData() {
        if (sort == 1) {
            topicDetail();
        } else {
            dynamicDetail();
        }
    }

    //动态详情
    private void dynamicDetail() {
        RequestInterface.dynamicDetail(uid, tid, 0, current_order, index, PAGE_SIZE, detail_listener, detail_error_listener);
    }

    //主题详情
    private void topicDetail() {
        RequestInterface.topicDetail(gid, tid, 0, current_order, index, PAGE_SIZE, detail_listener, detail_error_listener);
    }

    /**
     * Fetches only page index of the comments, used by pull-up after the detail has loaded the
     * first page.
     */
    private void requestComment() {
        if (sort == 1) {
            topicCommentList();
        } else {
            dynamicCommentList();
        }
    }

    //动态评论列表
    private void dynamicCommentList() {
        RequestInterface.dynamicCommentList(uid, tid, 0, 0, index, PAGE_SIZE, comment_list_listener, comment_list_error_listener);
    }

    //主题评论列表 order asc desc
    private void topicCommentList() {
        RequestInterface.topicCommentList(gid, tid, 0, current_order, 0, index, PAGE_SIZE, comment_list_listener, comment_list_error_listener);
    }

    /**
     * A failed detail load stops the animation, ends any pull-down and swaps the content for the
     * network error view.
     */
    private Response.ErrorListener detail_error_listener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            SystemUtils.stopLoadAnim(load);
            if (isRefresh) {
                isRefresh = false;
                listView.onRefreshComplete();
            }
            netError.setVisibility(View.VISIBLE);
            contentArea.setVisibility(View.GONE);
        }
    };

    //主题详细
    private Response.Listener<JSONObject> detail_listener = new Response.Listener<JSONObject>() {

        // Fills the header from the record, recomputes paging when needed, and adds the embedded
        // page of comments, tagging authors with roles from adminMap.
        @Override
        public void onResponse(JSONObject response) {
            SystemUtils.stopLoadAnim(load);
            contentArea.setVisibility(View.VISIBLE);
            try {
                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if (serverNo.equals("SN000")) {
                    JSONObject data = CommonJsonUtil.getJSONObject(response, "ResultData");
                    role = CommonJsonUtil.getInt(data, "role");
                    // Pages are counted only when max is 0, that is on first load, pull-down or
                    // order switch; total 40 gives 2 pages, 41 gives 3, and 0 gives 0 so pull-up
                    // at once reaches overMax.
                    if (max == 0) {
                        int total = CommonJsonUtil.getInt(data, "total");
                        max = total % PAGE_SIZE == 0 ? total / PAGE_SIZE :
                                total / PAGE_SIZE + 1;
                        // Pull-up is enabled only when there is more than one page.
                        if (max > 1) {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }

                    //主题详情
                    JSONObject record = CommonJsonUtil.getJSONObject(data, "record");
                    topic = CircleUtil.createTopic(record);
                    // adminMap maps a user id to an array whose first int is that user's role;
                    // users not in the map get role 0, and this is applied to the author and to
                    // each comment of this page.
                    JSONObject adminMap = CommonJsonUtil.getJSONObject(record, "adminMap");
                    if (adminMap != null && adminMap.has(topic.userid)) {
                        topic.role = CommonJsonUtil.getJSONArray(adminMap, topic.userid).getInt(0);
                    } else {
                        topic.role = 0;
                    }

                    moreDeal.setVisibility(View.VISIBLE);

                    // refreshPopUI needs topic and role set above; hideViewsWhenNotice runs after
                    // the more button is made visible so it can hide it again for notices.
                    refreshPopUI();
                    hideViewsWhenNotice();
                    //填充视图
                    circleName.setText(topic.groupName);
                    Glide.with(mContext).load(topic.logo).into(head.head);
                    name.setText(topic.nickname);
                    userLevel.setLevel(topic.level);
                    funsLevel.setVisibility(View.GONE);
                    // The author's role tag is shown only for topics and only when the viewer's
                    // role is 2 or more; otherwise type 0 is set.
                    if (sort == 1 && role >= 2) {
                        hostTag.setTextType(topic.role);
                    } else {
                        hostTag.setTextType(0);
                    }
                    topicTitle.setText(topic.title);
                    if (TextUtils.isEmpty(topic.content)) {
                        topicContent.setVisibility(View.GONE);
                    } else {
                        topicContent.setVisibility(View.VISIBLE);
                        // The content is passed through the emotion converter, parsed as HTML with
                        // an image getter that loads into topicContent, then scanned for book
                        // links; the cast relies on Html.fromHtml returning a
                        // SpannableStringBuilder.
                        SpannableStringBuilder builder = (SpannableStringBuilder) Html.fromHtml(EmotionUtils.with(mContext).handleContent(topic.content),
                                new UrlImageParser(mContext, topicContent),
                                null);
                        CircleUtil.parseBookLink(mContext, builder, builder.toString(), true);
                        topicContent.setText(builder);
                    }
                    date.setText(SystemUtils.transferSeconds(topic.addtime));
                    if (topic.isfine == 0) {
                        bestTag.setVisibility(View.GONE);
                    } else {
                        bestTag.setVisibility(View.VISIBLE);
                    }
                    // Type 2 posts show a linked-article card with title, cover and the post's own
                    // addtime as date; other types show the picture list when images exist.
                    if (topic.type == 2) {
                        if (articleInfo.getVisibility() == View.GONE) {
                            articleInfo.setVisibility(View.VISIBLE);
                        }

                        articleTitle.setText(topic.article.title);
                        articleDate.setText(SystemUtils.timeStamp2Date(topic.addtime, "yyyy-MM-dd"));
                        articleUv.setVisibility(View.GONE);
                        Glide.with(mContext).load(topic.article.cover).placeholder(R.drawable.default_circle_logo).into(articleCover);
                    } else {
                        if (topic.image.size() > 0) {
                            // A new picture adapter is built on every detail load so a refresh
                            // shows the latest images.
                            topicPicsAdapter = new TopicPictureAdapter(mContext, topic.image, false);
                            topicPicList.setAdapter(topicPicsAdapter);
                            if (topicPicList.getVisibility() == View.GONE) {
                                topicPicList.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // The like label shows the count when above 0 and the plain like word
                    // otherwise, with the icon chosen by islike.
                    if (topic.likecount > 0) {
                        likeCount.setText(String.valueOf(topic.likecount));
                    } else {
                        likeCount.setText("喜欢");
                    }
                    likeCount.setCompoundDrawablesWithIntrinsicBounds(0, topic.islike == 0 ? R.drawable.article_like_unchecked : R.drawable.article_like_checked, 0, 0);
                    commentNum.setText(String.valueOf(topic.commentcount));

                    // The list is cleared here only when isRefresh is set, and only after the
                    // topic fields above have parsed. If the response is not SN000, the refresh
                    // is ended and the list is left as it was.
                    if (isRefresh) {
                        dataComments.clear();
                    }
                    // Comments from the detail are appended; after a refresh the list was cleared
                    // first, so it holds only this page.
                    JSONArray comments = CommonJsonUtil.getJSONArray(data, "commentList");
                    if (comments != null) {
                        for (int i = 0; i < comments.length(); i++) {
                            TComment comment = CircleUtil.createComment(comments.getJSONObject(i));
                            if (adminMap != null && adminMap.has(comment.userid)) {
                                comment.role = CommonJsonUtil.getJSONArray(adminMap, comment.userid).getInt(0);
                            } else {
                                comment.role = 0;
                            }
                            dataComments.add(comment);
                        }
                        commentsAdapter.notifyDataSetChanged();
                    }

                    if (isRefresh) {
                        isRefresh = false;
                        listView.onRefreshComplete();
                    }

                    // The keyboard opens at most once, after the first successful load requested
                    // with a nonzero re extra.
                    if (needRe) {
                        needRe = false;
                        keyboard.open();
                    }

                    // After the first page arrives the next pull-up asks for page 2.
                    index++;
                } else {
                    // A non-SN000 reply shows the server error and ends the refresh but leaves the
                    // header and list untouched.
                    NetUtil.getErrorMassage(mContext, serverNo);
                    if (isRefresh) {
                        isRefresh = false;
                        listView.onRefreshComplete();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtils.toast(mContext, "JSON异常");
            }
        }
    };

    /**
     * Hides the more-actions button when the notice flag is nonzero, after detail_listener has
     * just made it visible.
     */
    private void hideViewsWhenNotice() {
        if (topic.notice != 0) {
            moreDeal.setVisibility(View.GONE);
        }
    }

    //评论列表
    private Response.ErrorListener comment_list_error_listener = new Response.ErrorListener() {
        // The page index is not advanced on failure, so the next pull-up asks for the same page
        // again.
        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtil.showToast("网络异常");
            listView.onRefreshComplete();
        }
    };

    /**
     * Appends one more page of comments, advances index and ends the pull-up animation on each
     * path.
     */
    private Response.Listener<JSONObject> comment_list_listener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            try {
                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if (serverNo.equals("SN000")) {
                    JSONObject data = CommonJsonUtil.getJSONObject(response, "ResultData");
                    JSONArray temp = CommonJsonUtil.getJSONArray(data, "commentList");
                    for (int i = 0; i < temp.length(); i++) {
                        dataComments.add(CircleUtil.createComment(temp.getJSONObject(i)));
                    }
                    commentsAdapter.notifyDataSetChanged();
                    index++;
                    listView.onRefreshComplete();
                } else {
                    NetUtil.getErrorMassage(mContext, serverNo);
                    listView.onRefreshComplete();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtil.showToast("请求接口参数异常");
                listView.onRefreshComplete();
            }
        }
    };

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.article_info:
                intent.setClass(mContext, ArticleDetailActivity.class);
                intent.putExtra("uid", topic.article.userid);
                intent.putExtra("aid", topic.article.id);
                startActivity(intent);
                break;
            case R.id.back:
                // Back goes through onBackPressed so an open keyboard is dismissed first.
                onBackPressed();
                break;
            case R.id.circle_name:
                intent.setClass(mContext, CircleDetailActivity.class);
                intent.putExtra("gid", gid);
                intent.putExtra("from", 2);
                startActivity(intent);
                break;
            case R.id.head:
            case R.id.name:
                intent.setClass(mContext, UserDetailActivity.class);
                intent.putExtra("userid", String.valueOf(topic.userid));
                startActivity(intent);
                break;
            case R.id.more_deal:
                // The keyboard is closed before the popup opens so both are never shown together.
                if (keyboard.isShow()) {
                    keyboard.dismiss();
                }
                showMoreDealPop();
                break;
            case R.id.txt_collect:
                break;
            case R.id.txt_choose:
                recommend();
                break;
            case R.id.txt_del:
                topicManage(DEL);
                break;
            case R.id.txt_mk_best:
                topicManage(MK_BEST);
                break;
            case R.id.txt_mk_top:
                topicManage(MK_TOP);
                break;
            case R.id.txt_order:
                switchOrder();
                break;
            case R.id.txt_qq:
                performShare(SHARE_MEDIA.QQ);
                break;
            case R.id.txt_qzone:
                performShare(SHARE_MEDIA.QZONE);
                break;
            case R.id.txt_report:
                intent.setClass(mContext, ReportActivity.class);
                intent.putExtra("sort", sort);
                // The report screen gets the post id plus gid for topics or the author id parsed
                // as an int, as touid, for dynamics.
                intent.putExtra("tid", topic._id);
                if (sort == 1) {
                    intent.putExtra("gid", topic.gid);
                } else {
                    intent.putExtra("touid", Integer.parseInt(topic.userid));
                }
                startActivity(intent);
                hideMoreDealPop();
                break;
            case R.id.txt_sina:
                performShare(SHARE_MEDIA.SINA);
                break;
            case R.id.txt_weixin:
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.txt_weixin_circle:
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.like:
                // The like view stays disabled until like_listener or like_error_listener
                // re-enables it, so repeated taps cannot start overlapping requests.
                likeCount.setEnabled(false);
                doLike();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to recommend this post, identifying it by gid as text for topics or uid for
     * dynamics; status 1, 0 and 2 have fixed toasts and any other status shows the server info.
     */
    private void recommend() {
        showProgress("正在推荐");

        String id = sort == 1 ? gid + "" : uid;
        RequestInterface.refinedTopic(sort, id, tid, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();
                hideMoreDealPop();

                String ServerNo = CommonJsonUtil.getString(response, "ServerNo");
                if (ServerNo.equals("SN000")) {
                    JSONObject temp = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int status = CommonJsonUtil.getInt(temp, "status");
                    if (status == 1) {
                        ToastUtil.showToast("推荐成功");
                    } else if (status == 0) {
                        ToastUtil.showToast("推荐失败");
                    } else if (status == 2) {
                        ToastUtil.showToast("已推荐");
                    } else {
                        ToastUtil.showToast(CommonJsonUtil.getString(temp, "info"));
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, ServerNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                ToastUtil.showToast("网络异常");
            }
        });
    }

    /**
     * Order currently used by the detail and topic comment-list requests.
     */
    private int current_order = ORDER_ASC;

    /**
     * Flips the order and sets the label to the order the next tap would choose, then reloads from
     * page 1 with isRefresh so the list is rebuilt in the new order.
     */
    private void switchOrder() {

        hideMoreDealPop();
        if (current_order == ORDER_ASC) {
            order_switch.setText("正序");
            current_order = ORDER_DESC;
        } else {
            order_switch.setText("倒序");
            current_order = ORDER_ASC;
        }

        isRefresh = true;
        index = 1;
        max = 0;
        requestData();
    }

    /***
     * 对主题的操作 1置顶 2取消置顶 3加精 4取消加精 7删除
     */
    private int deal = 0;
    /**
     * A failed manage request only hides the progress and shows a toast; topic flags stay as they
     * were.
     */
    private Response.ErrorListener manage_error_listener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgress();
            ToastUtil.showToast("网络异常");
        }
    };
    /**
     * On status 1 it broadcasts the deal with pid (gid, or uid as an int) and tid so other screens
     * can update, then applies the change locally and relabels the popup.
     */
    private Response.Listener<JSONObject> manage_listener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            hideProgress();
            String ServerNo = CommonJsonUtil.getString(response, "ServerNo");

            if (ServerNo.equals("SN000")) {
                JSONObject data = CommonJsonUtil.getJSONObject(response, "ResultData");
                int status = CommonJsonUtil.getInt(data, "status");
                if (status == 1) {

                    hideMoreDealPop();

                    Intent intent = new Intent("app.module.topic.manage");
                    if (sort == 1) {
                        intent.putExtra("pid", gid);
                    } else {
                        intent.putExtra("pid", Integer.parseInt(uid));
                    }
                    intent.putExtra("tid", tid);
                    intent.putExtra("deal", deal);
                    sendBroadcast(intent);

                    // Deals 1 and 2 toggle istop, 3 and 4 toggle isfine together with the best
                    // tag, and any other deal, 7 here, closes the screen since the post is gone.
                    if (deal == 1 || deal == 2) {
                        if (topic.istop == 0) {
                            topic.istop = 1;
                        } else {
                            topic.istop = 0;
                        }
                    } else if (deal == 3 || deal == 4) {
                        if (topic.isfine == 0) {
                            topic.isfine = 1;
                            bestTag.setVisibility(View.VISIBLE);
                        } else {
                            topic.isfine = 0;
                            bestTag.setVisibility(View.GONE);
                        }
                    } else {
                        finish();
                    }
                    refreshPopUI();
                } else {
                    String info = CommonJsonUtil.getString(data, "info");
                    ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
                }
            } else {
                NetUtil.getErrorMassage(mContext, ServerNo);
            }
        }
    };

    //0置顶 1加精 2删除
    private void topicManage(int type) {
        switch (type) {
            case MK_TOP:
                deal = topic.istop == 0 ? 1 : 2;
                break;
            case MK_BEST:
                deal = topic.isfine == 0 ? 3 : 4;
                break;
            case DEL:
                deal = 7;
                break;
        }
        if (sort == 1) {
            topicManage();
        } else {
            dynamicManage();
        }
    }

    /**
     * Sends the deal chosen by topicManage(int) through the topic endpoint; the dynamic endpoint
     * below takes uid instead of gid.
     */
    private void topicManage() {
        RequestInterface.topicManage(gid, tid, deal, manage_listener, manage_error_listener);
    }

    //动态管理
    private void dynamicManage() {
        RequestInterface.dynamicManage(uid, tid, deal, manage_listener, manage_error_listener);
    }

    /**
     * Likes use the same manage endpoints with code 9 when not yet liked and 10 when liked,
     * answered by the like listeners instead of manage_listener.
     */
    private void doLike() {

        if (sort == 1) {
            topicLike();
        } else {
            dynamicLike();
        }
    }

    //动态点赞
    private void dynamicLike() {
        RequestInterface.dynamicManage(uid, tid, topic.islike == 0 ? 9 : 10, like_listener, like_error_listener);
    }

    private void topicLike() {
        RequestInterface.topicManage(gid, tid, topic.islike == 0 ? 9 : 10, like_listener, like_error_listener);
    }

    private Response.ErrorListener like_error_listener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            hideProgress();
            likeCount.setEnabled(true);
            ToastUtil.showToast("网络异常");
        }
    };
    /**
     * On status 1 the like state flips locally; for example likecount 1 with islike 1 becomes 0
     * and 0, and the label falls back to the like word.
     */
    private Response.Listener<JSONObject> like_listener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            hideProgress();
            likeCount.setEnabled(true);
            String ServerNo = CommonJsonUtil.getString(response, "ServerNo");

            if (ServerNo.equals("SN000")) {
                JSONObject data = CommonJsonUtil.getJSONObject(response, "ResultData");
                int status = CommonJsonUtil.getInt(data, "status");
                if (status == 1) {
                    //如果之前没赞
                    if (topic.islike == 0) {
                        topic.islike = 1;
                        topic.likecount++;
                    } else {
                        topic.islike = 0;
                        topic.likecount--;
                    }
                    if (topic.likecount > 0) {
                        likeCount.setText(String.valueOf(topic.likecount));
                    } else {
                        likeCount.setText("喜欢");
                    }
                    likeCount.setCompoundDrawablesWithIntrinsicBounds(0, topic.islike == 0 ? R.drawable.article_like_unchecked : R.drawable.article_like_checked, 0, 0);
                } else {
                    String info = CommonJsonUtil.getString(data, "info");
                    ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
                }
            } else {
                NetUtil.getErrorMassage(mContext, ServerNo);
            }
        }
    };

    /**
     * The window is dimmed to 0.8 alpha while the popup shows; its dismiss listener restores 1.
     */
    private void showMoreDealPop() {
        SystemUtils.setAlpha(mContext, 0.8f);
        moreDealPop.showAtLocation(head, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds the full-width popup once; with a background drawable, outside touch and focus
     * enabled, a tap outside or back dismisses it.
     */
    private void initDealPop() {

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_more_deal_pop, null, false);

        initPopView(contentView);

        moreDealPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
     * Every popup item sends its clicks to this activity's onClick, which tells them apart by view
     * id.
     */
    private void initPopView(View contentView) {

        recommend = contentView.findViewById(R.id.txt_choose);
        sina = contentView.findViewById(R.id.txt_sina);
        wx = contentView.findViewById(R.id.txt_weixin);
        wxc = contentView.findViewById(R.id.txt_weixin_circle);
        qzone = contentView.findViewById(R.id.txt_qzone);
        qq = contentView.findViewById(R.id.txt_qq);
        order_switch = contentView.findViewById(R.id.txt_order);
        report = contentView.findViewById(R.id.txt_report);
        collect = contentView.findViewById(R.id.txt_collect);
        del = contentView.findViewById(R.id.txt_del);
        mk_best = contentView.findViewById(R.id.txt_mk_best);
        mk_top = contentView.findViewById(R.id.txt_mk_top);

        recommend.setOnClickListener(this);
        sina.setOnClickListener(this);
        wx.setOnClickListener(this);
        wxc.setOnClickListener(this);
        qzone.setOnClickListener(this);
        qq.setOnClickListener(this);
        order_switch.setOnClickListener(this);
        report.setOnClickListener(this);
        collect.setOnClickListener(this);
        del.setOnClickListener(this);
        mk_best.setOnClickListener(this);
        mk_top.setOnClickListener(this);
    }


    /**
     * Managers (role 2 or more) see pin, feature and delete, labelled from istop and isfine;
     * anyone else sees only delete, and only on their own post.
     */
    private void refreshPopUI() {

        if (role >= 2) {  //管理员
            mk_top.setVisibility(View.VISIBLE);
            mk_best.setVisibility(View.VISIBLE);
            del.setVisibility(View.VISIBLE);

            if (topic.istop == 0) {
                mk_top.setText("置顶");
            } else {
                mk_top.setText("取消置顶");
            }
            if (topic.isfine == 0) {
                mk_best.setText("加精");
            } else {
                mk_best.setText("取消加精");
            }
        } else {
            mk_top.setVisibility(View.GONE);
            mk_best.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
            if (String.valueOf(topic.userid).equals(X5Read.getClientUser().getUserId())) {
                del.setVisibility(View.VISIBLE);
            }
        }

        // For dynamics the manager rule is overridden: pin and feature are always hidden and
        // delete shows only for the author.
        if (sort == 5) {
            mk_top.setVisibility(View.GONE);
            mk_best.setVisibility(View.GONE);
            del.setVisibility(View.GONE);
            if (String.valueOf(topic.userid).equals(X5Read.getClientUser().getUserId())) {
                del.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Safe to call before the popup was ever shown; it only dismisses when it is showing.
     */
    private void hideMoreDealPop() {
        if (moreDealPop != null && moreDealPop.isShowing()) {
            moreDealPop.dismiss();
        }
    }

    /**
     * Kept as a field so the share callback can report the URL of the content that was shared.
     */
    private UMWeb mUmWeb;

    /**
     * Builds the share link from a string resource plus sort, gid, author id and post id, with aid
     * always 0, and shares it with a title prefixed by post kind.
     */
    private void performShare(SHARE_MEDIA platform) {

        String url = "http://share-host.example/" + getString(R.string.url_topic_share);
        url += "sort=" + topic.sort;
        url += "&gid=" + topic.gid;
        url += "&touid=" + topic.userid;
        url += "&tid=" + topic._id;
        url += "&aid=0";

        String desc = topic.content;
        // Strips #...# spans that contain no @ or #, then full-width-colon emoticon codes, then
        // trims; for example "#tag#Nice[：smile：]" becomes "Nice".
        desc = desc.replaceAll("#[^@#]+?#", "");
        desc = desc.replaceAll("\\[：(\\w+?)：]", "");
        desc = desc.trim();

        mUmWeb = new UMWeb(url);

        if (sort == 1) {
            mUmWeb.setTitle("主题 | " + topic.title);
        } else {
            mUmWeb.setTitle("个人动态 | " + topic.title);
        }

        // An empty description is replaced by a fixed default text, and the launcher icon is used
        // as the thumbnail.
        mUmWeb.setDescription(TextUtils.isEmpty(desc) ? "分享来自书林小说" : desc);
        mUmWeb.setThumb(new UMImage(mContext, R.drawable.ic_launcher));

        new ShareAction(this)
                .setPlatform(platform)
                .withMedia(mUmWeb)
                .setCallback(mUMShareListener)
                .share();
    }

    private UMShareListener mUMShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        // On success it closes the popup and reports the share with a platform id: 1 Sina, 2
        // WeChat, 3 WeChat Moments, 4 Qzone, 5 QQ, and 0 for anything else.
        @Override
        public void onResult(SHARE_MEDIA media) {
            ToastUtil.showToast("分享成功!!!");
            hideMoreDealPop();
            int share_id = 0;
            if (media == SHARE_MEDIA.SINA) {
                share_id = 1;
            } else if (media == SHARE_MEDIA.WEIXIN) {
                share_id = 2;
            } else if (media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                share_id = 3;
            } else if (media == SHARE_MEDIA.QZONE) {
                share_id = 4;
            } else if (media == SHARE_MEDIA.QQ) {
                share_id = 5;
            }
            RequestInterface.shareUpload(
                    String.valueOf(topic._id),
                    14,
                    share_id,
                    mUmWeb.toUrl(),
                    1,
                    mListener,
                    mErrorListener
            );
        }

        @Override
        public void onError(SHARE_MEDIA media, Throwable t) {
            ToastUtil.showToast("分享失败!!!");
        }

        @Override
        public void onCancel(SHARE_MEDIA media) {
            ToastUtil.showToast("分享取消");
        }
    };

    /**
     * Status 2 in the share report carries a new balance, which is saved under the current user's
     * preferences and pushed to the app's money holder.
     */
    private Response.Listener<JSONObject> mListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            String ServerNo = CommonJsonUtil.getString(response, "ServerNo");
            if (ServerNo.equals("SN000")) {
                JSONObject data = CommonJsonUtil.getJSONObject(response, "ResultData");
                int status = CommonJsonUtil.getInt(data, "status");
                if (status == 2) {//更新余额
                    int money = CommonJsonUtil.getInt(data, "money");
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

    /**
     * Request 100 with RESULT_OK adds the picked images to the keyboard, request 99 adds the last
     * camera picture whatever the result, and everything else, including a cancelled 100, goes to
     * the share SDK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            keyboard.notifyDataSetChanged((List<SizeImage>) data.getSerializableExtra("select"));
        } else if (requestCode == 99) {
            SizeImage image = CommonUtil.getLastPic(mContext);
            if (image != null) {
                keyboard.notifyDataSetChanged(image);
            }
        } else {
            UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * An open keyboard is dismissed first, then the normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (keyboard.isShow()) {
            keyboard.dismiss();
        }
        super.onBackPressed();
    }


    /**
     * Unregisters the deletion receiver and cancels queued requests by their tags so no listener
     * runs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        X5Read.getRequestQuene().cancelAll("topicDetail");
        X5Read.getRequestQuene().cancelAll("topicAddComment");
        X5Read.getRequestQuene().cancelAll("topicLike");
        X5Read.getRequestQuene().cancelAll("topicManage");
        keyboardHelper.onDestroy();
        super.onDestroy();
    }

}
