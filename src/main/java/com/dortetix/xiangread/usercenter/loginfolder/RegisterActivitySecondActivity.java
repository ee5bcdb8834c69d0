/*
 * Second step of registration: takes the phone number passed in the intent, lets the user choose a
 * username and password and accept the terms, then registers through
 * RequestInterface.registerUser. The agree toggle and the eye toggle keep their state in isAgree
 * and eyeClose. getRequestBind checks the agreement and the local username and password rules
 * before any request is sent. On a successful reply the new user's id, token and profile are saved
 * to shared preferences and to the app's client user and config, the user is marked logged in, and
 * UserHobbyActivity opens with isFirst set.
 */
package com.dortetix.xiangread.usercenter.loginfolder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.usercenter.util.CheckUsernamePasswordUtil;
import com.dortetix.xiangread.view.MagnetTextView;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册账号，联网获取注册情况
 */

public class RegisterActivitySecondActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "RegisterActivitySecond";
    @BindView(R.id.common_title)
    View titleBar;
    @BindView(R.id.title_left_iv)
    ImageView titleBack;
    @BindView(R.id.title_right)
    TextView titleRight;

    @BindView(R.id.user_name)
    EditText userName;
    @BindView(R.id.user_password)
    EditText userPassword;
    @BindView(R.id.eye_iv)
    ImageView eyeIv;
    @BindView(R.id.agree_service)
    ImageView agreeService;
    @BindView(R.id.register_bt)
    MagnetTextView registerBt;
    @BindView(R.id.eye_ll)
    LinearLayout eyeLl;
    @BindView(R.id.service)
    TextView service;
    @BindView(R.id.declare)
    TextView declare;
    /**
     * True while the password shows as plain text. It starts false, so the first tap on the eye
     * reveals the password.
     */
    private boolean eyeClose;
    /**
     * Starts false, so registration is refused until the agree box has been tapped once. Each tap
     * flips it and swaps the box image.
     */
    private boolean isAgree;

    /**
     * Phone number passed by the first step under the phone extra. It is sent as is to
     * registerUser and is null if the activity starts without that extra.
     */
    private String phoneNumber;


    @Override
    public int getLayoutId() {
        return R.layout.register_activity_second;
    }

    @Override
    public void initData() {
        titleBar.setBackgroundColor(theme.color);
        // Theme id 0 gets the gray arrow and pink login text; every other theme gets white ones on
        // the themed bar.
        if(theme.themeid == 0) {
            titleBack.setImageResource(R.drawable.back_gray);
            titleRight.setTextColor(Color.parseColor("#fb7299"));
        }else{
            titleBack.setImageResource(R.drawable.back_white);
            titleRight.setTextColor(0xffffffff);
        }
        titleRight.setText("登录");
        X5Read.getApplication().addActivity(this);
        phoneNumber = getIntent().getStringExtra("phone");
    }

    @Override
    public void setListener() {
        eyeLl.setOnClickListener(this);
        agreeService.setOnClickListener(this);
        registerBt.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        service.setOnClickListener(this);
        declare.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                goBack();
                break;
            case R.id.agree_service:
                // 关于阅读和使用的条款协议

                if (isAgree) {
                    isAgree = false;
                    agreeService.setImageResource(R.drawable.auto_buy_but_normol);
                } else {
                    isAgree = true;
                    agreeService.setImageResource(R.drawable.auto_buy_but_select);
                }
                break;
            case R.id.register_bt:
                // 条款协议和注册提交
                getRequestBind();
                break;
            case R.id.eye_ll:
                // 设置密码输入框的显示状态
                eyeClose = !eyeClose;
                if (eyeClose) {
                    eyeIv.setBackgroundResource(R.drawable.open_eye);
                    userPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    LogUtils.i(TAG, "设置密码输入状态为可见状态");
                } else {
                    eyeIv.setBackgroundResource(R.drawable.close_eye);
                    userPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    LogUtils.i(TAG, "设置密码输入状态不可见");
                }
                break;
            case R.id.declare:
                Intent intent = new Intent(mContext, CommonWebActivity.class);
                intent.putExtra("url", "http://sc.example/" + X5Read.getConfig().getUrl("url_declare"));
                intent.putExtra("title", "隐私策略");
                startActivity(intent);
                break;
            case R.id.service:
                Intent intent1 = new Intent(mContext, CommonWebActivity.class);
                intent1.putExtra("url", "http://sc.example/" + X5Read.getConfig().getUrl("url_serviceprovision"));
                intent1.putExtra("title", "服务条款");
                startActivity(intent1);
                break;
            case R.id.title_right:
                // 切换到登录页面
                    startActivity(new Intent(mContext, UserLoginActivity.class));
                break;
        }
    }

    private void goBack() {

        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

        this.finish();
        overridePendingTransition(R.anim.move_left_in, R.anim.move_left_out);
    }

    private void getRequestBind() {
        // 检查输入内容是否正确，如果正确就联网注册
        if(!isAgree){
            ToastUtil.showToast("请同意相关服务条款!");
            return;
        }
        String username = userName.getText().toString().trim();
        // Both values are trimmed, so leading or trailing spaces are dropped from the password
        // before it is checked and sent.
        String password = userPassword.getText().toString().trim();
        // checkUsername returns an empty string when the name passes, and otherwise the message to
        // show.
        String reg = CheckUsernamePasswordUtil.checkUsername(username);

        if (!reg.equals("")) {
            ToastUtil.showToast(reg);
            return;
        }
        // A true result from getPassword is treated as a rejected password and shows the fixed 6
        // to 20 character rule message.
        if (CheckUsernamePasswordUtil.getPassword(password)) {
            ToastUtil.showToast("密码只能由6-20个字母/数字或下划线组合");
            return;
        }

        showProgress("注册中");
        RequestInterface.registerUser(phoneNumber, username, password, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();
                String ServerNo = null;
                try {
                    // A reply without ServerNo throws JSONException and lands in the catch, which
                    // shows the registration-failed message.
                    ServerNo = response.getString("ServerNo");
                    if (ServerNo.equals("SN013")) {
                        ToastUtil.showToast("该用户名已经被注册过了，重新想一个吧~");
                    } else if (ServerNo.equals("SN025")) {
                        ToastUtil.showToast("注册信息可能为空");
                    } else if (ServerNo.equals("SN036")) {
                        ToastUtil.showToast("用户信息不符合规范");
                    } else if (ServerNo.equals("SN037")) {
                        ToastUtil.showToast("电话号码已经存在，请选择其他号码");
                    } else if (ServerNo.equals("SN099")) {
                        ToastUtil.showToast("注册失败");
                    } else if (ServerNo.equals("SN000")) {
                        ToastUtil.showToast("注册成功，欢迎来到示例网小说");
                        //进行页面跳转
                        JSONObject obj0 = response.getJSONObject("ResultData");
                        String userId = obj0.getString("uid");
                        // last_userid goes to the activity's shared sp. The token and profile go
                        // to a preferences file named user_info_ plus the uid, so each user has
                        // their own store.
                        SPUtils.put(sp, "last_userid", userId);
                        X5Read.getClientUser().setUserId(userId);
                        X5Read.getConfig().setLoginUserId(userId);
                        SharedPreferences sp_new = SPUtils.getSp(mContext, "user_info_" + userId);
                        String token = obj0.getString("token");
                        SPUtils.put(sp_new, "token", token);
                        X5Read.getClientUser().setToken(token);
                        SPUtils.put(sp_new, "logo", obj0.getString("logo"));
                        SPUtils.put(sp_new, "sex", obj0.getString("sex"));
                        SPUtils.put(sp_new, "username", obj0.getString("username"));
                        // nickname is optional in the reply, so it is only read and saved when
                        // present.
                        if (obj0.has("nickname")) {
                            SPUtils.put(sp_new, "nickname", obj0.getString("nickname"));
                        }
                        SPUtils.put(sp_new, "level", obj0.getString("level"));
                        SPUtils.put(sp_new, "money", obj0.getString("money"));
                        // tokentime is read as an int and saved under the key 0.
                        SPUtils.put(sp_new, "0", obj0.getInt("tokentime"));
                        SPUtils.put(sp_new, "is_third_login", false);
                        X5Read.getClientUser().setLogin(true);
                        // After the login flag is set, update(null) is called on the application's
                        // getOLogin() object. UserHobbyActivity then opens with isFirst true, and
                        // this activity is not finished.
                        X5Read.getApplication().getOLogin().update(null);
                        Intent intent = new Intent(mContext, UserHobbyActivity.class);
                        intent.putExtra("isFirst", true);
                        startActivity(intent);
                    } else {
                        // 其他返回码交给通用错误提示处理
                        NetUtil.getErrorMassage(mContext, ServerNo);
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast("注册失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                ToastUtil.showToast("注册失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still queued under the registerUser tag, so the listeners above do not
        // run after the activity is gone.
        X5Read.getRequestQuene().cancelAll("registerUser");
        super.onDestroy();
    }

}
