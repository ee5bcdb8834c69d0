/*
 * Builds the user-center tab: a pull-to-zoom scroll view whose header shows avatar, name, level,
 * VIP and sign-in state, and whose rows open account, VIP, history, message, reward, theme,
 * night-mode, writer and hobby screens. For a logged-in client user, getUserInfo fetches the
 * profile over Volley, copies it into a MyUserInfo, caches several fields in a per-user
 * SharedPreferences file, and fillView paints them, while refreshUI switches between the logged-in
 * and logged-out panels. Login and money changes reach update from observables and are passed to
 * mHandler. A sign-in broadcast patches balances and sign state in place. Pulling the header far
 * enough and releasing reloads the profile behind a spinning icon. userSp must be bound to the
 * current user before getUserInfo runs, because its response reads and writes that file.
 */
package com.dortetix.xiangread.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseFragment;
import com.dortetix.xiangread.library.parallaxview.PullToZoomBase;
import com.dortetix.xiangread.library.parallaxview.PullToZoomScrollViewEx;
import com.dortetix.xiangread.newread.view.NewReadSettings;
import com.dortetix.xiangread.newutil.StatusBarUtil;
import com.dortetix.xiangread.pay.MonthlyPayWebActivity;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.theme.ThemeListActivity;
import com.dortetix.xiangread.usercenter.entity.MyUserInfo;
import com.dortetix.xiangread.usercenter.loginfolder.UserHobbyActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.usercenter.message.MyMessageActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.CircleImageView;
import com.dortetix.xiangread.view.SuperItem;
import com.dortetix.xiangread.view.ULevelView;
import com.dortetix.xiangread.writecenter.WriteBookListActivity;
import com.dortetix.xiangread.writecenter.WriteLoginActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lib.basicframwork.config.Config;
import com.lib.basicframwork.utils.BrightnessManager;
import com.lib.basicframwork.utils.JumpIntent;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUserCenter extends BaseFragment implements View.OnClickListener, PullToZoomBase.OnPullZoomListener {

    /**
     * Message codes for mHandler; update posts them so view work runs on the handler's thread, not
     * on the thread that notified.
     */
    private static final int LOGIN_STATUS = 0;
    private static final int REFRESH_MONEY = 2;
    private ImageView load;
    private ImageView userSetting;
    /**
     * Last profile built by getUserInfo; it stays null until the first response with status 1,
     * which the writer row checks before reading isAuthor.
     */
    private MyUserInfo myUserInfo;
    private CircleImageView userHead;
    private TextView userName, uninterruptedSigns, userSignState;
    private ULevelView userLevel;
    private ULevelView userVip;
    private ImageView userSex;
    private TextView userId;
    private SuperItem itemUserAccount, item_user_vip;
    /**
     * Preferences file named "user_info_" plus the user id, rebound whenever a logged-in user is
     * seen so an account switch moves to the new file; getUserMoney and getUserVoucher fall back
     * to "0" while it is still null.
     */
    protected SharedPreferences userSp;
    private SuperItem itemUserMsg, itemUserReward;
    private SuperItem itemNightMode;
    private PopupWindow authorPop;
    private UserSignBroadcast receiver;
    /**
     * Set only when initData registers receiver, so onDestroy unregisters just what was
     * registered.
     */
    private boolean registered;
    private LinearLayout layoutInfo, layoutUnLogin;
    private PullToZoomScrollViewEx scrollview;
    private ImageView userAuthorTag;
    /**
     * True while a pull-triggered reload is in flight; it stops a second pull from starting
     * another, and every getUserInfo outcome checks it to hide and stop refreshImg.
     */
    private boolean isRefresh;
    private ImageView refreshImg;
    private RotateAnimation mRotate;
    /**
     * Armed by onPullZooming once the pull reaches 80dp, and reset to false by every
     * onPullZoomEnd.
     */
    private boolean refreshable;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The layout is switched first; for a logged-in user the preferences file is
                // rebound to the current id before the request, since the response writes into
                // userSp.
                case LOGIN_STATUS:
                    refreshUI();
                    if (X5Read.getClientUser().isLogin()) {
                        userSp = SPUtils.getSp(mContext, "user_info_" + X5Read.getClientUser().getUserId());
                        getUserInfo();
                    }
                    break;

                // Reads the cached strings rather than myUserInfo, so the line shows whatever was
                // last stored under "money" and "voucher", e.g. "120" and "30" become 120 coins
                // and 30 beans.
                case REFRESH_MONEY:
                    itemUserAccount.setSecondTitle(
                            getUserMoney() + "香币  "
                                    + getUserVoucher() + "香豆");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Inflates the root plus zoom, header and content views, hands the last three to the
     * pull-to-zoom container, routes each clickable row to onClick, and ends with refreshUI so the
     * right panel shows before any data arrives.
     */
    @Override
    public void initView() {
        mView = View.inflate(mContext, R.layout.fragment_user_center, null);
        View zoom = View.inflate(mContext, R.layout.layout_zoom_image, null);
        View header = ViewGroup.inflate(mContext, R.layout.layout_user_login_header, null);
        View content = View.inflate(mContext, R.layout.layout_user_login_content, null);

        scrollview = (PullToZoomScrollViewEx) mView.findViewById(R.id.scrollview);

        // Turns off the system over-scroll effect on the container's inner scroll view.
        scrollview.getPullRootView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        scrollview.setZoomView(zoom);
        scrollview.setHeaderView(header);
        scrollview.setScrollContentView(content);
        scrollview.setParallax(false);

        // With an immersive status bar the header's top padding grows by the bar height and its
        // height is 140dp plus the same amount, so the content below the bar keeps 140dp; e.g. a
        // 72px bar at density 3 gives 420 + 72 = 492px.
        int barHeight = 0;
        if (StatusBarUtil.isImmersionSupported()) {
            barHeight = StatusBarUtil.getHeight();
            header.setPadding(header.getPaddingLeft(),
                    header.getPaddingTop() + barHeight,
                    header.getPaddingRight(),
                    header.getPaddingBottom());
        }
        scrollview.setHeaderLayoutParams(new LinearLayout.LayoutParams(
                SystemUtils.getScreenWidth(mContext),
                SystemUtils.dp2px(mContext, 140) + barHeight));

        ((ImageView) zoom.findViewById(R.id.zoom_icon)).setImageResource(R.drawable.user_login_zoom_bg);

        load = (ImageView) mView.findViewById(R.id.load);

        refreshImg = (ImageView) mView.findViewById(R.id.refresh_img);

        userSetting = (ImageView) mView.findViewById(R.id.user_setting);

        LinearLayout layoutUserInfo = (LinearLayout) mView.findViewById(R.id.layout_user_info);
        layoutInfo = (LinearLayout) mView.findViewById(R.id.layout_info);
        layoutUnLogin = (LinearLayout) mView.findViewById(R.id.layout_unlogin);
        userHead = (CircleImageView) mView.findViewById(R.id.user_head);
        userAuthorTag = (ImageView) mView.findViewById(R.id.user_author_tag);
        userName = (TextView) mView.findViewById(R.id.user_name);
        userSex = (ImageView) mView.findViewById(R.id.user_sex);
        userLevel = (ULevelView) mView.findViewById(R.id.user_level);
        userVip = (ULevelView) mView.findViewById(R.id.user_vip_tag);
        userId = (TextView) mView.findViewById(R.id.user_id);

        LinearLayout sign = (LinearLayout) mView.findViewById(R.id.item_user_sign);
        userSignState = (TextView) mView.findViewById(R.id.user_sign_state);
        uninterruptedSigns = (TextView) mView.findViewById(R.id.uninterrupt_signs);

        itemUserAccount = (SuperItem) mView.findViewById(R.id.item_user_account);
        item_user_vip = (SuperItem) mView.findViewById(R.id.item_user_vip);
        SuperItem readHistory = (SuperItem) mView.findViewById(R.id.item_user_read_history);
        itemUserMsg = (SuperItem) mView.findViewById(R.id.item_user_msg);
        itemUserReward = (SuperItem) mView.findViewById(R.id.item_user_reward);
        SuperItem inviteFriend = (SuperItem) mView.findViewById(R.id.item_invite_friend);
        SuperItem itemThemeSettings = (SuperItem) mView.findViewById(R.id.item_theme_settings);
        itemNightMode = (SuperItem) mView.findViewById(R.id.item_night_mode);
        SuperItem writer = (SuperItem) mView.findViewById(R.id.item_user_writer);
        SuperItem hobby = (SuperItem) mView.findViewById(R.id.item_user_favor);

        layoutUserInfo.setOnClickListener(this);
        userSetting.setOnClickListener(this);
        sign.setOnClickListener(this);
        itemUserAccount.setOnClickListener(this);
        item_user_vip.setOnClickListener(this);
        readHistory.setOnClickListener(this);
        itemUserMsg.setOnClickListener(this);
        itemUserReward.setOnClickListener(this);
        inviteFriend.setOnClickListener(this);
        itemThemeSettings.setOnClickListener(this);
        itemNightMode.setOnClickListener(this);
        writer.setOnClickListener(this);
        hobby.setOnClickListener(this);
        scrollview.setOnPullZoomListener(this);

        // The invite row's tip is colored red across its full length.
        String inviteFriendSpecial = "分享赚钱";
        SpannableString spannableString = new SpannableString(inviteFriendSpecial);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        inviteFriend.setTip(spannableString);

        // The panel listeners of these two rows open the recharge and monthly-pay pages, separate
        // from the whole-row clicks handled in onClick.
        itemUserAccount.setPanelClickListener(chargeClick);
        item_user_vip.setPanelClickListener(vipOpenClick);

        // Runs before any profile is loaded, so logged-out defaults are in place from the start.
        refreshUI();
    }

    /**
     * Only for a logged-in user: registers the sign receiver for the package name plus ".sign",
     * binds userSp, hides the scroll view behind the loading animation and requests the profile;
     * each getUserInfo outcome stops the animation and shows the view again.
     */
    @Override
    public void initData() {
        if (X5Read.getClientUser().isLogin()) {
            receiver = new UserSignBroadcast();
            IntentFilter filter = new IntentFilter(mContext.getPackageName() + ".sign");
            mContext.registerReceiver(receiver, filter);
            registered = true;
            userSp = SPUtils.getSp(mContext, "user_info_" + X5Read.getClientUser().getUserId());
            //动画
            SystemUtils.startLoadAnim(load);
            scrollview.setVisibility(View.GONE);
            getUserInfo();
        }
    }

    /**
     * Re-applies the login layout and refetches on each resume, so values changed on pay or detail
     * screens appear on return, then syncs the night toggle with the stored setting and sets
     * window brightness to 20 in night mode and -1 otherwise, the same values the night row uses.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
        if (X5Read.getClientUser().isLogin()) {
            userSp = SPUtils.getSp(mContext, "user_info_"
                    + X5Read.getClientUser().getUserId());
            getUserInfo();
        }
        boolean night = NewReadSettings.isNightMode();
        itemNightMode.setChecked(night);
        if (night) {
            BrightnessManager.setWindowBrightness(getActivity(), 20);
        } else {
            BrightnessManager.setWindowBrightness(getActivity(), -1);
        }
    }

    /**
     * Unregisters the receiver, then cancels queued Volley requests under these three tags so
     * their listeners are not called after the fragment is gone; cancelling only reaches requests
     * tagged with exactly these strings.
     */
    @Override
    public void onDestroy() {
        if (registered) {
            mContext.unregisterReceiver(receiver);
            registered = false;
        }
        X5Read.getRequestQuene().cancelAll("geteUserInfo");
        X5Read.getRequestQuene().cancelAll("userMoney");
        X5Read.getRequestQuene().cancelAll("userSign");
        super.onDestroy();
    }

    /**
     * Acts on the data only when ServerNo is "SN000" and ResultData.status is 1; another ServerNo
     * goes to NetUtil.getErrorMassage, and any other status leaves myUserInfo as it was. Success,
     * JSON error and network error all end by stopping the loading animation, showing the scroll
     * view and, during a pull refresh, hiding and stopping refreshImg.
     */
    private void getUserInfo() {
        RequestInterface.geteUserInfo(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws JSONException when the key is absent, which lands in the
                    // catch below.
                    String serverNo = response.getString("ServerNo");
                    if (serverNo.equals("SN000")) {
                        JSONObject resultData = response.getJSONObject("ResultData");
                        int status = resultData.getInt("status");
                        if (status == 1) {
                            // The old MyUserInfo is replaced only here, after both checks pass, so
                            // a failed request keeps the earlier data for the writer row.
                            myUserInfo = new MyUserInfo();
                            JSONObject userInfo = resultData.getJSONObject("userInfo");

                            // The username comes from the cached preferences with a fallback name,
                            // not from the response.
                            myUserInfo.username = userSp.getString("username", "香网网友");

                            myUserInfo.messageNums = CommonJsonUtil.getInt(userInfo, "messageNums");
                            myUserInfo.logo = CommonJsonUtil.getString(userInfo, "logo");
                            myUserInfo.background = CommonJsonUtil.getString(userInfo, "background");
                            myUserInfo.money = CommonJsonUtil.getInt(userInfo, "money");
                            myUserInfo.isAuthor = CommonJsonUtil.getInt(userInfo, "isAuthor");

                            myUserInfo.userLevel = CommonJsonUtil.getInt(userInfo, "userLevel");
                            myUserInfo.sex = CommonJsonUtil.getInt(userInfo, "sex");
                            myUserInfo.signDays = CommonJsonUtil.getInt(userInfo, "signDays");
                            // The response's "beans" field feeds voucherNum and "availCouponList"
                            // feeds voucherCount.
                            myUserInfo.voucherNum = CommonJsonUtil.getInt(userInfo, "beans");
                            myUserInfo.voucherCount = CommonJsonUtil.getInt(userInfo, "availCouponList");
                            myUserInfo.rewardFlag = CommonJsonUtil.getBoolean(userInfo, "rewardFlag");
                            myUserInfo.nickname = CommonJsonUtil.getString(userInfo, "nickname");
                            //签到列表
                            JSONObject signData = CommonJsonUtil.getJSONObject(userInfo, "signData");
                            if (signData != null) {
                                // signData is keyed by day of month as a string; on the 7th the
                                // key is "7", so {"7":1} means signed today and {"7":0} or a
                                // missing object means not signed.
                                Calendar c = Calendar.getInstance();
                                String day = String.valueOf(c.get(Calendar.DATE));
                                myUserInfo.signOrNot = CommonJsonUtil.getInt(signData, day) == 1;
                            } else {
                                myUserInfo.signOrNot = false;
                            }
                            //VIP
                            JSONObject memberInfo = CommonJsonUtil.getJSONObject(userInfo,
                                    "memberInfo");
                            if (memberInfo != null) {
                                myUserInfo.vipEndtime = CommonJsonUtil.getInt(memberInfo, "endtime");
                                // endtime is in epoch seconds and is compared with the current
                                // time in seconds; a future end time gives VIP tag type 5, a past
                                // one or no memberInfo gives 0.
                                long nowTime = System.currentTimeMillis() / 1000;
                                if (myUserInfo.vipEndtime > nowTime) {
                                    userVip.setTextType(5);
                                } else {
                                    userVip.setTextType(0);
                                }
                            } else {
                                userVip.setTextType(0);
                            }
                            //发送签到广播
                            if (myUserInfo.signOrNot) {
                                String nowTime = SystemUtils.getDate("yyyy-MM-dd");
                                SPUtils.put(userSp, "user_sign_date", nowTime);
                                Intent intent = new Intent(mContext.getPackageName() + ".sign");
                                intent.putExtra("money", myUserInfo.money);
                                intent.putExtra("beans", 0);
                                intent.putExtra("days", myUserInfo.signDays);
                                mContext.sendBroadcast(intent);
                            }
                            // Money and voucher are stored as strings because getUserMoney and
                            // getUserVoucher read them back with getString; vip_endtime is stored
                            // as the raw int.
                            SPUtils.put(userSp, "background",
                                    myUserInfo.background);
                            SPUtils.put(userSp, "nickname",
                                    myUserInfo.nickname);
                            SPUtils.put(userSp, "logo",
                                    myUserInfo.logo);
                            SPUtils.put(userSp, "money",
                                    myUserInfo.money + "");
                            SPUtils.put(userSp, "vip_endtime", myUserInfo.vipEndtime);
                            SPUtils.put(userSp, "voucher",
                                    myUserInfo.voucherNum + "");

                            // Paints the views from the new profile, then ends the refresh and
                            // loading state ahead of the finally block.
                            fillView();
                            if (isRefresh) {
                                isRefresh = false;
                                refreshImg.setVisibility(View.GONE);
                                refreshImg.clearAnimation();
                            }
                            SystemUtils.stopLoadAnim(load);
                            scrollview.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A server error code is handed to NetUtil for its message; the finally
                        // block still restores the view.
                        NetUtil.getErrorMassage(mContext, serverNo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show("用户信息获取失败,请检查网络再试一次");
                } finally {
                    SystemUtils.stopLoadAnim(load);
                    scrollview.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        isRefresh = false;
                        refreshImg.setVisibility(View.GONE);
                        refreshImg.clearAnimation();
                    }
                }
            }
        }, new Response.ErrorListener() {

            // Network or HTTP failure: same toast as a parse error, plus the same animation and
            // refresh cleanup.
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show("用户信息获取失败,请检查网络再试一次");
                LogUtils.i("FragmentUserCenter", "用户信息获取失败");
                SystemUtils.stopLoadAnim(load);
                scrollview.setVisibility(View.VISIBLE);
                if (isRefresh) {
                    isRefresh = false;
                    refreshImg.setVisibility(View.GONE);
                    refreshImg.clearAnimation();
                }
            }
        });
    }

    /**
     * Copies myUserInfo into the header and rows, so it must only run after getUserInfo has set
     * it; the message row shows a positive count as its tip, e.g. 3 shows "3", while 0 clears the
     * tip.
     */
    private void fillView() {
        if (myUserInfo.rewardFlag) {
            itemUserReward.setTipType(1);
            itemUserReward.setTip("领");
        } else {
            itemUserReward.setTipType(0);
            itemUserReward.setTip("");
        }

        String money = myUserInfo.money + "香币  " + myUserInfo.voucherNum + "香豆";
        itemUserAccount.setSecondTitle(money);

        if (myUserInfo.messageNums > 0) {
            itemUserMsg.setTipType(1);
            itemUserMsg.setTip("" + myUserInfo.messageNums);
        } else {
            itemUserMsg.setTipType(0);
            itemUserMsg.setTip("");
        }

        // Loads the logo as a Bitmap with a placeholder; the SimpleTarget sets the decoded bitmap
        // on userHead directly when it is ready.
        Glide.with(mContext)
                .load(myUserInfo.logo)
                .asBitmap()
                .placeholder(R.drawable.default_user_head)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                GlideAnimation<? super Bitmap> glideAnimation) {
                        userHead.setImageBitmap(resource);
                    }
                });
        // An empty nickname falls back to the same default name used for username.
        if (myUserInfo.nickname.equals("")) {
            userName.setText("香网网友");
        } else {
            userName.setText(myUserInfo.nickname);
        }

        // sex 1 shows the male icon, 2 the female icon, any other value hides the icon.
        if (myUserInfo.sex == 1) {
            userSex.setVisibility(View.VISIBLE);
            userSex.setImageResource(R.drawable.male);
        } else if (myUserInfo.sex == 2) {
            userSex.setVisibility(View.VISIBLE);
            userSex.setImageResource(R.drawable.female);
        } else {
            userSex.setVisibility(View.GONE);
        }
        userLevel.setLevel(myUserInfo.userLevel);
        userId.setText(X5Read.getClientUser().getUserId());
        if (myUserInfo.isAuthor == 0) {
            userAuthorTag.setVisibility(View.GONE);
        } else {
            userAuthorTag.setVisibility(View.VISIBLE);
        }

        //VIP
        int lv = ((int) (System.currentTimeMillis() / 1000));
        if (myUserInfo.vipEndtime > lv) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String date = df.format(new Date(myUserInfo.vipEndtime * 1000L));
            item_user_vip.setTipType(0);
            item_user_vip.setTip(date + "到期");
        } else {
            item_user_vip.setTipType(3);
            item_user_vip.setTip("开通包月");
        }

        // A user who has signed today sees the tasks label instead of the sign-in label; the
        // streak line always uses signDays.
        if (myUserInfo.signOrNot) {
            userSignState.setText("做任务");
        } else {
            userSignState.setText("签到");
        }
        uninterruptedSigns.setText("连续签到" + myUserInfo.signDays + "天");
    }

    /**
     * Recharge panel: a logged-in user goes to PayWebActivity, anyone else to the login screen.
     */
    private View.OnClickListener chargeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (X5Read.getClientUser().isLogin()) {
                intent.setClass(mContext, PayWebActivity.class);
            } else {
                intent.setClass(mContext, UserLoginActivity.class);
            }
            startActivity(intent);
        }
    };

    /**
     * Monthly-pay panel: builds the page URL from the base address, the Config path and its
     * parameter map.
     */
    private View.OnClickListener vipOpenClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (X5Read.getClientUser().isLogin()) {
                intent.setClass(mContext, MonthlyPayWebActivity.class);
                String paramUrl = Config.URL_HTML5_VIP_PAY_MONTHLY;
                intent.putExtra("url", NetUtil.getWebUrl("http://web.reader.example/", paramUrl, NetUtil.getWebParamMap(paramUrl, "")));
            } else {
                intent.setClass(mContext, UserLoginActivity.class);
            }
            startActivity(intent);
        }
    };

    /**
     * Most rows send a logged-out user to UserLoginActivity; the settings, invite, theme and
     * night-mode rows open without a login check.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.layout_user_info:
                if (X5Read.getClientUser().isLogin()) {
                    intent.setClass(mContext, UserDetailActivity.class);
                    intent.putExtra("userid", X5Read.getClientUser().getUserId());
                    startActivity(intent);
                } else {
                    intent.setClass(mContext, UserLoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.user_setting:
                intent.setClass(mContext, UserCenterSetActivity.class);
                startActivity(intent);
                break;

            case R.id.item_user_sign:
                if (X5Read.getClientUser().isLogin()) {
                    intent.setClass(mContext, SignDetailActivity.class);
                } else {
                    intent.setClass(mContext, UserLoginActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.item_user_account:
                if (X5Read.getClientUser().isLogin()) {
                    intent.setClass(mContext, UserAccountActivity.class);
                } else {
                    intent.setClass(mContext, UserLoginActivity.class);
                }

                startActivity(intent);
                break;

            case R.id.item_user_vip:
                if (X5Read.getClientUser().isLogin()) {
                    intent.setClass(mContext, CommonWebActivity.class);
                    String paramUrl = Config.URL_HTML5_VIP_MONTH;
                    intent.putExtra("url", NetUtil.getWebUrl("http://web.reader.example/", paramUrl, NetUtil.getWebParamMap(paramUrl, "")));
                } else {
                    intent.setClass(mContext, UserLoginActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.item_user_read_history:
                if (X5Read.getClientUser().isLogin()) {
                    intent.setClass(mContext, BookListActivity.class);
                    intent.putExtra("from", 3);
                    intent.putExtra("userid", X5Read.getClientUser().getUserId());
                } else {
                    intent.setClass(mContext, UserLoginActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.item_user_msg:
                // The message badge is cleared before the login check, so it clears even when the
                // login screen opens instead.
                itemUserMsg.setTipType(0);
                itemUserMsg.setTip("");
                if (X5Read.getClientUser().isLogin()) {
                    intent.setClass(mContext, MyMessageActivity.class);
                } else {
                    intent.setClass(mContext, UserLoginActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.item_user_reward:
                if (X5Read.getClientUser().isLogin()) {
                    // The reward badge is cleared only for a logged-in user; this row opens the
                    // same SignDetailActivity as the sign row.
                    itemUserReward.setTipType(0);
                    itemUserReward.setTip("");
                    intent.setClass(mContext, SignDetailActivity.class);
                } else {
                    intent.setClass(mContext, UserLoginActivity.class);
                }
                startActivity(intent);
                break;

            case R.id.item_invite_friend:
                Intent intent1 = new Intent(mContext,
                        CommonWebActivity.class);
                // The invite URL is built with getParamMap, while the two VIP pages use
                // getWebParamMap.
                String paramUrl = getString(R.string.url_invite_friend_share);
                intent1.putExtra("url",
                        NetUtil.getWebUrl("http://web.reader.example/", paramUrl, NetUtil.getParamMap(paramUrl, "")));
                startActivity(intent1);
                break;

            case R.id.item_theme_settings:
                MobclickAgent.onEvent(mContext, "wo_theme");
                intent.setClass(mContext, ThemeListActivity.class);
                startActivity(intent);
                break;

            case R.id.item_night_mode:
                // Flips the toggle, persists the choice and sets brightness with the same values
                // onResume uses, so both stay in sync.
                if (itemNightMode.isChecked()) {
                    itemNightMode.setChecked(false);
                    NewReadSettings.setNightMode(false);
                    BrightnessManager.setWindowBrightness(getActivity(), -1);
                } else {
                    itemNightMode.setChecked(true);
                    NewReadSettings.setNightMode(true);
                    BrightnessManager.setWindowBrightness(getActivity(), 20);
                }
                break;

            case R.id.item_user_writer:
                if (X5Read.getClientUser().isLogin()) {

                    // No profile loaded yet: the toast shows and the profile is requested again,
                    // with nothing opened. A non-author gets the pop-up instead.
                    if (myUserInfo == null) {
                        ToastUtil.show("用户信息获取失败,请检查网络再试一次");
                        getUserInfo();
                    } else if (myUserInfo.isAuthor == 0) {
                        showAuthorPop();
                    } else {
                        // the author login is valid for one day
                        int sp = userSp.getInt("authorLoginTime", 0);
                        // authorLoginTime is in seconds and defaults to 0, so a user who never
                        // logged in as author always gets WriteLoginActivity; a value 3600 seconds
                        // old gives 3600, not over 86400, and opens WriteBookListActivity.
                        int now = ((int) (System.currentTimeMillis() / 1000));
                        if (now - sp > 24 * 3600) {
                            intent.setClass(mContext, WriteLoginActivity.class);
                        } else {
                            intent.setClass(mContext, WriteBookListActivity.class);
                        }
                        startActivity(intent);
                    }
                } else {
                    intent.setClass(mContext, UserLoginActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.item_user_favor:
                if (X5Read.getClientUser().isLogin()) {
                    JumpIntent.jump(getActivity(), UserHobbyActivity.class);
                } else {
                    JumpIntent.jump(getActivity(), UserLoginActivity.class);
                }
                break;
        }
    }

    /**
     * The pop-up is built once and reused; with a background drawable, outside touch and focus
     * enabled, a tap outside dismisses it too. Showing dims the window to 0.8 alpha, and the
     * dismiss listener restores 1.0 on every dismissal, whether from the check button or from
     * outside.
     */
    private void showAuthorPop() {
        if (authorPop == null) {
            View authorInfo = View.inflate(mContext, R.layout.write_pop, null);
            TextView check = (TextView) authorInfo.findViewById(R.id.check);

            authorPop = new PopupWindow(authorInfo,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            authorPop.setContentView(authorInfo);
            authorPop.setBackgroundDrawable(new ColorDrawable());
            authorPop.setOutsideTouchable(true);
            authorPop.setFocusable(true);
            authorPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    SystemUtils.setAlpha(mContext, 1.0f);
                }
            });

            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    authorPop.dismiss();
                }
            });
        }
        // userSetting supplies only the window to attach to; Gravity.CENTER with zero offsets
        // centers the pop-up in that window.
        authorPop.showAtLocation(userSetting, Gravity.CENTER, 0, 0);
        SystemUtils.setAlpha(mContext, 0.8f);
    }

    /**
     * Observer callback: matches the observable against the application's login and money
     * observables and only posts a message code to mHandler; any other observable is ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (X5Read.getApplication().getOLogin().equals(o)) {
            mHandler.sendEmptyMessage(LOGIN_STATUS);
        } else if (X5Read.getApplication().getOMoney().equals(o)) {
            mHandler.sendEmptyMessage(REFRESH_MONEY);
        }
    }

    /**
     * Cached balance as text, or "0" while no user file is bound; getUserVoucher below follows the
     * same rule for beans.
     */
    private String getUserMoney() {
        if (userSp != null) {
            return userSp.getString("money", "0");
        }
        return "0";
    }

    private String getUserVoucher() {
        if (userSp != null) {
            return userSp.getString("voucher", "0");
        }
        return "0";
    }

    /**
     * Handles the ".sign" action sent by getUserInfo or elsewhere and expects myUserInfo to be
     * set. The money extra replaces the balance, while the beans extra is added, e.g. voucherNum
     * 30 with beans 5 gives 35. Both are cached as strings before the views are updated.
     */
    private class UserSignBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int money = intent.getIntExtra("money", 0);
            int coupon = intent.getIntExtra("beans", 0);
            int days = intent.getIntExtra("days", 0);
            myUserInfo.signOrNot = true;
            myUserInfo.money = money;
            myUserInfo.voucherNum += coupon;
            SPUtils.put(userSp, "money",
                    myUserInfo.money + "");
            SPUtils.put(userSp, "voucher",
                    myUserInfo.voucherNum + "");
            // Calls update on the application's money observable, the same one update in this
            // class maps to REFRESH_MONEY.
            X5Read.getApplication().getOMoney().update();
            uninterruptedSigns.setText("连续签到" + days + "天");
            userSignState.setText("做任务");
            itemUserAccount.setSecondTitle(
                    getUserMoney() + "香币  "
                            + getUserVoucher() + "香豆");
        }
    }

    /**
     * Recomputed on every pull step for a logged-in user: at density 2, 80dp is 160px, so a pull
     * of -170 arms the refresh and easing back to -150 before release disarms it.
     */
    @Override
    public void onPullZooming(int newScrollValue) {
        if (!X5Read.getClientUser().isLogin()) {
            return;
        }
        refreshable = Math.abs(newScrollValue) >= SystemUtils.dp2px(mContext, 80);
    }

    /**
     * Starts a reload only if armed and none is running; the rotation is built once, turning 0 to
     * 359 degrees about its center each second, and repeats until a getUserInfo outcome clears it.
     * Any other release just disarms.
     */
    @Override
    public void onPullZoomEnd() {
        if (refreshable && !isRefresh) {
            refreshImg.setVisibility(View.VISIBLE);
            if (mRotate == null) {
                mRotate = new RotateAnimation(0.0f, 359.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                mRotate.setDuration(1000);
                mRotate.setRepeatCount(RotateAnimation.INFINITE);
            }
            refreshImg.startAnimation(mRotate);
            isRefresh = true;
            refreshable = false;
            getUserInfo();
        } else {
            refreshable = false;
        }
    }

    /**
     * For a logged-in user only the panels switch, leaving values to fillView; logged out, the
     * header and rows go back to defaults so a previous user's avatar, balances and badges are not
     * left on screen.
     */
    private void refreshUI() {
        if (X5Read.getClientUser().isLogin()) {
            layoutInfo.setVisibility(View.VISIBLE);
            layoutUnLogin.setVisibility(View.GONE);
        } else {
            layoutInfo.setVisibility(View.GONE);
            layoutUnLogin.setVisibility(View.VISIBLE);
            userHead.setImageResource(R.drawable.default_user_head);
            userAuthorTag.setVisibility(View.GONE);
            userSignState.setText("签到");
            uninterruptedSigns.setText("连续签到0天");
            itemUserAccount.setSecondTitle("");
            itemUserMsg.setTipType(0);
            itemUserMsg.setTip("");
            itemUserReward.setTipType(0);
            itemUserReward.setTip("");
            // Type 3 is the same tip style fillView uses for an inactive VIP.
            item_user_vip.setTipType(3);
        }
    }
}
