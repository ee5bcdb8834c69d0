/*
 * First step of registration: the user enters a phone number, asks the server for a verification
 * code, then types that code to reach the second step. getAuthCode checks the number, keeps it in
 * phone and stores the code from the server's reply in authcode. next then requires the field to
 * still hold that number, and the MD5 of the typed code to equal authcode, before it opens
 * RegisterActivitySecondActivity with the phone. Title-bar colours follow the current theme.
 */
package com.dortetix.xiangread.usercenter.loginfolder;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.EncryptUtil;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.common_title)
    View titleBar;
    @BindView(R.id.title_left_iv)
    ImageView back;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_right)
    TextView titleRight;

    @BindView(R.id.et_phone_num)
    EditText etPhoneNum;
    @BindView(R.id.et_auth_code)
    EditText etAuthCode;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;

    /**
     * Set at the start of every code request, even one that the checks then reject.
     */
    private String phone;
    /**
     * Taken from ResultData.code of the last SN000 reply, and compared with the MD5 of the typed
     * code.
     */
    private String authcode;

    /**
     * Reused for every navigation: setClass swaps the target, but extras put on it earlier stay on
     * it.
     */
    private Intent intent = new Intent();


    @Override
    public int getLayoutId() {
        return R.layout.register_activity_first;
    }

    @Override
    public void initData() {
        titleBar.setBackgroundColor(theme.color);
        // Theme id 0 gets the gray arrow with gray title text and pink login text. Every other
        // theme gets a white icon and white texts.
        if(theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
            titleRight.setTextColor(Color.parseColor("#fb7299"));
        }else{
            back.setImageResource(R.drawable.back_white);
            titleRight.setTextColor(0xffffffff);
            titleText.setTextColor(0xffffffff);
        }
        titleText.setText("欢迎注册示例网");
        titleRight.setText("登录");
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        // These three views are not bound fields, so they are found by id here.
        findViewById(R.id.next_step).setOnClickListener(this);
        findViewById(R.id.service).setOnClickListener(this);
        findViewById(R.id.declare).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests still queued under the getAuthCode tag, so their listeners do not fire
        // after the activity is gone.
        X5Read.getRequestQuene().cancelAll("getAuthCode");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                onBackPressed();
                break;
            case R.id.title_right:
                intent.setClass(mContext, UserLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_get_code:
                getAuthCode();
                break;
            case R.id.next_step:
                next();
                break;
            case R.id.service:
                intent.setClass(mContext, CommonWebActivity.class);
                intent.putExtra("url", "http://sc.example/" + X5Read.getConfig().getUrl("url_serviceprovision"));
                intent.putExtra("title", "服务条款");
                startActivity(intent);
                break;
            case R.id.declare:
                intent.setClass(mContext, CommonWebActivity.class);
                intent.putExtra("url", "http://sc.example/" + X5Read.getConfig().getUrl("url_declare"));
                intent.putExtra("title", "隐私策略");
                startActivity(intent);
                break;

        }
    }

    private void next() {
        // If no code was ever requested, phone is null and equals fails, so the number-changed
        // message shows.
        if (!etPhoneNum.getText().toString().trim().equals(phone)){
            ToastUtil.showToast("手机号已更改，请重新获取验证码");
            return;
        }
        String input = etAuthCode.getText().toString().trim();
        if(TextUtils.isEmpty(input)) {
            ToastUtil.showToast("请输入验证码");
            return;
        }

        // Only the MD5 of the trimmed input is compared, so the stored authcode must be in that
        // same hashed form for a match.
        if(EncryptUtil.MD5EncryptStr(input).equals(authcode)) {
            intent.setClass(mContext, RegisterActivitySecondActivity.class);
            intent.putExtra("phone",phone);
            startActivity(intent);
        }else {
            ToastUtil.showToast("验证码输错了，检查看看 (..•˘_˘•..)");
        }
    }

    @Override
    public void onBackPressed() {
        CommonUtil.hideSoft(mContext, etAuthCode);
        this.finish();
        overridePendingTransition(R.anim.move_left_in, R.anim.move_left_out);
    }

    //检验手机号
    private boolean existNumber(String number) {
        // Requires exactly 11 digits: an allowed three-digit prefix followed by 8 more. For
        // example, 13812345678 matches as 138 plus 12345678, while 10 or 12 digits fail because of
        // the anchors.
        Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9])|17[0-9]|14[0-9])\\d{8}$");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
    }

    private void getAuthCode() {
        phone = etPhoneNum.getText().toString().trim();
        // 验证手机号码格式
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("手机号码不能为空");
            return ;
        }
        if (!existNumber(phone)) {
            ToastUtil.showToast("手机号码输错了，检查看看 (..•˘_˘•..)");
            etPhoneNum.requestFocus();
            return ;
        }

        // Both listeners call hideProgress first, so the dialog closes whether the request
        // succeeds or fails.
        showProgress("发送中");
        // 手机号码正确后发送验证码
        RequestInterface.getAuthCode(phone, 1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();
                try {
                    // SN000 carries the code in ResultData.code. SN037 and SN039 get their own
                    // messages, and any other code goes to NetUtil's shared error handling.
                    if (response.getString("ServerNo").equals("SN000")) {
                        ToastUtil.showToast("验证码已经发送，请耐心等待一会儿( ˘ ³˘)♥");
                        JSONObject obj = (JSONObject) response.get("ResultData");
                        authcode = obj.getString("code");
                    } else if (response.getString("ServerNo").equals("SN037")) {
                        ToastUtil.showToast("该手机号已经注册过了喔！");
                    } else if (response.getString("ServerNo").equals("SN039")) {
                        ToastUtil.showToast("验证码在有效期内");
                    } else
                        NetUtil.getErrorMassage(mContext, response.getString("ServerNo"));
                } catch (JSONException e) {
                    // A malformed reply is only printed: no message is shown and authcode keeps
                    // its old value.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                ToastUtil.showToast("网络异常，稍后重试");
            }
        });
    }
}
