/*
 * Bottom popup over the reading screen that opens reward, comments, book detail, free cache and
 * book circle, toggles auto-buy and chapter comments, and shares the current chapter as a web
 * link. The constructor inflates the layout and routes every view's clicks to onClick. share()
 * uses mTitle, mDesc and mUmImage, which are null until buildShareContent runs. show() records the
 * chapter id that share() puts in the link. A share posts the share sheet after a delay, reports
 * the share to the server (whose reply may swap in another link), and umShareListener uploads a
 * record once the sheet reports success.
 */
package com.dortetix.xiangread.newread.other.PopView;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortetix.xiangread.R;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.comment.AllCommentActivity;
import com.dortetix.xiangread.common.BusCode;
import com.dortetix.xiangread.common.retrofit.OnNextObserver;
import com.dortetix.xiangread.newread.NewReadActivityNew;
import com.dortetix.xiangread.newread.other.db.AutoBuyDB;
import com.dortetix.xiangread.newread.view.NewReadSettings;
import com.dortetix.xiangread.newutil.JSONUtil;
import com.dortetix.xiangread.util.newnet.NewRxUtil;
import com.dortetix.xiangread.view.SuperItem;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.disposables.Disposable;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewReadDealPop extends PopupWindow implements View.OnClickListener {

    private boolean defaultAutoBuyFLag = false;
    private boolean defaultDanmuFLag = true;

    private View parent;
    private NewReadActivityNew mReadActivity;
    //----------shareLayout----------
    private TextView mReward;
    private TextView mComment;
    private TextView mSina;
    private TextView mWeChat;
    private TextView mWeChatCircle;
    private TextView mQQ;
    private TextView mQZone;

    /**
     * Link being shared: rebuilt on each share, possibly replaced by server replies, and read
     * later by the delayed share action and by the success upload.
     */
    private UMWeb mUmWeb;
    private String mTitle;
    private String mDesc;
    private UMImage mUmImage;

    /**
     * Channel number of the most recent share, kept so umShareListener can report it after the
     * share sheet calls back.
     */
    private int channel;
    /**
     * Set by show; stays null until the popup has been shown once.
     */
    private String chapterId;
    private String bookId;
    private String bookName;

    //----------SettingLayout----------
    private SuperItem mAutoBuyItem;
    private SuperItem mSwitchChapterCommentItem;
    private SuperItem mBookDetailItem;
    private SuperItem mCacheFreeItem;
    private SuperItem mBookCircleItem;


    /**
     * Sets both switches without saving them or posting events, so the popup can follow state
     * changed elsewhere.
     */
    public void freashCheckStatus(boolean isAutoBuyFlag, boolean isDanmuFlag) {
        mAutoBuyItem.setChecked(isAutoBuyFlag);
        mSwitchChapterCommentItem.setChecked(isDanmuFlag);
    }


    /**
     * A focusable window with a non-null background drawable lets taps outside it and the back key
     * close it, and both go through the dismiss override below.
     */
    public NewReadDealPop(NewReadActivityNew activity, String bookId, String bookName, View parent) {
        mReadActivity = activity;
        this.bookId = bookId;
        this.bookName = bookName;
        this.parent = parent;

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.pop_anim_style);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());

        View view = View.inflate(activity, R.layout.layout_read_deal_pop, null);
        setContentView(view);
        initView(view);
    }

    /**
     * Falls back to a fixed title when bookName is empty and to the launcher icon when img is
     * empty; returns this so it can be chained after the constructor.
     */
    public NewReadDealPop buildShareContent(String img) {
        mTitle = TextUtils.isEmpty(bookName) ? "好书分享" : bookName;
        mUmImage = TextUtils.isEmpty(img) ? new UMImage(mReadActivity, R.drawable.ic_launcher) : new UMImage(mReadActivity, img);
        mDesc = mReadActivity.getResources().getString(R.string.string_content_share);
        return this;
    }

    private void initView(View view) {
        mReward = (TextView) view.findViewById(R.id.reward);
        mReward.setOnClickListener(this);
        mComment = (TextView) view.findViewById(R.id.comment);
        mComment.setOnClickListener(this);
        mSina = (TextView) view.findViewById(R.id.sina);
        mSina.setOnClickListener(this);
        mWeChat = (TextView) view.findViewById(R.id.wechat);
        mWeChat.setOnClickListener(this);
        mWeChatCircle = (TextView) view.findViewById(R.id.wechatcircle);
        mWeChatCircle.setOnClickListener(this);
        mQQ = (TextView) view.findViewById(R.id.qq);
        mQQ.setOnClickListener(this);
        mQZone = (TextView) view.findViewById(R.id.qzone);
        mQZone.setOnClickListener(this);

        mAutoBuyItem = (SuperItem) view.findViewById(R.id.auto_buy);
        mAutoBuyItem.setOnClickListener(this);
        mSwitchChapterCommentItem = (SuperItem) view.findViewById(R.id.switch_chapter_comment);
        mSwitchChapterCommentItem.setOnClickListener(this);
        mBookDetailItem = (SuperItem) view.findViewById(R.id.book_detail);
        mBookDetailItem.setOnClickListener(this);
        mCacheFreeItem = (SuperItem) view.findViewById(R.id.cache_free);
        mCacheFreeItem.setOnClickListener(this);
        mBookCircleItem = (SuperItem) view.findViewById(R.id.book_circle);
        mBookCircleItem.setOnClickListener(this);

        // The auto-buy switch starts from the flag stored for this bookId.
        mAutoBuyItem.setChecked(AutoBuyDB.build().isAuto(bookId));
    }


    /**
     * The popup sits at the bottom of parent and the activity is dimmed to 0.8 alpha; chapterId is
     * stored so any later share link points at this chapter.
     */
    public void show(String cid) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        SystemUtils.setAlpha(mReadActivity, 0.8f);
        chapterId = cid;
    }

    /**
     * Restores full alpha after closing, undoing the dimming done in show.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        SystemUtils.setAlpha(mReadActivity, 1.0f);
    }

    /**
     * Navigation and share items close the popup first; the two switches leave it open so the new
     * state stays visible.
     */
    @Override
    public void onClick(View view) {
        if (view == mReward) {
            MobclickAgent.onEvent(mReadActivity, "reward_yd_navi");
            dismiss();
            mReadActivity.showSendPresent();
        } else if (view == mComment) {
            dismiss();
            Intent intent = new Intent(mReadActivity, AllCommentActivity.class);
            intent.putExtra("articleid", bookId);
            mReadActivity.startActivity(intent);
        } else if (view == mSina) {
            dismiss();
            // Channel numbers passed to share: 1, 2, 3, 5 and 4 in the order these branches
            // appear; they are sent to the server as given.
            share(SHARE_MEDIA.SINA, 1);
        } else if (view == mWeChat) {
            dismiss();
            share(SHARE_MEDIA.WEIXIN, 2);
        } else if (view == mWeChatCircle) {
            dismiss();
            share(SHARE_MEDIA.WEIXIN_CIRCLE, 3);
        } else if (view == mQQ) {
            dismiss();
            share(SHARE_MEDIA.QQ, 5);
        } else if (view == mQZone) {
            dismiss();
            share(SHARE_MEDIA.QZONE, 4);
        } else if (view == mAutoBuyItem) {
            LogUtils.i("dhj", "mAutoBuyItem修改前 = " + mAutoBuyItem.isChecked());
            // Flips the switch, then saves the new value with the book name under bookId.
            mAutoBuyItem.setChecked(!mAutoBuyItem.isChecked());
            LogUtils.i("dhj", "mAutoBuyItem修改后 = " + mAutoBuyItem.isChecked());

            AutoBuyDB.build().insert(bookId, bookName, mAutoBuyItem.isChecked());

            // Announces the auto-buy change on the event bus with a fixed message code so
            // subscribers can react.
            Message message = Message.obtain();
            message.what = 2147483608;
            EventBus.getDefault().post(message);
        } else if (view == mSwitchChapterCommentItem) {
            mSwitchChapterCommentItem.setChecked(!mSwitchChapterCommentItem.isChecked());
            // The switch is set again from NewReadSettings.isDanmuShow, so it shows whatever the
            // settings hold after the save.
            NewReadSettings.setDanmuShow(mSwitchChapterCommentItem.isChecked());
            mSwitchChapterCommentItem.setChecked(NewReadSettings.isDanmuShow);

            //发送弹幕数据
            Message message = Message.obtain();
            // Tells subscribers the chapter comment setting changed.
            message.what = BusCode.BUS_READ_CHAPTER_HOT_COMMENT_SETTING;
            EventBus.getDefault().post(message);
        } else if (view == mBookDetailItem) {
            dismiss();
            // Opening book detail also finishes the reading activity, unlike the comment and
            // circle pages, which leave it on the back stack.
            Intent intent = new Intent(mReadActivity, BookDetailActivity.class);
            intent.putExtra("articleid", bookId);
            mReadActivity.startActivity(intent);
            if (mReadActivity != null) {
                mReadActivity.finish();
            }
        } else if (view == mCacheFreeItem) {
            dismiss();
            //----------免费缓存提醒----------
            mReadActivity.showFreeCacheMenu();
        } else if (view == mBookCircleItem) {
            dismiss();
            Intent intent = new Intent(mReadActivity, CircleDetailActivity.class);
            intent.putExtra("articleid", bookId);
            // Marks the circle page as opened from here with the value 1.
            intent.putExtra("from", 1);
            mReadActivity.startActivity(intent);
        }
    }

    /**
     * Builds a local link, schedules the share sheet, and asks the server for share details that
     * may replace the link.
     */
    private void share(final SHARE_MEDIA platform, int sharechannel) {
        channel = sharechannel;
        // The string resource is formatted with bookId first and chapterId second.
        mUmWeb = new UMWeb(String.format(Locale.getDefault(), mReadActivity.getString(R.string.url_content_share), bookId, chapterId));
        mUmWeb.setTitle(mTitle);
        mUmWeb.setDescription(mDesc);
        mUmWeb.setThumb(mUmImage);
        // The runnable reads mUmWeb only when it runs, 1100 ms later. If the share/info reply has
        // already replaced the link, that link is shared; otherwise the locally built one is.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ShareAction(mReadActivity).setPlatform(platform).withMedia(mUmWeb).setCallback(umShareListener).share();
            }
        }, 1100);

        // Request body: type 4, book id, chapter id and channel, base64-encoded by NewRxUtil
        // before posting.
        JSONObject jsonObject = JSONUtil.newJSONObject();
        JSONUtil.put(jsonObject, "type", 4);
        JSONUtil.put(jsonObject, "aid", bookId);
        JSONUtil.put(jsonObject, "cid", chapterId);
        JSONUtil.put(jsonObject, "channel", sharechannel);
        NewRxUtil.post("share/info", NewRxUtil.getMap("share/info", NewRxUtil.base64(jsonObject)))
                .subscribe(new OnNextObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mReadActivity != null) {
                            // The loading indicator gets the Disposable so the request can be tied
                            // to it.
                            mReadActivity.showLoading("正在前往分享", d);
                        }
                    }

                    @Override
                    public void onNext(String s) {
                        if (mReadActivity != null) {
                            mReadActivity.dismissLoading();
                        }
                        JSONObject jsonObj = JSONUtil.newJSONObject(s);
                        // The link is replaced only when ServerNo is SN000, status is 1 and url is
                        // non-empty; in every other case the local link is kept.
                        if ("SN000".equals(JSONUtil.getString(jsonObj, "ServerNo"))) {
                            JSONObject jsonObjResultData = JSONUtil.getJSONObject(jsonObj,
                                    "ResultData");
                            int status = JSONUtil.getInt(jsonObjResultData, "status");
                            if (status == 1) {
                                String title = JSONUtil.getString(jsonObjResultData, "title");
                                String desc = JSONUtil.getString(jsonObjResultData, "desc");
                                String image = JSONUtil.getString(jsonObjResultData, "image");
                                String url = JSONUtil.getString(jsonObjResultData, "url");
                                if (!TextUtils.isEmpty(url)) {
                                    mUmWeb = new UMWeb(url);
                                    mUmWeb.setTitle(title);// 标题
                                    mUmWeb.setDescription(desc);
                                    mUmWeb.setThumb(new UMImage(mReadActivity, image));
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mReadActivity != null) {
                            mReadActivity.dismissLoading();
                        }
                        // The share runnable was already scheduled, so the share sheet still opens
                        // after this failure toast.
                        ToastUtil.show("分享失败");
                    }
                });
    }

    /**
     * Share sheet callbacks: success shows a toast and uploads a share record; error and cancel
     * only show a toast; start does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(final com.umeng.socialize.bean.SHARE_MEDIA platform) {
            ToastUtil.showToast("分享成功!!!");
            JSONObject jsonObject = JSONUtil.newJSONObject();
            JSONUtil.put(jsonObject, "themeid", bookId);
            JSONUtil.put(jsonObject, "type", 4);
            JSONUtil.put(jsonObject, "channel", channel);
            // Reports whichever link mUmWeb holds at callback time, which may be the
            // server-provided one.
            JSONUtil.put(jsonObject, "content", mUmWeb.toUrl());
            JSONUtil.put(jsonObject, "success", 1);
            NewRxUtil.post("1.3/share/upload", NewRxUtil.getMap("1.3/share/upload", NewRxUtil.base64(jsonObject)))
                    .subscribe(new OnNextObserver<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String s) {
                            // The reply is parsed the same way as in share(); failures of this
                            // upload are ignored.
                            JSONObject jsonObj = JSONUtil.newJSONObject(s);
                            if ("SN000".equals(JSONUtil.getString(jsonObj, "ServerNo"))) {
                                JSONObject jsonObjResultData = JSONUtil.getJSONObject(jsonObj,
                                        "ResultData");
                                int status = JSONUtil.getInt(jsonObjResultData, "status");
                                if (status == 1) {
                                    String title = JSONUtil.getString(jsonObjResultData, "title");
                                    String desc = JSONUtil.getString(jsonObjResultData, "desc");
                                    String image = JSONUtil.getString(jsonObjResultData, "image");
                                    String url = JSONUtil.getString(jsonObjResultData, "url");
                                    if (!TextUtils.isEmpty(url)) {
                                        mUmWeb = new UMWeb(url);
                                        mUmWeb.setTitle(title);// 标题
                                        mUmWeb.setDescription(desc);
                                        mUmWeb.setThumb(new UMImage(mReadActivity, image));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
        }

        @Override
        public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast("分享失败");
        }

        @Override
        public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
            ToastUtil.showToast("分享取消");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    /**
     * Reloads the auto-buy switch from storage, for use after the flag is changed outside this
     * popup.
     */
    public void changeAutoBuy() {
        mAutoBuyItem.setChecked(AutoBuyDB.build().isAuto(bookId));
    }

}
