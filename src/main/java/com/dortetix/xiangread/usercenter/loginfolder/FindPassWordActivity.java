/*
 * Resets a password by phone number: the user requests an SMS code, then submits the phone number,
 * a new password and that code. initData builds the SMS observer and a 60-second countdown, and
 * onClick routes the three taps to getRequestAuthCode, getRequestBind and the show/hide password
 * toggle. A successful code request stores the server's code in the code field, starts the
 * countdown and registers the observer. getRequestBind later hashes the typed code and sends the
 * change request only when it equals that stored value. onDestroy cancels both tagged requests,
 * the timer and the observer.
 */
package com.dortetix.xiangread.usercenter.loginfolder;

import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.usercenter.util.CheckUsernamePasswordUtil;
import com.lib.basicframwork.utils.EncryptUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 忘记密码Activity
 */

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FindPassWordActivity";
    /**
     * Set from ResultData.code of a successful code response; it stays null until then, so
     * getRequestBind rejects every typed code before a code has been fetched.
     */
    protected String code;


    View titleBar;
    ImageView titleBarBack;
    TextView titleText; //标题

    EditText mPhoneNumEt;//手机号
    EditText mPasswordEt;//密码
    EditText phone_authcode_et;//验证码
    TextView pAuthcodeBt;//获取验证码

    /**
     * Starts false, so the first eye tap reveals the password; true means the text is shown with
     * the open-eye icon.
     */
    private boolean eyeClose;
    private String password;
    /**
     * Created in initData and cancelled in onDestroy; it drives the get-code button's countdown.
     */
    private TimeCount time;
    LinearLayout eye_ll;
    ImageView eye_iv;
    TextView submit;


    @Override
    public int getLayoutId() {
        return R.layout.find_password_activity;
    }

    @Override
    public void initData() {
        // Created first because a successful code response registers it and onDestroy unregisters
        // it, and both need a non-null observer.
        content = new SmsContent(new Handler());
        //设置titlebar的样式
        titleBar.setBackgroundColor(theme.color);
        // themeid 0 gets a gray back arrow and gray title; any other theme gets white ones on the
        // theme color.
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            titleBarBack.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        }
        titleText.setText("找回密码");
        // 60000 ms in total with a 1000 ms tick gives a 60-second countdown.
        time = new TimeCount(60000, 1000);
    }

    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        pAuthcodeBt.setOnClickListener(this);
        submit.setOnClickListener(this);
        eye_ll.setOnClickListener(this);
    }

    /**
     * 判断输入框的手机号码是否正确
     *
     * @param mobiles
     * @return
     */
    public boolean exitNumber(String mobiles) {
        // Matches the whole string: a prefix of 13, 14, 15, 17 or 18, then one more character and
        // eight digits; after 15 the third digit may not be 4, so 13812345678 matches and
        // 15412345678 does not.
        Pattern p = Pattern.compile(
                "^((13[0-9])|(15[^4,\\D])|(18[0,0-9])|17[0-9]|14[0-9])\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /*短信内容观察者*/
    private SmsContent content;

    /**
     * Delivers its callbacks through the Handler passed in, here the one created in initData.
     */
    class SmsContent extends ContentObserver {

        SmsContent(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests under these two tags on the shared Volley queue, then stops the
        // timer so onTick no longer touches the button after the activity is gone.
        X5Read.getRequestQuene().cancelAll("modifyPassword");
        X5Read.getRequestQuene().cancelAll("getIdentifyCode");
        time.cancel();
        // Unregisters the SMS observer that a successful code request registered.
        getContentResolver().unregisterContentObserver(content);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_authcode_bt:
                // Length is checked here on the untrimmed text and the regex later on the trimmed
                // text, so both must pass; " 13812345678" fails here at 12 characters.
                if (mPhoneNumEt.getText().toString().length() == 11) {
                    getRequestAuthCode();
                } else {
                    mPhoneNumEt.requestFocus();
                    ToastUtil.showToast("手机号码输错了，检查看看 (..•˘_˘•..)");
                }
                break;
            case R.id.submit_bt:
                getRequestBind();
                break;
            case R.id.eye_ll:
                eyeClose = !eyeClose;
                if (eyeClose) {
                    eye_iv.setBackgroundResource(R.drawable.open_eye);
                    //设置为可见状态
                    mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    LogUtils.i(TAG, "设置密码输入状态为可见状态");
                    mPasswordEt.setHint("请输入密码");
                } else {
                    eye_iv.setBackgroundResource(R.drawable.close_eye);
                    //设置为不可见状态
                    mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    LogUtils.i(TAG, "设置密码输入状态不可见");
                    mPasswordEt.setHint("宝宝闭上眼睛了 ，可以输入密码啦");
                }
                break;
        }
    }

    /*获取验证码*/
    private void getRequestAuthCode() {
        // Trims before validating; an empty string would also fail the regex, so the equals check
        // only short-circuits it.
        String phoneNum = mPhoneNumEt.getText().toString().trim();
        if (!phoneNum.equals("") && exitNumber(phoneNum)) {
            getRequestIdentifyCode(phoneNum);
            return;
        }
        ToastUtil.showToast("手机号码输错了，检查看看 (..•˘_˘•..)");
    }

    private void getRequestIdentifyCode(String phoneNumber) {
        // Only SN000 starts the countdown, so after any other reply or a network error the button
        // stays clickable for another try.
        RequestInterface.getAuthCode(phoneNumber, 2, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("ServerNo").equals("SN000")) {
                        //开启倒计时器
                        time.start();
                        JSONObject ResultData = (JSONObject) response.get("ResultData");
                        // Kept for getRequestBind, which compares it with the MD5 of what the user
                        // types and also sends it with the change request.
                        code = ResultData.getString("code");

                        ToastUtil.showToast("验证码已经发送，请耐心等待一会儿( ˘ ³˘)♥");

                        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
                    } else if (response.getString("ServerNo").equals("SN038")) {
                        ToastUtil.showToast("手机号未注册，先去注册一个吧~");
                    } else if (response.getString("ServerNo").equals("SN039")) {
                        ToastUtil.showToast("验证码在有效期内");
                    } else {
                        NetUtil.getErrorMassage(mContext, response.getString("ServerNo"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("获取验证码失败啦");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast("获取验证码失败啦");
            }
        });
    }

    /*修改密码请求*/
    private void getRequestBind() {
        // Unlike in getRequestAuthCode, this phone number isn't trimmed, so a trailing space makes
        // the regex fail.
        String phoneNumber = mPhoneNumEt.getText().toString();//获取手机号
        password = mPasswordEt.getText().toString(); //获取密码
        if (phoneNumber.equals("") || !exitNumber(phoneNumber)) {
            ToastUtil.showToast("手机号码输错了，检查看看 (..•˘_˘•..)");
        } else if (CheckUsernamePasswordUtil.getPassword(password)) {
            ToastUtil.showToast("新密码只能由6-20个字母/数字或下划线组合");
        } else {
            /*获取输入验证码，进行比对 相同验证码可以发起请求*/
            String authCodeContent = phone_authcode_et.getText().toString().trim();
            if (authCodeContent == null || authCodeContent.equals("")) {
                ToastUtil.showToast("验证码输错了，检查看看 (..•˘_˘•..)");
                return;
            }
            String authCode = null;
            try {
                // If hashing throws, the stack trace is printed and the method returns without any
                // toast.
                authCode = EncryptUtil.MD5EncryptStr(authCodeContent);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // equals on a null code returns false, so before a code has been fetched this always
            // falls through to the mismatch toast.
            if (authCode.equals(code)) {    //传递的是MD5加密的字符串
                // Sends the stored code, not the typed text, together with the phone number and
                // the new password.
                RequestInterface.modifyPassword("", phoneNumber, "1", "",
                        password, code, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                LogUtils.i(TAG, response.toString());
                                try {
                                    // ResultData is read before ServerNo is checked, so a reply
                                    // without ResultData ends in the JSONException toast whatever
                                    // its ServerNo.
                                    JSONObject result = response.getJSONObject("ResultData");
                                    if (response.getString("ServerNo").equals("SN000")) {
                                        // Only status 2 closes the screen; a status other than 0,
                                        // 1 or 2 shows no message.
                                        String status = result.getString("status");
// 0 表示新密码和旧密码一样，1 表示旧密码错误，2 表示修改成功
                                        if (status.equals("0")) {
                                            ToastUtil.showToast("新旧密码一致 ");
                                        } else if (status.equals("1")) {
                                            ToastUtil.showToast("原密码输入错了(╥╯^╰╥)");
                                        } else if (status.equals("2")) {
                                            ToastUtil.showToast("修改成功 ");
                                            finish();
                                        }
                                    }else if (response.getString("ServerNo").equals("SN025")) {
                                        ToastUtil.showToast("请重新填写信息");
                                    } else if (response.getString("ServerNo").equals("SN029")) {
                                        ToastUtil.showToast("新旧密码一致 ");
                                    } else {
                                        NetUtil.getErrorMassage(mContext, response.getString("ServerNo"));
                                    }
                                } catch (JSONException e) {
                                    ToastUtil.showToast("找回密码失败");
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtil.showToast("找回密码失败");
                    }
                });
            } else {
                ToastUtil.showToast("验证码输错了，检查看看 (..•˘_˘•..)");
            }
        }
    }

    /*倒计时*/
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            pAuthcodeBt.setText("重新验证");
            pAuthcodeBt.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            pAuthcodeBt.setClickable(false);
            // Integer division truncates, so 45300 ms remaining shows 45秒; clickable is set to
            // false on each tick and restored in onFinish.
            pAuthcodeBt.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 返回事件处理
     */
    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Hides the keyboard using the decor view's window token, then finishes;
     * overridePendingTransition must come right after finish to replace this exit's animation with
     * the left-slide pair.
     */
    private void goBack() {
        //隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                0);
        finish();
        overridePendingTransition(R.anim.move_left_in, R.anim.move_left_out);

    }
}
