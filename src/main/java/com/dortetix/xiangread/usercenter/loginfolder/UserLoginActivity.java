/*
 * Runs the sign-in screen. The user logs in with an account and password, with a phone number and
 * SMS code, or through QQ, WeChat, Weibo (via Umeng) or Huawei sign-in, and onClick sends each tap
 * to the matching path. Each successful response stores the uid and token in preferences and in
 * the app-wide client user, and records the method under last_login_way (1, 2, or platform code 4,
 * 5, 6 or 8), which initData reads back on the next visit. It then sets a push alias and calls
 * goBack, which picks the next screen from the intent extras read in initData, notifies login
 * listeners and finishes. The SMS tab keeps its state in userName, auth_code_server and a
 * 45-second handler countdown, which tab switches and phone-number changes reset.
 */
package com.dortetix.xiangread.usercenter.loginfolder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.MainActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.common.BusCode;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.MagnetTextView;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.lib.basicframwork.config.Config;
import com.lib.basicframwork.utils.EncryptUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetRequest;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so setListener registers this one instance on every clickable
 * view and onClick tells the views apart by id.
 */
public class UserLoginActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "UserLoginActivity";
    @BindView(R.id.title_left_iv)
    ImageView back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.title_right)
    TextView regist;
    @BindView(R.id.title_bar)
    View titleBar;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.find_password_tv)
    TextView findPasswordTv;
    @BindView(R.id.eye)
    ImageView eye;
    @BindView(R.id.login_tv)
    MagnetTextView loginBtn;
    @BindView(R.id.qq_login)
    LinearLayout qqLogin;
    @BindView(R.id.weixin_login)
    LinearLayout weixinLogin;
    @BindView(R.id.sina_login)
    LinearLayout sinaLogin;
    @BindView(R.id.hms_login)
    LinearLayout hmsLogin;
    @BindView(R.id.nomal_text)
    TextView nomalText;
    @BindView(R.id.nomal_img)
    ImageView nomalImg;
    @BindView(R.id.nomal_login)
    RelativeLayout nomalLogin;
    @BindView(R.id.quick_text)
    TextView quickText;
    @BindView(R.id.quick_img)
    ImageView quickImg;
    @BindView(R.id.quick_login)
    RelativeLayout quickLogin;
    @BindView(R.id.declare)
    TextView declare;
    @BindView(R.id.send_code)
    TextView tvSendCode;
    @BindView(R.id.last_login_way_img)
    ImageView lastLoginWayImg;
    @BindView(R.id.last_login_way_txt)
    TextView lastLoginWayTxt;
    @BindView(R.id.layout_last_login_way)
    LinearLayout layoutLastLoginWay;
    @BindView(R.id.service)
    TextView service;
    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.et_auth_code)
    EditText etAuthCode;
    @BindView(R.id.layout_quick_login)
    LinearLayout layoutQuickLogin;
    @BindView(R.id.layout_nomal_login)
    LinearLayout layoutNomalLogin;
    //定义提交的用户名
    private String userName;
    //定义提交的密码
    private String password;
    //密码是否明文显示
    private boolean eyeClose;
    /**
     * One Intent is reused for every navigation in onClick and goBack. Only its target class
     * changes each time, so extras put on it earlier, such as url and title, are still on it when
     * it is launched again.
     */
    private Intent intent = new Intent();
    /**
     * These three flags are read from intent extras in initData, and only goBack uses them, to
     * choose where to go when the screen closes.
     */
    private boolean goRecharge; //从充值页跳转过来
    private boolean isFirstLogin; //第一次登录
    private boolean backFrom; // 满足任务登录从个人中心跳来到登录页的

    //快速登录验证码定时器
    private int seconds = 45;
    /**
     * Runs the resend countdown on the main thread. getAuthCode shows the current seconds and
     * posts the first empty message one second later. Each message decrements seconds and reposts
     * itself, so the label counts 45 down to 1. The message that brings seconds to 0 resets it to
     * 45 and re-enables the button. Pending ticks are dropped with removeMessages(0) on a tab
     * switch, a phone-number change and onDestroy.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            seconds--;
            if (seconds > 0) {
                tvSendCode.setText(String.format("重新获取(%d)", seconds));
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                seconds = 45;
                tvSendCode.setEnabled(true);
                tvSendCode.setText("获取验证码");
            }
        }
    };
    /**
     * Holds the code value returned by the last successful send request. quick() compares the MD5
     * of the typed code with it. It is cleared to "" on every tab switch and phone-number change,
     * which makes quick() ask for a new code.
     */
    private String auth_code_server;

    @Override
    public int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    public void initData() {
        title.setText("登录");
        regist.setText("注册");
        // theme comes from the base activity. Theme id 0 gets a gray back icon, gray title and
        // pink register text on the themed bar; any other id gets white icon and text.
        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            title.setTextColor(Color.parseColor("#8a8a8a"));
            regist.setTextColor(Color.parseColor("#fb7299"));
        } else {
            back.setImageResource(R.drawable.back_white);
            title.setTextColor(Color.WHITE);
            regist.setTextColor(Color.WHITE);

        }
        // The Huawei sign-in button appears only when X5Read.isHuawei is set.
        if (X5Read.isHuawei) {
            hmsLogin.setVisibility(View.VISIBLE);
        } else {
            hmsLogin.setVisibility(View.GONE);
        }
        // These extras decide goBack's routing; each defaults to false when the caller leaves it
        // out.
        Intent i = getIntent();
        goRecharge = i.getBooleanExtra("recharge", false);
        isFirstLogin = i.getBooleanExtra("isFirst", false);
        backFrom = i.getBooleanExtra("backfrom", false);
        // On a first login, sp is loaded here from app_config and last_visit_page is reset to 0.
        if (isFirstLogin) {   //第一次登录
            sp = SPUtils.getSp(mContext, "app_config");
            SPUtils.put(sp, "last_visit_page", 0);
        }
        //上次登录方式
        int lastLoginWay = SPUtils.getInt(mContext, "app_config", "last_login_way", 0);
        // Shows the method saved by the previous successful login. Codes 1 and 2 show a text label
        // and hide the icon. Platform codes 4, 5, 6 and 8 show that platform's icon and hide the
        // text. 0 or any other value hides the whole hint row.
        switch (lastLoginWay) {
            case 1: //账号密码登录
                lastLoginWayTxt.setText("账号密码登录");
                lastLoginWayImg.setVisibility(View.GONE);
                break;
            case 2: //快速免密登录
                lastLoginWayTxt.setText("快捷免密登录");
                lastLoginWayImg.setVisibility(View.GONE);
                break;
            case 4: //qq 登录
                lastLoginWayImg.setImageResource(R.drawable.share_qq);
                lastLoginWayTxt.setVisibility(View.GONE);
                break;
            case 5: //微信登录
                lastLoginWayImg.setImageResource(R.drawable.share_weichat);
                lastLoginWayTxt.setVisibility(View.GONE);
                break;
            case 6: //新浪登录
                lastLoginWayImg.setImageResource(R.drawable.share_sina);
                lastLoginWayTxt.setVisibility(View.GONE);
                break;
            case 8: //huawei登录
                lastLoginWayImg.setImageResource(R.drawable.hms_login);
                lastLoginWayTxt.setVisibility(View.GONE);
                break;
            case 0: //无登录记录
            default:
                layoutLastLoginWay.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        regist.setOnClickListener(this);
        eye.setOnClickListener(this);
        findPasswordTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        weixinLogin.setOnClickListener(this);
        sinaLogin.setOnClickListener(this);
        hmsLogin.setOnClickListener(this);
        declare.setOnClickListener(this);
        service.setOnClickListener(this);
        nomalLogin.setOnClickListener(this);
        quickLogin.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nomal_login:
                // Acts only when the password tab is hidden, so tapping the active tab does
                // nothing. It clears the SMS fields, stops the countdown, resets seconds and
                // clears the cached userName, password and server code, so nothing from the SMS
                // flow reaches submit.
                if (layoutNomalLogin.getVisibility() == View.GONE) {
                    nomalText.setTextColor(Color.parseColor("#333333"));
                    nomalImg.setVisibility(View.VISIBLE);
                    quickText.setTextColor(Color.parseColor("#c2c2c2"));
                    quickImg.setVisibility(View.GONE);
                    layoutNomalLogin.setVisibility(View.VISIBLE);
                    layoutQuickLogin.setVisibility(View.GONE);
                    //输入框内容清空
                    etPhoneNum.setText("");
                    etAuthCode.setText("");
                    //验证码消除计时器
                    handler.removeMessages(0);
                    tvSendCode.setText("获取验证码");
                    tvSendCode.setEnabled(true);
                    seconds = 45;
                    //缓存清除
                    userName = "";
                    password = "";
                    auth_code_server = "";
                }
                break;
            case R.id.quick_login:
                // Switching to the SMS tab clears the password fields and the same cached values,
                // including auth_code_server, so any code fetched before has to be requested
                // again.
                if (layoutQuickLogin.getVisibility() == View.GONE) {
                    nomalText.setTextColor(Color.parseColor("#c2c2c2"));
                    nomalImg.setVisibility(View.GONE);
                    quickText.setTextColor(Color.parseColor("#333333"));
                    quickImg.setVisibility(View.VISIBLE);
                    layoutNomalLogin.setVisibility(View.GONE);
                    layoutQuickLogin.setVisibility(View.VISIBLE);
                    //输入框内容清空
                    etUsername.setText("");
                    etPwd.setText("");
                    //缓存清除
                    userName = "";
                    password = "";
                    auth_code_server = "";
                }
                break;
            case R.id.send_code:
                //获取验证码
                getAuthCode();
                break;
            case R.id.service:
                // Both the terms and privacy links open CommonWebActivity with a page path looked
                // up in the app config and appended to a fixed host.
                intent.setClass(mContext, CommonWebActivity.class);
                Config config = X5Read.getConfig();
                intent.putExtra("url", "http://sc.xiang5.com/" + config.getUrl("url_serviceprovision"));
                intent.putExtra("title", "服务条款");
                startActivity(intent);
                break;
            case R.id.declare:
                intent.setClass(mContext, CommonWebActivity.class);
                Config config1 = X5Read.getConfig();
                intent.putExtra("url", "http://sc.xiang5.com/" + config1.getUrl("url_declare"));
                intent.putExtra("title", "隐私策略");
                startActivity(intent);
                break;
            case R.id.hms_login:
                hmsLogin();
                break;
            case R.id.sina_login:
                // These calls start the platform's authorization. The result arrives in
                // umAuthListener, which depends on the forwarding in onActivityResult.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.SINA, umAuthListener);
                break;
            case R.id.weixin_login:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.qq_login:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.login_tv:
                submit();
                break;
            case R.id.find_password_tv:
                intent.setClass(mContext, FindPassWordActivity.class);
                startActivity(intent);
                break;
            case R.id.eye:
                // eyeClose starts false, so the password is masked at first. Each tap flips it and
                // swaps between HideReturnsTransformationMethod (plain text) and
                // PasswordTransformationMethod, together with the eye icon.
                eyeClose = !eyeClose;
                if (eyeClose) {
                    eye.setImageResource(R.drawable.open_eye);
                    //显示密码
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eye.setImageResource(R.drawable.close_eye);
                }
                // Swapping the transformation method moves the cursor, so it is put back at the
                // end of the text.
                Editable etable = etPwd.getText();
                Selection.setSelection(etable, etable.length());
                break;
            case R.id.title_right:
                intent.setClass(mContext, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.title_left_iv:
                //返回
                goBack(false);
                break;
        }
    }

    private void submit() {
        // The visible tab picks the path: the password tab sends the trimmed fields with result 1,
        // and otherwise the SMS path runs.
        if (layoutNomalLogin.getVisibility() == View.VISIBLE) {
            userName = etUsername.getText().toString().trim();
            password = etPwd.getText().toString().trim();
            login(userName, password, 1);
        } else {
            quick();
        }
    }


    private void quick() {
        // Checks run in this order: a code must have been fetched, one must be typed, its MD5 must
        // equal auth_code_server, and the phone field must still hold the number the code was sent
        // to. Only then is the hashed code sent to fastLogin as the password.
        if (TextUtils.isEmpty(auth_code_server)) {
            ToastUtil.showToast("请先获取验证码");
            return;
        }
        password = etAuthCode.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast("请输入验证码");
            return;
        }
        // auth_code_server keeps the server's value as received, so the match works only if that
        // value has the same form EncryptUtil.MD5EncryptStr returns. The hashed value is also what
        // fastLogin receives.
        password = EncryptUtil.MD5EncryptStr(password);
        if (!password.equals(auth_code_server)) {
            ToastUtil.showToast("验证码无效，检查看看 (..•˘_˘•..)");
            return;
        }
        // userName was cached by getAuthCode. For example, if the code went to 13800000001 and the
        // field now reads 13800000002, all SMS state is reset and a new code is needed.
        if (!userName.equals(etPhoneNum.getText().toString().trim())) {
            ToastUtil.showToast("手机号已更改，请重新获取验证码");
            tvSendCode.setEnabled(true);
            tvSendCode.setText("获取验证码");
            seconds = 45;
            handler.removeMessages(0);
            etAuthCode.setText("");
            password = "";
            auth_code_server = "";
            return;
        }
        showProgress("正在登录");
        RequestInterface.fastLogin(userName, password, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideProgress();
                try {
                    // Only ServerNo SN000 is success. SN026, SN027 and SN025 get their own toasts,
                    // and any other code goes to NetUtil.getErrorMassage.
                    if (jsonObject.getString("ServerNo").equals("SN000")) {
                        // Recorded as 2 so the next visit shows the quick-login hint. This write
                        // and last_userid go to the activity's sp field.
                        SPUtils.put(sp, "last_login_way", 2);
                        ToastUtil.showToast("登录成功，欢迎来到香网小说 ");
                        JSONObject result = jsonObject.getJSONObject("ResultData");
                        // 保存个人信息

                        JSONObject userInfo = CommonJsonUtil.getJSONObject(result, "baseInfo");
                        // first and complete come from ResultData; if either equals 1, the user is
                        // sent to QuickLoginSettingActivity below.
                        int firstTime = CommonJsonUtil.getInt(result, "first");
                        int complete = CommonJsonUtil.getInt(result, "complete");
                        String userId = userInfo.getString("uid");
                        SPUtils.put(sp, "last_userid", userId);
                        X5Read.getClientUser().setUserId(userId);
                        X5Read.getConfig().setLoginUserId(userId);

                        // From here on, this local sp, the preferences file named user_info_ plus
                        // the uid, shadows the activity's field. The full baseInfo profile is
                        // written into it.
                        SharedPreferences sp = SPUtils.getSp(mContext, "user_info_" + userId);
                        String token = userInfo.getString("token");
                        SPUtils.put(sp, "token", token);
                        X5Read.getClientUser().setToken(token);
                        SPUtils.put(sp, "logo", userInfo.getString("logo"));
                        SPUtils.put(sp, "username", userInfo.getString("username"));
                        SPUtils.put(sp, "money", userInfo.getString("money"));
                        SPUtils.put(sp, "description", userInfo.getString("description"));
                        SPUtils.put(sp, "nickname", userInfo.getString("nickname"));
                        SPUtils.put(sp, "sex", userInfo.getString("sex"));
                        SPUtils.put(sp, "level", userInfo.getString("level"));
                        SPUtils.put(sp, "isauthor", userInfo.getInt("isAuthor"));
                        SPUtils.put(sp, "sign_day", userInfo.getInt("signDays"));
                        SPUtils.put(sp, "messagenums", userInfo.getInt("messageNums"));
                        // tokentime is stored under the key "0", the same key that login and
                        // thirdLogin write through the client user's preferences.
                        SPUtils.put(sp, "0", userInfo.getInt("tokentime"));
                        // vip_endtime is the endtime field of memberInfo when that object is
                        // present, and 0 otherwise.
                        if (userInfo.has("memberInfo")) {
                            SPUtils.put(sp, "vip_endtime", CommonJsonUtil.getInt(CommonJsonUtil.getJSONObject(userInfo, "memberInfo"), "endtime").intValue());
                        } else {
                            SPUtils.put(sp, "vip_endtime", 0);
                        }
                        // UserLoginActivity.this.sp is needed here to reach the field past the
                        // local sp.
                        SPUtils.put(UserLoginActivity.this.sp, "is_third_login", false);
                        X5Read.getClientUser().setLogin(true);
                        // The login observer is updated here because the QuickLoginSettingActivity
                        // branch finishes without goBack, and goBack is where the other paths send
                        // that update and the EventBus message.
                        X5Read.getApplication().getOLogin().update(null);
                        //别名
                        JPushInterface.setAlias(mContext, userId, null);
                        bindDeviceId();
                        if (firstTime == 1 || complete == 1) {
                            Intent i = new Intent(mContext, QuickLoginSettingActivity.class);
                            i.putExtra("first", firstTime);
                            startActivity(i);
                            finish();
                        } else {
                            goBack(true);
                        }
                    } else if (jsonObject.getString("ServerNo").equals("SN026")) {
                        ToastUtil.showToast("验证码输入错了(╥╯^╰╥)");
                    } else if (jsonObject.getString("ServerNo").equals("SN027")) {
                        ToastUtil.showToast("用户不存在");
                    } else if (jsonObject.getString("ServerNo").equals("SN025")) {
                        ToastUtil.showToast("账号或验证码为空");
                    } else {
                        NetUtil.getErrorMassage(mContext, jsonObject.getString("ServerNo"));
                    }

                } catch (JSONException e) {
                    hideProgress();
                    ToastUtil.showToast("登录失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                ToastUtil.showToast("网络不好，请稍后重试");
            }
        });
    }

    //发送验证码
    private void getAuthCode() {
        // The number is cached in userName so quick() can later check that the field still holds
        // it.
        userName = etPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        if (!existNumber(userName)) {
            ToastUtil.showToast("手机号码输错了，检查看看 (..•˘_˘•..)");
            etPhoneNum.requestFocus();
            return;
        }
        //网络请求
        showProgress("发送中");
        // On SN000 the server's code is kept in auth_code_server, the send button is disabled, and
        // the countdown starts from the current seconds value.
        RequestInterface.getAuthCode(userName, 3, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideProgress();
                try {
                    if (jsonObject.getString("ServerNo").equals("SN000")) {
                        ToastUtil.showToast("验证码已经发送，请耐心等待一会儿( ˘ ³˘)♥");
                        JSONObject jo = (JSONObject) jsonObject.get("ResultData");
                        //保存服务器返回的验证码
                        auth_code_server = jo.getString("code");
                        tvSendCode.setEnabled(false);  //已经发送验证码了，禁止点击
                        tvSendCode.setText(String.format("重新获取(%d)", seconds));
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else if (jsonObject.getString("ServerNo").equals("SN037")) {
                        ToastUtil.showToast("该手机号已经注册过了噢！");
                    } else if (jsonObject.getString("ServerNo").equals("SN039")) {
                        ToastUtil.showToast("验证码在有效期内");
                    } else {
                        NetUtil.getErrorMassage(mContext, jsonObject.getString("ServerNo"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                ToastUtil.showToast("网络异常，稍后重试");
            }
        });
    }

    //验证手机号是否正确
    private boolean existNumber(String userName) {
        // Accepts exactly 11 digits that start with 13x, 14x, 15x (except 154), 17x or 18x. For
        // example, 13812345678 matches as 138 followed by eight digits, while 15412345678 and the
        // 10-digit 1381234567 fail.
        return Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9])|17[0-9]|14[0-9])\\d{8}$").matcher(userName).matches();
    }

    public void login(String userName, String passWord, final int result) {
        // Rejects an empty account, and any password that is empty or shorter than 6 characters,
        // before any request. The int result is passed through to RequestInterface.login
        // unchanged; submit passes 1.
        if (userName.equals("")) {
            ToastUtil.showToast("帐号不能为空");
            return;
        }
        if (passWord.equals("") || passWord.length() < 6) {
            ToastUtil.showToast("密码输入错了(╥╯^╰╥)");
            return;
        }
        showProgress("登录中...");
        RequestInterface.login(userName, passWord, result, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideProgress();
                try {
                    if (jsonObject.getString("ServerNo").equals("SN000")) {
                        // 1 marks password login for the hint shown in initData.
                        SPUtils.put(sp, "last_login_way", 1);
                        ToastUtil.showToast("登录成功，欢迎来到香网小说 ");
                        // Inside the callback, this JSONObject named result shadows the int
                        // parameter of the same name.
                        JSONObject result = jsonObject.getJSONObject("ResultData");
                        // 保存个人信息
                        String userId = result.getString("uid");
                        SPUtils.put(sp, "last_userid", userId);
                        X5Read.getConfig().setLoginUserId(userId);
                        X5Read.getClientUser().setUserId(userId);
                        X5Read.getClientUser().setLogin(true);
                        String token = result.getString("token");
                        int tokenTime = result.getInt("tokentime");
                        // Token and tokentime go into the client user's own preferences, with
                        // tokentime under the key "0".
                        SPUtils.put(X5Read.getClientUser().getSp(), "token", token);
                        SPUtils.put(X5Read.getClientUser().getSp(), "0", tokenTime);
                        X5Read.getClientUser().setToken(token);
                        // is_third_login is set to false by the password and quick paths;
                        // thirdLogin does not write it.
                        SPUtils.put(UserLoginActivity.this.sp, "is_third_login", false);
                        //别名
                        JPushInterface.setAlias(mContext, userId, null);
                        bindDeviceId();
                        goBack(true);
                    } else if (jsonObject.getString("ServerNo").equals("SN026")) {
                        ToastUtil.showToast("密码输入错了(╥╯^╰╥)");
                    } else if (jsonObject.getString("ServerNo").equals("SN027")) {
                        ToastUtil.showToast("用户不存在");
                    } else if (jsonObject.getString("ServerNo").equals("SN025")) {
                        ToastUtil.showToast("密码或账号为空");
                    } else {
                        NetUtil.getErrorMassage(mContext, jsonObject.getString("ServerNo"));
                    }

                } catch (JSONException e) {
                    hideProgress();
                    ToastUtil.showToast("登录失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                ToastUtil.showToast("网络不好，请稍后重试");
            }
        });
    }

    /**
     * @param nickname  第三方登录的昵称
     * @param platform  第三方登录平台 4：腾讯QQ登录 5：微信登录 6：微博登录 8：华为登录
     * @param thirdId   第三方登录唯一标识
     * @param photo_url 第三方登录头像地址
     */
    public void thirdLogin(String nickname, final int platform, String thirdId, String photo_url) {
        // Shared by the Umeng callback and the Huawei sign-in. The platform code passed in is
        // saved as last_login_way on success, so only codes that initData recognises will show an
        // icon next time. Unlike the other paths, it has no special-case error codes and does not
        // write the user profile file.
        showProgress("登录中...");
        RequestInterface.thirdLogin(nickname, platform, thirdId, photo_url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    hideProgress();
                    if (jsonObject.getString("ServerNo").equals("SN000")) {
                        // platform is final so this callback can store it.
                        SPUtils.put(sp, "last_login_way", platform);
                        ToastUtil.showToast("登录成功，欢迎来到香网小说");
                        JSONObject result = jsonObject.getJSONObject("ResultData");
                        String userId = result.getString("uid");
                        SPUtils.put(sp, "last_userid", userId);
                        X5Read.getConfig().setLoginUserId(userId);
                        X5Read.getClientUser().setUserId(userId);
                        X5Read.getClientUser().setLogin(true);
                        String token = result.getString("token");
                        int tokenTime = result.getInt("tokentime");
                        SPUtils.put(X5Read.getClientUser().getSp(), "token", token);
                        SPUtils.put(X5Read.getClientUser().getSp(), "0", tokenTime);
                        X5Read.getClientUser().setToken(token);

                        //别名
                        JPushInterface.setAlias(mContext, userId, null);
                        bindDeviceId();
                        goBack(true);
                    } else {
                        NetUtil.getErrorMassage(mContext, jsonObject.getString("ServerNo"));
                    }
                } catch (JSONException e) {
                    hideProgress();
                    ToastUtil.showToast("登录失败");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress();
                ToastUtil.showToast("登录失败");
                LogUtils.i(TAG, volleyError.toString());
            }
        });
    }

    /**
     * @param resultBack 登录成功时为 true，通知刷新界面
     */
    private void goBack(boolean resultBack) {
        // The dialog is hidden first because goBack is called from response handlers as well as
        // from the back key.
        hideProgress();
        // Routes by the first flag that is true. Recharge goes to PayWebActivity. First login and
        // the default case go to MainActivity. backfrom starts nothing, so the previous screen
        // shows again when this one finishes.
        if (goRecharge) {
            //如果从充值中心跳到登陆操作, 走向充值中心
            intent.setClass(mContext, PayWebActivity.class);
            startActivity(intent);
        } else if (isFirstLogin) {
            //首次进入， 登陆成功后进入首页
            intent.setClass(mContext, MainActivity.class);
            startActivity(intent);
        } else if (backFrom) {

        } else {
            /**
             * 其他情况进入首页
             */
            intent.setClass(mContext, MainActivity.class);
            startActivity(intent);
        }
        // Only successful logins pass true. Then the login observer is updated, and EventBus
        // subscribers get a message with what BUS_NOTIFY_LOGIN.
        if (resultBack) {
            //登录完成，通知个人中心刷新界面
            X5Read.getApplication().getOLogin().update(null);
            EventBus.getDefault().post(Message.obtain(null, BusCode.BUS_NOTIFY_LOGIN));
        }
        // finish runs on every path, so leaving by the back key or the arrow also closes the login
        // screen.
        finish();
    }

    /**
     * 点击手机返回
     */
    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the same routing as the title arrow applies.
        goBack(false);
    }


    // =========================平台登录 begin
    private UMAuthListener umAuthListener = new UMAuthListener() {
        // Shows a cancelable progress message naming the platform being opened; onComplete,
        // onError and onCancel each hide it again.
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            if (shareMedia == null)
                showProgressCancel("应用跳转中...");
            else if (shareMedia == SHARE_MEDIA.SINA)
                showProgressCancel("正在打开微博...");
            else if (shareMedia == SHARE_MEDIA.WEIXIN)
                showProgressCancel("正在打开微信...");
            else if (shareMedia == SHARE_MEDIA.QQ)
                showProgressCancel("正在打开QQ...");
        }

        @Override
        public void onComplete(SHARE_MEDIA shareMedia, int i, Map<String, String> map) {
            hideProgress();
            // A null platform or map counts as failure. Otherwise name, iconurl and uid from the
            // map are passed to thirdLogin with platform code 6 for Weibo, 5 for WeChat or 4 for
            // QQ; an empty uid stops the login with a toast.
            if (shareMedia == null || map == null) {
                ToastUtil.showToast("用户信息获取失败！");
                return;
            }
            String nickname = map.get("name");
            String photourl = map.get("iconurl");
            String uid = map.get("uid");
            if (shareMedia == SHARE_MEDIA.SINA) {
                //微博
                if (TextUtils.isEmpty(uid))
                    ToastUtil.showToast("微博 id 获取失败！");
                else
                    thirdLogin(nickname, 6, uid, photourl);
            } else if (shareMedia == SHARE_MEDIA.WEIXIN) {
                //微信
                if (TextUtils.isEmpty(uid))
                    ToastUtil.showToast("微信 unionid 获取失败！");
                else
                    thirdLogin(nickname, 5, uid, photourl);
            } else if (shareMedia == SHARE_MEDIA.QQ) {
                //qq
                if (TextUtils.isEmpty(uid))
                    ToastUtil.showToast("QQ openid 获取失败！");
                else
                    thirdLogin(nickname, 4, uid, photourl);
            }
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, int i, Throwable throwable) {
            // Each failure shows a toast naming the platform when it is known; no login request is
            // made.
            hideProgress();
            if (shareMedia == null)
                ToastUtil.showToast("授权失败！");
            else if (shareMedia == SHARE_MEDIA.SINA)
                ToastUtil.showToast("微博授权失败！");
            else if (shareMedia == SHARE_MEDIA.WEIXIN)
                ToastUtil.showToast("微信授权失败！");
            else if (shareMedia == SHARE_MEDIA.QQ)
                ToastUtil.showToast("QQ授权失败！");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia, int i) {
            hideProgress();
            if (shareMedia == null)
                ToastUtil.showToast("登录取消！");
            else if (shareMedia == SHARE_MEDIA.SINA)
                ToastUtil.showToast("微博登录取消！");
            else if (shareMedia == SHARE_MEDIA.WEIXIN)
                ToastUtil.showToast("微信登录取消！");
            else if (shareMedia == SHARE_MEDIA.QQ)
                ToastUtil.showToast("QQ登录取消！");
        }
    };

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so handleMessage no longer touches tvSendCode after the
        // activity is gone, then releases the Umeng instance held for this activity.
        handler.removeMessages(0);
        hideProgress();
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    private void hmsLogin() {
        HMSAgent.Hwid.signIn(true, new SignInHandler() {
            @Override
            public void onResult(int ret, SignInHuaweiId ext) {
                // ret 0 with a non-null account counts as success. The open id is MD5-hashed
                // before it is sent as the third-party id, with platform code 8.
                if (ret == 0 && ext != null) {
                    String uName = ext.getDisplayName();
                    String openId = EncryptUtil.MD5EncryptStr(ext.getOpenId());
                    String photoUrl = ext.getPhotoUrl();
                    thirdLogin(uName, 8, openId, photoUrl);
                } else {
                    ToastUtil.showToast("授权失败！");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the Umeng SDK can finish the authorization started from onClick and
        // call umAuthListener.
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
    }

    //绑定设备号
    private void bindDeviceId() {
        // Called after every successful login, once the push alias is set. It passes null to
        // NetRequest.wapDrainageBook and has no result to handle.
        NetRequest.wapDrainageBook(null);
    }

}
