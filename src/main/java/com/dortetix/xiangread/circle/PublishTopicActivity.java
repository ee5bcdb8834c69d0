/*
 * Composes a post with a title, text, and either keyboard pictures or an attached short article,
 * then sends it as a topic in a circle or as a personal dynamic when no circle id is set. check
 * validates the input and starts one of three chains. Pictures upload one at a time through
 * OssUtil, each success starting the next. An article uploads its cover, then its own pictures,
 * then is created on the server so its id can be linked. Upload callbacks post codes to the static
 * MyHandler, which moves the chain on or reports errors. A popup lists the user's circles in
 * pages, two per row, and sets click_circle.
 */
package com.dortetix.xiangread.circle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.AppBaseAdapter;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.circle.entity.Circle;
import com.dortetix.xiangread.circle.entity.ShortArticle;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.circle.view.AppCustomizedKeyboard;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.CircleImageView;
import com.dortetix.xiangread.view.RoundAngleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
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
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import butterknife.BindView;

public class PublishTopicActivity extends BaseActivity implements View.OnClickListener {

    private SharedPreferences usp;
    private List<Circle> circles;
    private CircleAdapter circleAdapter;
    /**
     * Set true only by a pull-up, so the circle response knows to end the refresh indicator.
     */
    private boolean isLoad;              //是否分页加载
    /**
     * Page count, computed once from the first circle response; stays 0 until then.
     */
    private int max;
    /**
     * One-based number of the next circle page to request; advanced only after a successful page.
     */
    private int index = 1;
    private int PAGE_SIZE = 20;         //圈子分页时每页数量
    /**
     * Position of the picture currently uploading in either picture chain; reset to 0 by check
     * before each attempt.
     */
    private int pic_posted_count;
    /**
     * Holds one {url, width, height} object per uploaded keyboard picture, in upload order; sent
     * as the images of the topic or dynamic.
     */
    private JSONArray imageArray = new JSONArray();
    /**
     * Object name of the upload in flight, read back in its success callback, so the chains rely
     * on only one upload running at a time.
     */
    private String tempUrl;
    /**
     * 0 means the post goes out as a personal dynamic rather than a circle topic.
     */
    private int gid;                    //要发表主题的圈子id
    /**
     * null means the personal page is selected in the popup.
     */
    private Circle click_circle;        //选择圈子对象
    private static final int POST_COMPLETE = 0;
    private static final int POST_ERROR = 1;        //图片上传出错
    private static final int JSON_ERROR = 2;        //接口参数组装异常
    /**
     * Has no case in MyHandler and falls to its default branch.
     */
    private static final int NET_ERROR = 3;
    private static final int POST_LOGO_SUCCESS = 4;
    private static final int POST_A_PICS_COMPLETE = 5;

    /**
     * Created in initData and cleared in onDestroy; upload callbacks reach the activity only
     * through it.
     */
    private static MyHandler handler;
    private PopupWindow selectPop;
    @BindView(R.id.common_title)//标题栏
            View titleBar;
    @BindView(R.id.title_left_iv)//返回键
            ImageView back;
    @BindView(R.id.title_text)//标题文本
            TextView titleBarTitle;
    @BindView(R.id.publish)//发表按钮
            TextView publish;
    @BindView(R.id.select_circle)//选择圈子
            TextView selectCircle;
    @BindView(R.id.title)//标题输入框
            EditText title;
    @BindView(R.id.content_et)//内容输入框
            EditText content;
    @BindView(R.id.keyboard)//键盘
            AppCustomizedKeyboard keyboard;

    //个人主页
    private RelativeLayout personal;
    private CircleImageView head;
    private ImageView load;
    private TextView no_circle;
    private PullToRefreshListView listView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish_topic;
    }

    @Override
    public void initData() {
        // Must exist before any upload, since every OssUtil callback posts to it.
        handler = new MyHandler(this);
        Intent intent = getIntent();
        // Defaults to 0 when the caller gives no circle, which selects publishDynamic.
        gid = intent.getIntExtra("gid", 0);
        String gidName = intent.getStringExtra("name");
        String _article = intent.getStringExtra("article");
        // If the JSON fails to parse, article stays non-null with whatever fields were set before
        // the exception.
        if (!TextUtils.isEmpty(_article)) {
            article = new ShortArticle();
            try {
                JSONObject jsonObject = new JSONObject(_article);
                article.cover = CommonJsonUtil.getString(jsonObject, "cover");
                article.title = CommonJsonUtil.getString(jsonObject, "title");
                article.content = CommonJsonUtil.getString(jsonObject, "content");
                article.addtime = CommonJsonUtil.getInt(jsonObject, "addtime");
                article.picture = CommonJsonUtil.getJSONObject(jsonObject, "picture");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        List<SizeImage> pics = (List<SizeImage>) intent.getSerializableExtra("select");
        // 0 is plain text; check switches it to 1 for pictures or 2 for an article.
        topicContentType = 0;
        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            titleBarTitle.setTextColor(Color.parseColor("#8a8a8a"));
            publish.setTextColor(Color.parseColor("#fb7299"));
        } else {
            back.setImageResource(R.drawable.back_white);
            titleBarTitle.setTextColor(Color.WHITE);
            publish.setTextColor(Color.WHITE);
        }

        //初始化键盘配置
        keyboard.create(content, publish, null, false, true);
        keyboard.show(true, true, true, true);

        //指定了圈子时，圈名不能选择
        if (gid != 0 && !TextUtils.isEmpty(gidName)) {
            selectCircle.setText(gidName);
            selectCircle.setEnabled(false);
        }
        // Pictures passed in at launch are handed to the keyboard, which check later reads back
        // through getPics.
        if (pics != null) {
            content.requestFocus();
            keyboard.notifyDataSetChanged(pics);
        }
        if (article != null) {
            content.requestFocus();
            keyboard.notifyArticleDataChanged(article);
        }
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        publish.setOnClickListener(this);
        selectCircle.setOnClickListener(this);

        // The custom keyboard is tied to the content box, so it hides while the title has focus
        // and reappears when content gains focus.
        title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    keyboard.setVisibility(View.GONE);
                }
            }
        });
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    keyboard.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 replaces the keyboard's pictures with the returned list.
        if (RESULT_OK == resultCode && requestCode == 100) {
            keyboard.notifyDataSetChanged((List<SizeImage>) data.getSerializableExtra("select"));
        } else if (requestCode == 99) {
            SizeImage pic = CommonUtil.getLastPic(mContext);
            if (null != pic) {
                keyboard.notifyDataSetChanged(pic);
            }
        } else if (requestCode == 103) {
            showSelectPop();
        } else if (requestCode == 106 && resultCode == RESULT_OK) {
            String _article = data.getStringExtra("article");
            if (!TextUtils.isEmpty(_article)) {
                article = new ShortArticle();
                try {
                    JSONObject jsonObject = new JSONObject(_article);
                    article.cover = CommonJsonUtil.getString(jsonObject, "cover");
                    article.title = CommonJsonUtil.getString(jsonObject, "title");
                    article.content = CommonJsonUtil.getString(jsonObject, "content");
                    article.addtime = CommonJsonUtil.getInt(jsonObject, "addtime");
                    article.picture = CommonJsonUtil.getJSONObject(jsonObject, "picture");
                    keyboard.notifyArticleDataChanged(article);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 109 && resultCode == RESULT_OK) {
            //获得图书链接
            String bookId = data.getStringExtra("id");
            String bookName = data.getStringExtra("name");
            // A book named Foo with id 12 gives "#Foo_12[book]#". The ImageSpan covers the whole
            // marker, so the user sees a bitmap while the text keeps the marker for check to send.
            String bookStr = "#" + bookName + "_" + bookId + "[book]#";
            SpannableString sb = new SpannableString(bookStr);
            Bitmap bookBitmap = CommonUtil.creatBookLinkBitmap(mContext, bookName);
            sb.setSpan(new ImageSpan(mContext, bookBitmap), 0, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Inserted at the cursor, so the link can land in the middle of existing text.
            content.getText().insert(content.getSelectionStart(), sb);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.back) {
            onBackPressed();
        } else if (vid == R.id.publish) {
            LogUtils.toast(mContext, "发表");
            check();
        } else if (vid == R.id.select_circle) {
            LogUtils.toast(mContext, "选择圈子");
            // The custom keyboard is closed first so it does not sit over the popup.
            if (keyboard.isShow()) {
                keyboard.dismiss();
            }
            showSelectPop();
        }
    }
    //--------------------------------------------------------------------------------------------
    //发表
    //--------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private int topicContentType;

    private String titleTxt;
    private String contentTxt;

    private int linkId = 0;
    private String linkUid = "0";//关联文章发布者的userid

    private ShortArticle article;

    /**
     * Runs on the publish button. Title spaces and line breaks are stripped; an empty title stops
     * here. Blank content is allowed only with pictures or an article. Pictures win over an
     * article: with both, only the pictures are uploaded and the type is 1.
     */
    private void check() {
        titleTxt = CommonUtil.delAllSpace(title.getText().toString());
        titleTxt = CommonUtil.delAllEnter(titleTxt);
        if (TextUtils.isEmpty(titleTxt)) {
            title.setText("");
            ToastUtil.showToast("请输入标题");
            return;
        }
        contentTxt = content.getText().toString();
        // This space-stripped text, not the raw field, is what publishDynamic and publishTopic
        // send.
        contentTxt = CommonUtil.delAllSpace(contentTxt);
        if (TextUtils.isEmpty(contentTxt) || CommonUtil.allIsEnter(contentTxt)) {
            content.setText("");
            if (keyboard.getPics().size() == 0 && article == null) {
                ToastUtil.showToast("请输入内容");
                return;
            }
        }
        // A circle picked in the popup overrides the launch gid; with none picked, the launch gid,
        // possibly 0, is kept.
        if (click_circle != null) {
            gid = click_circle.id;
        }
        showProgress("主题发表中...");
        MobclickAgent.onEvent(mContext, "fb_topic_send");
        // Cleared on every attempt, so a retry after a failed upload starts again from the first
        // picture with an empty result list.
        pic_posted_count = 0;
        imageArray = new JSONArray();
        ossPics = new JSONObject();
        if (keyboard.getPics().size() != 0) {
            topicContentType = 1;
            postPicture();
        } else if (article != null) {
            topicContentType = 2;
            postArticleLogo();
        } else {
            publish();
        }
    }

    /**
     * 上传文章封面
     */
    private void postArticleLogo() {
        // The object name is fixed before the upload so the success callback can record it.
        final String logo_oss_name = OssUtil.getArticleLogoName();
        OssUtil.with(mContext).post(article.cover, logo_oss_name, new OssUtil.OssCallback() {
            @Override
            public void success(String url) {
                // The object name chosen before the upload is sent as the cover, not the url
                // passed to the callback. article.cover keeps the local file for a retry.
                ossLogo = logo_oss_name;
                handler.sendEmptyMessage(POST_LOGO_SUCCESS);
            }

            @Override
            public void fail() {
                handler.sendEmptyMessage(POST_ERROR);
            }
        });
    }

    /**
     * 上传文章内图片集
     */
    private void postArticlePics() {
        tempUrl = OssUtil.getArticlePicName(pic_posted_count);
        // values and keys are parallel lists filled by parseKeysValues; entry pic_posted_count is
        // the local file for this step.
        OssUtil.with(mContext).post(values.get(pic_posted_count), tempUrl, new OssUtil.OssCallback() {
            @Override
            public void success(String url) {
                try {
                    // The uploaded name is stored under the same key the picture had in
                    // article.picture. The map sent in its place therefore keeps its keys and
                    // swaps in the uploaded names; article.picture keeps the local files.
                    ossPics.put(keys.get(pic_posted_count), tempUrl);
                    pic_posted_count++;
                    // With two article pictures, steps 0 and 1 run; after the second, the count is
                    // 2, which equals size, so POST_A_PICS_COMPLETE is sent.
                    if (pic_posted_count == values.size()) {
                        handler.sendEmptyMessage(POST_A_PICS_COMPLETE);

                    } else {
                        postArticlePics();
                    }
                } catch (JSONException e) {
                    handler.sendEmptyMessage(JSON_ERROR);
                }
            }

            @Override
            public void fail() {
                handler.sendEmptyMessage(POST_ERROR);
            }
        });
    }

    private List<String> keys;
    private List<String> values;
    private JSONObject ossPics = new JSONObject();
    private String ossLogo;

    /**
     * Copies article.picture into keys and values in iterator order so both lists share one index,
     * then starts the upload chain at pic_posted_count, which check set to 0.
     */
    private void parseKeysValues() {
        try {
            keys = new ArrayList<>();
            values = new ArrayList<>();
            Iterator<String> iterator = article.picture.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                keys.add(next);
                values.add(article.picture.getString(next));
            }
            postArticlePics();
        } catch (JSONException e) {
            handler.sendEmptyMessage(POST_ERROR);
            e.printStackTrace();
        }
    }

    /**
     * Creates the article on the server with the uploaded cover and picture names. Its record _id
     * and userid become linkId and linkUid, then publish sends the post with type 2.
     */
    private void postArticle() {
        RequestInterface.addArticle(ossLogo, article.title, article.content, ossPics, article.type, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if (serverNo.equals("SN000")) {
                    JSONObject ResultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int status = CommonJsonUtil.getInt(ResultData, "status");
                    if (status == 1) {
                        JSONObject record = CommonJsonUtil.getJSONObject(ResultData, "record");

                        linkId = CommonJsonUtil.getInt(record, "_id");
                        linkUid = CommonJsonUtil.getString(record, "userid");
                        publish();
                    } else {
                        String info = CommonJsonUtil.getString(ResultData, "info");
                        ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
                        // The progress dialog is hidden only on failure; on success it stays up
                        // through publish.
                        hideProgress();
                    }
                } else {
                    hideProgress();
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Routed through the handler as NET_ERROR, which shows the default network toast
                // and hides progress.
                handler.sendEmptyMessage(NET_ERROR);
            }
        });
    }

    private void postPicture() {
        // Uploads keyboard picture pic_posted_count under a fresh topic picture name. On success
        // its entry is appended and the next picture starts. With 3 pictures, steps 0, 1 and 2
        // run; the count then reaches 3 and POST_COMPLETE triggers publish.
        tempUrl = OssUtil.getTopicPicName(pic_posted_count);
        OssUtil.with(mContext)
                .post(keyboard.getPics().get(pic_posted_count).getUrl(), tempUrl, new OssUtil.OssCallback() {
                    @Override
                    public void success(String url) {
                        try {
                            JSONObject pic = new JSONObject();
                            pic.put("url", tempUrl);
                            pic.put("width", keyboard.getPics().get(pic_posted_count).getWidth());
                            pic.put("height", keyboard.getPics().get(pic_posted_count).getHeight());
                            imageArray.put(pic);
                            pic_posted_count++;
                            if (pic_posted_count == keyboard.getPics().size()) {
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

    private void publish() {
        // gid is either the launch value or the popup choice set in check.
        if (gid == 0) {
            publishDynamic();
        } else {
            publishTopic();
        }
    }

    private void publishDynamic() {
        RequestInterface.addDynamic(titleTxt, contentTxt, imageArray, topicContentType, linkUid, linkId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.toast(mContext, "success");
                // Progress is hidden before the response is inspected, so any server reply ends
                // the dialog.
                hideProgress();
                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if (serverNo.equals("SN000")) {
                    JSONObject ResultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int status = CommonJsonUtil.getInt(ResultData, "status");
                    if (status == 1) {
                        ToastUtil.showToast("动态发表成功，可以到【用户详情页】查看~");
                        finish();
                    } else {
                        String info = CommonJsonUtil.getString(ResultData, "info");
                        ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(NET_ERROR);
            }
        });
    }

    private void publishTopic() {
        RequestInterface.addTopic(gid, titleTxt, contentTxt, imageArray, topicContentType, linkUid, linkId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.toast(mContext, "success");
                hideProgress();
                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if (serverNo.equals("SN000")) {
                    JSONObject ResultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int status = CommonJsonUtil.getInt(ResultData, "status");
                    if (status == 1) {
                        // Other screens listening for this action learn of the new topic before
                        // this screen closes.
                        Intent toast = new Intent("app.module.topic.add");
                        sendBroadcast(toast);

                        finish();
                    } else {
                        String info = CommonJsonUtil.getString(ResultData, "info");
                        ToastUtil.showToast(TextUtils.isEmpty(info) ? "未知错误" : info);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.sendEmptyMessage(NET_ERROR);
            }
        });
    }

    /**
     * Keeps only a weak reference to the activity so pending messages do not hold it. It is built
     * in initData, so messages run on the thread that called initData, not the upload callback's
     * thread.
     */
    private static class MyHandler extends Handler {
        WeakReference<PublishTopicActivity> weakReference;

        MyHandler(PublishTopicActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PublishTopicActivity activity = weakReference.get();
            switch (msg.what) {
                case POST_COMPLETE:
                    activity.publish();
                    break;
                case POST_ERROR:
                    ToastUtil.showToast("图片上传失败");
                    activity.hideProgress();
                    break;
                case JSON_ERROR:
                    ToastUtil.showToast("请求接口参数异常");
                    activity.hideProgress();
                    break;
                case POST_LOGO_SUCCESS:
                    // An article without pictures skips the picture chain and is created straight
                    // away.
                    if (!activity.article.picture.keys().hasNext()) {
                        activity.postArticle();
                    } else {
                        activity.parseKeysValues();
                    }
                    break;
                case POST_A_PICS_COMPLETE:
                    activity.postArticle();
                    break;
                default:
                    ToastUtil.showToast("网络异常");
                    activity.hideProgress();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending upload messages and cancels queued requests tagged addTopic and myCircles
        // before the activity goes away.
        handler.removeCallbacksAndMessages(null);
        X5Read.getRequestQuene().cancelAll("addTopic");
        X5Read.getRequestQuene().cancelAll("myCircles");
        super.onDestroy();
    }

    private void hideSelectPop() {
        if (null != selectPop && selectPop.isShowing()) {
            selectPop.dismiss();
        }
    }

    /**
     * The popup is built once, on first use. Its dismiss listener writes the chosen circle's name,
     * or the personal page label, into the select box. Each show reloads the avatar, but circles
     * load only while the list is empty.
     */
    private void showSelectPop() {
        if (selectPop == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_circle_select_pop, null);
            init(view);
            selectPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            selectPop.setAnimationStyle(R.style.pop_anim_style);
            // A background drawable, together with outside touch and focus, lets touches outside
            // and the back key close the popup.
            selectPop.setBackgroundDrawable(new ColorDrawable());
            selectPop.setOutsideTouchable(true);
            selectPop.setFocusable(true);
            selectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (click_circle != null) {
                        selectCircle.setText(click_circle.name);
                    } else {
                        selectCircle.setText("个人主页");
                    }
                }
            });
        }
        // Anchored to the bottom of the window, raised by 40dp.
        selectPop.showAtLocation(selectCircle, Gravity.BOTTOM, 0, SystemUtils.dp2px(mContext, 40.0F));

        //加载个人主页头像
        usp = SPUtils.getSp(mContext, "user_info_" + X5Read.getClientUser().getUserId());
        String logo = usp.getString("logo", "");
        if (!"".equals(logo)) {
            Glide.with(mContext).load(logo).placeholder(R.drawable.default_user_head).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    head.setImageDrawable(resource);
                }
            });
        }

        //加载我的圈子
        if (circles == null) {
            circles = new ArrayList<>();
        }
        // The first page loads only once; later pages come from pull-up, and reopening the popup
        // reuses the list.
        if (circles.size() == 0) {
            SystemUtils.startLoadAnim(load);
            requestCircles();
        }
    }

    /**
     * Binds the popup's title bar, personal entry and list. Its local back and title hide the
     * activity fields of the same names. It must run before the popup is shown, since the list and
     * head views used elsewhere are set here.
     */
    private void init(View view) {
        View commonTitle = view.findViewById(R.id.common_title);
        ImageView back = (ImageView) view.findViewById(R.id.title_left_iv);
        TextView title = (TextView) view.findViewById(R.id.title_text);
        commonTitle.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            title.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            back.setImageResource(R.drawable.back_white);
            title.setTextColor(Color.WHITE);
        }
        title.setText("选择圈子");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSelectPop();
            }
        });

        personal = (RelativeLayout) view.findViewById(R.id.personal_page);
        head = (CircleImageView) view.findViewById(R.id.head);
        load = (ImageView) view.findViewById(R.id.load);
        no_circle = (TextView) view.findViewById(R.id.no_circle);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);

        // Only pulling from the end is enabled, so pull-down does nothing and pull-up loads the
        // next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setShowIndicator(false);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads while the next page is within the page count. Otherwise refreshing is
                // turned off via CommonUtil.overMax.
                if (index <= max) {
                    isLoad = true;
                    requestCircles();
                } else {
                    CommonUtil.overMax(mContext, listView, PullToRefreshBase.Mode.DISABLED);
                }
            }
        });

        // Choosing the personal page clears the circle choice and redraws the list so no circle
        // stays marked.
        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (click_circle != null) {
                    personal.setBackgroundResource(R.drawable.select_circle_checked);
                    click_circle = null;
                    circleAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void requestCircles() {
        RequestInterface.myCircles(3, 0, index, PAGE_SIZE, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                SystemUtils.stopLoadAnim(load);
                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if (serverNo.equals("SN000")) {
                    try {
                        JSONObject ResultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                        if (max == 0) {
                            int total = CommonJsonUtil.getInt(ResultData, "total");
                            // A total of 45 with 20 per page gives 45 % 20 = 5, which is not 0, so
                            // max is 45 / 20 + 1 = 3.
                            max = total % PAGE_SIZE == 0 ? total / PAGE_SIZE : total / PAGE_SIZE + 1;
                        }
                        JSONArray groupList = CommonJsonUtil.getJSONArray(ResultData, "groupList");
                        if (groupList != null && groupList.length() > 0) {
                            for (int i = 0; i < groupList.length(); i++) {
                                // Each page is appended to the same list, so the list grows across
                                // pages.
                                circles.add(CircleUtil.createCircle(groupList.getJSONObject(i)));
                            }
                        }

                        if (null == circles || circles.isEmpty()) {
                            no_circle.setVisibility(View.VISIBLE);
                        } else {
                            // A new adapter over the whole list is set after every page.
                            circleAdapter = new CircleAdapter(mContext, circles);
                            listView.setAdapter(circleAdapter);
                            listView.setVisibility(View.VISIBLE);
                        }

                        if (isLoad) {
                            isLoad = false;
                            listView.onRefreshComplete();
                        }
                        // Only a successfully parsed page advances index. After pages 1 to 3 of 3,
                        // index is 4 and the next pull-up disables refreshing.
                        index++;
                    } catch (JSONException e) {
                        LogUtils.e("请求圈子", "json异常");
                    }
                } else if (serverNo.equals("SN004")) {
                    hideSelectPop();
                    Intent login = new Intent(mContext, UserLoginActivity.class);
                    login.putExtra("backfrom", true);
                    startActivityForResult(login, 103);
                } else {
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SystemUtils.stopLoadAnim(load);
                if (isLoad) {
                    isLoad = false;
                    listView.onRefreshComplete();
                }
                ToastUtil.showToast("网络异常");
            }
        });
    }

    /**
     * Shows the circles two per row. Tapping one sets click_circle and redraws, so the checked
     * background follows the selection.
     */
    private class CircleAdapter extends AppBaseAdapter<Circle> {

        CircleAdapter(Context context, List<Circle> data) {
            super(context, data);
        }

        //每行显示两个圈子
        @Override
        public int getCount() {
            // Five circles give 5 / 2 + 1 = 3 rows; four give 2.
            return mData.size() % 2 == 0 ? mData.size() / 2 : mData.size() / 2 + 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_select, null);
                holder.obj_1 = (LinearLayout) convertView.findViewById(R.id.obj_1);
                holder.logo = (RoundAngleImageView) convertView.findViewById(R.id.logo);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.focus_num = (TextView) convertView.findViewById(R.id.focus_num);
                holder.obj_2 = (LinearLayout) convertView.findViewById(R.id.obj_2);
                holder.logo2 = (RoundAngleImageView) convertView.findViewById(R.id.logo2);
                holder.name2 = (TextView) convertView.findViewById(R.id.name2);
                holder.focus_num2 = (TextView) convertView.findViewById(R.id.focus_num2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row position holds circles 2 * position and 2 * position + 1.
            final Circle circle = mData.get(position * 2);
            if (click_circle == null) {
                // The personal entry's background is reset on every row bind, so it shows checked
                // exactly when no circle is selected.
                personal.setBackgroundResource(R.drawable.select_circle_checked);
                holder.obj_1.setBackgroundResource(R.drawable.shape_transparent_corner_10dp_gray_border);
            } else {
                personal.setBackgroundResource(R.drawable.shape_transparent_corner_10dp_gray_border);
                if (click_circle.id == circle.id) {
                    holder.obj_1.setBackgroundResource(R.drawable.select_circle_checked);
                } else {
                    holder.obj_1.setBackgroundResource(R.drawable.shape_transparent_corner_10dp_gray_border);
                }
            }
            holder.obj_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click_circle = circle;
                    notifyDataSetChanged();
                }
            });
            Glide.with(mContext).load(circle.logo).placeholder(R.drawable.default_circle_logo).into(holder.logo);
            holder.name.setText(circle.name);
            holder.focus_num.setText(String.format("主题：%s", SystemUtils.transferNum(circle.totaltopic)));

            int position2 = position * 2 + 1;
            // For the last row of an odd list, such as row 2 of 5 circles, index 5 is out of range
            // and the right cell is hidden.
            if (position2 < mData.size()) {
                holder.obj_2.setVisibility(View.VISIBLE);
                final Circle circle2 = mData.get(position2);
                if (click_circle == null) {
                    personal.setBackgroundResource(R.drawable.select_circle_checked);
                    holder.obj_2.setBackgroundResource(R.drawable.shape_transparent_corner_10dp_gray_border);
                } else {
                    personal.setBackgroundResource(R.drawable.shape_transparent_corner_10dp_gray_border);
                    if (click_circle.id == circle2.id) {
                        holder.obj_2.setBackgroundResource(R.drawable.select_circle_checked);
                    } else {
                        holder.obj_2.setBackgroundResource(R.drawable.shape_transparent_corner_10dp_gray_border);
                    }
                }
                holder.obj_2.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        click_circle = circle2;
                                                        notifyDataSetChanged();
                                                    }
                                                }
                );
                Glide.with(mContext).load(circle2.logo).placeholder(R.drawable.default_circle_logo).into(holder.logo2);
                holder.name2.setText(circle2.name);
                holder.focus_num2.setText(String.format("主题：%s", SystemUtils.transferNum(circle2.totaltopic)));
            } else {
                // INVISIBLE rather than GONE keeps the right cell's space, so the lone left cell
                // keeps its width.
                holder.obj_2.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView name;
            public RoundAngleImageView logo;
            LinearLayout obj_1, obj_2;
            RoundAngleImageView logo2;
            TextView name2, focus_num2, focus_num;
        }
    }
}
