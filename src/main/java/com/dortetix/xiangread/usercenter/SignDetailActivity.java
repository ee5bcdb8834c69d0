/*
 * Builds the sign-in and rewards screen for the current user. initData themes the title bar, opens
 * the per-user preferences and requests the sign detail. A successful detail response fills the
 * avatar, level, streak text, the four seven-day progress segments and the free book cover, then
 * checks the level gift. If today is not yet signed, a delayed handler message calls sign(). A
 * successful sign updates the same views, stores the date, sends a broadcast and requests the
 * detail again. Each onResume reloads the three task groups into lists whose adapters the radio
 * group swaps onto one ListView.
 */
package com.dortetix.xiangread.usercenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.bookdetail.BookDetailActivity;
import com.dortetix.xiangread.entity.BookEntity;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.taskaward.LevelGiftPopupWindow;
import com.dortetix.xiangread.taskaward.adapter.TaskAwardAdapter;
import com.dortetix.xiangread.taskaward.entity.UserTask;
import com.dortetix.xiangread.usercenter.view.UserSignPopWin;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.ULevelView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.lib.basicframwork.config.Config;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetRequest;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.lib.basicframwork.volleynet.VolleyRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so every view registered in setListener is handled by the id
 * switch in onClick.
 */
public class SignDetailActivity extends BaseActivity implements View.OnClickListener {
    View titleBar;
    ImageView titleBarBack;
    TextView titleBarTitle;
    ImageView mUserLogo;
    ULevelView mUserLevel;
    TextView mSignStatus;
    TextView mContinueDays;
    ImageView mLevelGift;
    ImageView mFreeCover;
    RadioGroup mTaskIndicator;
    ListView mTaskList;
    /**
     * Milestone segments for 7, 14, 21 and 28 days. Each has a progress bar that
     * handleSignProgress fills, and a ring and gift icon it switches to the reached style once the
     * segment is full.
     */
    View m7Ring;
    ProgressBar m7Progress;
    ImageView m7Gift;
    View m14Ring;
    ProgressBar m14Progress;
    ImageView m14Gift;
    View m21Ring;
    ProgressBar m21Progress;
    ImageView m21Gift;
    View m28Ring;
    ProgressBar m28Progress;
    ImageView m28Gift;
    ScrollView mScrollView;
    /**
     * Per-user preferences whose name is built from the current user id in initData. The detail
     * callback reads the avatar logo from it and sign() writes the sign date to it.
     */
    SharedPreferences userSp;
    /**
     * Filled from freebookData in the detail response. Until articleid is set, the free_book tap
     * is ignored.
     */
    private BookEntity freeBook = new BookEntity();
    /**
     * Backing lists for the three task tabs. requestTask clears and refills these same list
     * objects, and builds new adapters over them.
     */
    private List<UserTask> everydayTasks = new ArrayList<>();
    private List<UserTask> guideTasks = new ArrayList<>();
    private List<UserTask> sumTasks = new ArrayList<>();
    /**
     * Adapters stay null until the first successful task response. Until then the tab listener
     * skips a null adapter and leaves the list unchanged.
     */
    private TaskAwardAdapter mEverydayAdapter;
    private TaskAwardAdapter mGuideAdapter;
    private TaskAwardAdapter mSumAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_detail;
    }

    @Override
    public void initData() {
        // Opened before the detail request starts, because that request's success callback reads
        // the avatar logo from it.
        userSp = SPUtils.getSp(mContext, "user_info_" + X5Read.getClientUser().getUserId());
        titleBarTitle.setText("签到&福利");
        titleBar.setBackgroundColor(theme.color);
        // A theme id of 0 gets the gray back arrow and gray title text; every other id gets the
        // white ones.
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleBarTitle.setTextColor(0xff6f6f6f);
        } else {
            titleBarBack.setImageResource(R.drawable.back_white);
            titleBarTitle.setTextColor(0xffffffff);
        }
        requestSignDetailInfo();
    }

    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(this);
        mUserLogo.setOnClickListener(this);
        mUserLevel.setOnClickListener(this);
        mLevelGift.setOnClickListener(this);
        findViewById(R.id.sign_help).setOnClickListener(this);
        findViewById(R.id.free_book).setOnClickListener(this);
        findViewById(R.id.special_price).setOnClickListener(this);
        findViewById(R.id.invite_friend).setOnClickListener(this);
        // Each tab attaches a whole different adapter to the single ListView rather than changing
        // one adapter's data.
        mTaskIndicator.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.everyday_task) {
                    if (mEverydayAdapter != null) {
                        mTaskList.setAdapter(mEverydayAdapter);
                    }
                } else if (checkedId == R.id.guide_task) {
                    if (mGuideAdapter != null) {
                        mTaskList.setAdapter(mGuideAdapter);
                    }
                } else if (checkedId == R.id.sum_task) {
                    if (mSumAdapter != null) {
                        mTaskList.setAdapter(mSumAdapter);
                    }
                }
            }
        });
    }

    /**
     * 请求签到基本信息
     */
    public void requestSignDetailInfo() {
        NetRequest.signDetailInfo(NetTag, new VolleyRequest.VolleyCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                String serverNo = CommonJsonUtil.getString(json, "ServerNo");
                // Only the ServerNo SN000 counts as success. Any other value shows the same
                // network toast as a failed request.
                if (serverNo.equals("SN000")) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(json, "ResultData");
                    JSONObject userInfo = CommonJsonUtil.getJSONObject(resultData, "userInfo");
                    JSONObject freebook = CommonJsonUtil.getJSONObject(resultData, "freebookData");
                    // When freebookData is absent, freeBook keeps whatever fields it already had.
                    if (freebook != null) {
                        freeBook.articleid = CommonJsonUtil.getString(freebook, "articleid");
                        freeBook.image = CommonJsonUtil.getString(freebook, "image");
                    }

                    int userLevel = CommonJsonUtil.getInt(userInfo, "userLevel");
                    int signDays = CommonJsonUtil.getInt(userInfo, "signDays");
                    JSONObject signData = CommonJsonUtil.getJSONObject(userInfo, "signData");
                    Calendar calendar = Calendar.getInstance(Locale.getDefault());
                    // signData is keyed by day of the month as a string. For example, on the 9th
                    // it reads key "9", and a value of 1 there means today is already signed.
                    int todaySigned = CommonJsonUtil.getInt(signData, String.valueOf(calendar.get(Calendar.DATE)));
                    String logo = userSp.getString("logo", "");
                    // Glide.with on an activity must run on the main thread and rejects a
                    // destroyed activity, so the avatar load is skipped in those cases.
                    if (Util.isOnMainThread() && !isFinishing()) {
                        Glide.with(SignDetailActivity.this)
                                .load(logo)
                                .placeholder(R.drawable.default_user_head)
                                .bitmapTransform(new CropCircleTransformation(SignDetailActivity.this))
                                .into(mUserLogo);
                    }
                    mUserLevel.setLevel(userLevel);
                    mContinueDays.setText(String.format("%d天连续签到", signDays));
                    // When today is unsigned, a SIGN message is posted one second later, so sign()
                    // runs without a tap. onDestroy removes the message if it is still pending.
                    if (todaySigned == 1) {
                        mSignStatus.setText("签到成功");
                        mSignStatus.setEnabled(false);
                    } else {
                        handler.sendEmptyMessageDelayed(SIGN, 1000);
                    }
                    handleSignProgress(signDays);

                    Glide.with(mContext)
                            .load(freeBook.image)
                            .placeholder(R.drawable.default_book_cover)
                            .into(mFreeCover);
                    // The level gift check runs only after a successful detail response, never
                    // after a failed one.
                    requestLevelGift();
                } else {
                    ToastUtil.showImageAndText(2, "请检查网络连接后重试", 1, 17);
                }
            }

            @Override
            public void onFailure(String message) {
                ToastUtil.showImageAndText(2, "请检查网络连接后重试", 1, 17);
            }
        });
    }

    /**
     * Message code that the handler maps to sign(). onDestroy also uses it to cancel a pending
     * automatic sign.
     */
    final int SIGN = 0;
    /**
     * Bound to the main looper, so sign() and the view changes it makes run on the UI thread
     * whichever thread posts the message.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SIGN) {
                sign();
            }
        }
    };

    /**
     * 请求任务
     */
    private void requestTask() {
        // The task request takes today's date as eight digits, year, month and day, formatted in
        // the US locale so the digits stay ASCII.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String currentDate = format.format(new Date());
        RequestInterface.getUserTask(0, currentDate, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                String serverNo = CommonJsonUtil.getString(json, "ServerNo");
                if (serverNo.equals("SN000")) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(json, "ResultData");
                    // ResultData holds one task array per group under the keys "2", "1" and "3".
                    // These fill the everyday, guide and sum lists in that order.
                    JSONArray everyday = CommonJsonUtil.getJSONArray(resultData, "2");
                    JSONArray guide = CommonJsonUtil.getJSONArray(resultData, "1");
                    JSONArray sum = CommonJsonUtil.getJSONArray(resultData, "3");

                    // Each list is cleared and its old adapter notified before the adapter is
                    // dropped, so the ListView never draws rows from a list that has just been
                    // emptied.
                    everydayTasks.clear();
                    if (mEverydayAdapter != null) {
                        mEverydayAdapter.notifyDataSetChanged();
                        mEverydayAdapter = null;
                    }
                    guideTasks.clear();
                    if (mGuideAdapter != null) {
                        mGuideAdapter.notifyDataSetChanged();
                        mGuideAdapter = null;
                    }
                    sumTasks.clear();
                    if (mSumAdapter != null) {
                        mSumAdapter.notifyDataSetChanged();
                        mSumAdapter = null;
                    }

                    // Detaching the list and checking id 0 moves the group off everyday_task. The
                    // later check of everyday_task is then a real change: the listener fires and
                    // attaches the new adapter. Without this, RadioGroup.check returns early when
                    // everyday_task is already checked, and the list would stay empty.
                    mTaskList.setAdapter(null);
                    mTaskIndicator.check(0);

                    parseArray(everyday, everydayTasks, false);
                    // Only the guide group drops tasks with status 2; the everyday and sum groups
                    // keep all of their entries.
                    parseArray(guide, guideTasks, true);
                    parseArray(sum, sumTasks, false);

                    // New adapters are built only after all three lists are parsed, so no adapter
                    // sees a half-filled list.
                    mEverydayAdapter = new TaskAwardAdapter(mContext, everydayTasks);
                    mGuideAdapter = new TaskAwardAdapter(mContext, guideTasks);
                    mSumAdapter = new TaskAwardAdapter(mContext, sumTasks);
                    mTaskIndicator.check(R.id.everyday_task);
                } else {
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * 解析任务数组
     */
    private void parseArray(JSONArray array, List<UserTask> list, boolean excludeFinished) {
        // A null or empty array adds nothing, so that tab's list stays empty after the clear in
        // requestTask.
        if (array == null || array.length() == 0) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = CommonJsonUtil.getJSONObject(array, i);
            UserTask userTask = new UserTask();
            userTask.status = CommonJsonUtil.getInt(object, "status");
            // status is read before the other fields, so an excluded task is skipped without
            // parsing the rest of its object.
            if (excludeFinished && userTask.status == 2) continue;
            userTask.title = CommonJsonUtil.getString(object, "title");
            userTask.type = CommonJsonUtil.getInt(object, "type");
            userTask.coupon = CommonJsonUtil.getInt(object, "coupon");
            userTask.limit = CommonJsonUtil.getInt(object, "limit");
            userTask.duration = CommonJsonUtil.getInt(object, "duration");
            userTask.coupon_type = CommonJsonUtil.getInt(object, "coupon_type");
            userTask.description = CommonJsonUtil.getString(object, "description");
            userTask.id = CommonJsonUtil.getString(object, "id");
            userTask.experience = CommonJsonUtil.getInt(object, "experience");
            userTask.image = CommonJsonUtil.getString(object, "image");
            userTask.reward = CommonJsonUtil.getString(object, "reward");
            list.add(userTask);
        }
    }

    /**
     * 处理签到进度条 默认是28天 超过28天按28天处理
     */
    private void handleSignProgress(int signDays) {
        // Each segment covers seven days. Below 7 days, the count goes straight into the first
        // bar. Each higher band sets every earlier bar to 7 with the pink ring and gift icon, and
        // puts the remainder in its own bar. For example, 17 days falls in the 14 band: bar 21
        // gets 17 - 14 = 3, and bars 14 and 7 get 7. From 28 days on, all four bars get 7. Bars
        // above the reached band are not touched.
        if (signDays >= 28) {
            m28Progress.setProgress(7);
            m28Ring.setBackgroundResource(R.drawable.shape_sign_detail_circle_pink);
            m28Gift.setImageResource(R.drawable.sign_detail_icon_i);
            m21Progress.setProgress(7);
            m21Ring.setBackgroundResource(R.drawable.shape_sign_detail_circle_pink);
            m21Gift.setImageResource(R.drawable.sign_detail_icon_i);
            m14Progress.setProgress(7);
            m14Ring.setBackgroundResource(R.drawable.shape_sign_detail_circle_pink);
            m14Gift.setImageResource(R.drawable.sign_detail_icon_i);
            m7Progress.setProgress(7);
            m7Ring.setBackgroundResource(R.drawable.shape_sign_detail_circle_pink);
            m7Gift.setImageResource(R.drawable.sign_detail_icon_i);
        } else if (signDays >= 21) {
            m28Progress.setProgress(signDays - 21);
            m21Progress.setProgress(7);
            m21Ring.setBackgroundResource(R.drawable.shape_sign_detail_circle_pink);
            m21Gift.setImageResource(R.drawable.sign_detail_icon_i);
            m14Progress.setProgress(7);
            m14Ring.setBackgroundResource(R.drawable.shape_sign_detail_circle_pink);
            m14Gift.setImageResource(R.drawable.sign_detail_icon_i);
            m7Progress.setProgress(7);
            m7Ring.setBackgroundResource(R.drawable.shape_sign_detail_circle_pink);
            m7Gift.setImageResource(R.drawable.sign_detail_icon_i);
        } else if (signDays >= 14) {
            m21Progress.setProgress(signDays - 14);
            m14Progress.setProgress(7);
            m14Ring.setBackgroundResource(R.drawable.shape_sign_detail_circle_pink);
            m14Gift.setImageResource(R.drawable.sign_detail_icon_i);
            m7Progress.setProgress(7);
            m7Ring.setBackgroundResource(R.drawable.shape_sign_detail_circle_pink);
            m7Gift.setImageResource(R.drawable.sign_detail_icon_i);
        } else if (signDays >= 7) {
            m14Progress.setProgress(signDays - 7);
            m7Progress.setProgress(7);
            m7Ring.setBackgroundResource(R.drawable.shape_sign_detail_circle_pink);
            m7Gift.setImageResource(R.drawable.sign_detail_icon_i);
        } else {
            m7Progress.setProgress(signDays);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The web entries open CommonWebActivity with a "url" extra built
        // by NetUtil.getWebUrl from a page path and its parameter map.
        switch (v.getId()) {
            // 返回键
            case R.id.title_left_iv:
                onBackPressed();
                break;
            // 特价活动
            case R.id.special_price:
                Intent special = new Intent(mContext, CommonWebActivity.class);
                String freeUrl = NetUtil.getWebUrl("http://web.example/", "sc/free-book", NetUtil.getParamMap("sc/free-book", ""));
                special.putExtra("url", freeUrl);
                startActivity(special);
                break;
            //签到状态
            case R.id.sign_status:
                sign();
                break;
            // 签到帮助
            case R.id.sign_help:
                Intent signRules = new Intent(mContext, CommonWebActivity.class);
                // The rules page also gets the extra "ps" set to false, which no other web entry
                // here passes.
                String signRulesUrl = NetUtil.getWebUrl("http://web.example/", Config.URL_SIGN_RULES, NetUtil.getWebParamMap(Config.URL_SIGN_RULES, ""));
                signRules.putExtra("url", signRulesUrl);
                signRules.putExtra("ps", false);
                startActivity(signRules);
                break;
            case R.id.free_book:
                // Without an articleid from the detail response, the tap does nothing and no book
                // screen opens.
                if (TextUtils.isEmpty(freeBook.articleid)) return;
                Intent freecontent = new Intent(mContext, BookDetailActivity.class);
                freecontent.putExtra("articleid", freeBook.articleid);
                startActivity(freecontent);
                break;
            case R.id.invite_friend:
                Intent inviteFriend = new Intent(mContext, CommonWebActivity.class);
                String friendsShare = getString(R.string.url_invite_friend_share);
                inviteFriend.putExtra("url", NetUtil.getWebUrl("http://web.example/", friendsShare, NetUtil.getParamMap(friendsShare, "")));
                startActivity(inviteFriend);
                break;
            case R.id.user_logo:
            case R.id.user_level:
                Intent intent = new Intent(mContext, CommonWebActivity.class);
                // The grade page path comes from the app config under the key url_user_grade,
                // rather than from a constant or a string resource.
                String grade = X5Read.getConfig().getUrl("url_user_grade");
                String gradeUrl = NetUtil.getWebUrl("http://web.example/", grade,
                        NetUtil.getParamMap(grade, ""));
                intent.putExtra("url", gradeUrl);
                startActivity(intent);
                break;
            case R.id.level_gift:
                receiveLevelReward();
                break;
        }
    }

    /**
     * 签到
     */
    public void sign() {
        // Shows a loading tip that both the response and error paths dismiss. A ServerNo other
        // than SN000 only dismisses it, with no message.
        showTip(1, "正在签到");
        RequestInterface.userSign(X5Read.getClientUser().getUserId(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                dismissTip();
                String serverNo = CommonJsonUtil.getString(json, "ServerNo");
                if (serverNo.equals("SN000")) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(json, "ResultData");
                    int status = CommonJsonUtil.getInt(resultData, "status");
                    // Status 1 is a new sign with reward figures. Status 2 only marks the button
                    // as signed, with no toast, popup or broadcast. Any other status leaves the
                    // views unchanged.
                    switch (status) {
                        case 1:
                            ToastUtil.showImageAndText(1, "签到成功", 1, 17);
                            int days = CommonJsonUtil.getInt(resultData, "continue");
                            int beans = CommonJsonUtil.getInt(resultData, "money");
                            int money = CommonJsonUtil.getInt(resultData, "userMoney");
                            int experience = CommonJsonUtil.getInt(resultData, "experience");
                            mSignStatus.setText("签到成功");
                            mSignStatus.setEnabled(false);
                            mContinueDays.setText(String.format("%d天连续签到", days));
                            // The progress bars are redrawn from the streak in the sign response,
                            // before the detail reload below confirms it.
                            handleSignProgress(days);
                            new UserSignPopWin(mContext, mSignStatus, beans, experience, days, mScrollView).show();

                            // Stores today's date as yyyy-MM-dd under user_sign_date. It then
                            // broadcasts money, beans and days with an action made of the package
                            // name plus ".sign".
                            SPUtils.put(userSp, "user_sign_date", SystemUtils.getDate("yyyy-MM-dd"));
                            Intent signIntent = new Intent(getPackageName() + ".sign");
                            signIntent.putExtra("money", money);
                            signIntent.putExtra("beans", beans);
                            signIntent.putExtra("days", days);
                            sendBroadcast(signIntent);
                            // Reloads the detail so the views match the server. If the server now
                            // reports today as signed, the reload schedules no further automatic
                            // sign.
                            requestSignDetailInfo();
                            break;
                        case 2:
                            mSignStatus.setText("签到成功");
                            mSignStatus.setEnabled(false);
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissTip();
                ToastUtil.showImageAndText(2, "签到失败，请检查网络状态", 1, 17);
            }
        });

    }

    /**
     * 请求等级奖励
     */
    private void requestLevelGift() {
        RequestInterface.getUserGrade(X5Read.getClientUser().getUserId(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                String serverNo = CommonJsonUtil.getString(json, "ServerNo");
                if (serverNo.equals("SN000")) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(json, "ResultData");
                    // A rewordFlag of 0 stops the gift icon animation; any other value starts it.
                    Integer flag = CommonJsonUtil.getInt(resultData, "rewordFlag");
                    if (flag == 0) {
                        SystemUtils.stopLoadAnim(mLevelGift);
                    } else {
                        SystemUtils.startLoadAnim(mLevelGift);
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }
        }, null);
    }

    /**
     * 领取等级礼包
     */
    private void receiveLevelReward() {
        showTip(1, "正在领取");
        RequestInterface.receiveLevelReward(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                dismissTip();
                String serverNo = CommonJsonUtil.getString(json, "ServerNo");
                if (serverNo.equals("SN000")) {
                    JSONObject resultData = CommonJsonUtil.getJSONObject(json, "ResultData");
                    int status = CommonJsonUtil.getInt(resultData, "status");
                    // Status 1 stops the gift animation and opens a popup titled from the returned
                    // level; for example, level 3 gives "LV3" followed by the gift suffix. Any
                    // other status shows a failure tip.
                    if (status == 1) {
                        SystemUtils.stopLoadAnim(mLevelGift);
                        int level = CommonJsonUtil.getInt(resultData, "level");
                        String remark = CommonJsonUtil.getString(resultData, "remark");
                        new LevelGiftPopupWindow(mLevelGift, mContext, remark, "LV" + level + "大礼包").show();
                    } else {
                        showTip(3, "领取失败");
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, serverNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only dismisses the loading tip and shows no message.
                dismissTip();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Glide's pause and resume calls are guarded by the same main-thread check as the avatar
        // load.
        if (Util.isOnMainThread()) {
            Glide.with(SignDetailActivity.this).pauseRequests();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tasks reload on every resume, including the first. This refreshes them after returning
        // from the web or book screens this activity opens.
        requestTask();
        if (Util.isOnMainThread()) {
            Glide.with(SignDetailActivity.this).resumeRequests();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending automatic sign, so sign() and its view updates cannot run after the
        // activity is destroyed.
        handler.removeMessages(SIGN);
        if (!Util.isOnMainThread()) {
            Glide.get(SignDetailActivity.this).clearDiskCache();
        }
    }
}
