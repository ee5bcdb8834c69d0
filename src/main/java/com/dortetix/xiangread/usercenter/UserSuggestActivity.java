/*
 * Collects a feedback message and a phone number and submits them with
 * RequestInterface.userFeedback. The view fields are filled by UserSuggestActivity_ViewBinding,
 * which must run before initData and setListener touch them. initData themes the title bar.
 * setListener wires the clicks and a text watcher that updates the character counter. onClick
 * validates both inputs before sending, and it reads the server's reply codes to choose between a
 * success toast that closes the screen and an error message. onDestroy cancels queued requests
 * tagged userFeedback before the base teardown.
 */
package com.dortetix.xiangread.usercenter;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSuggestActivity extends BaseActivity implements View.OnClickListener {
    TextView suggest_number, suggest_phone_number;
    EditText suggest_text;
    View titleBar;
    TextView titleText;
    ImageView titleBarBack;
    TextView registerBt;

    @Override
    public int getLayoutId() {
        return R.layout.user_suggest_activity;
    }

    @Override
    public void initData() {
        // Theme id 0 uses the grey arrow and grey title; any other theme id uses white for both.
        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            titleBarBack.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        }
        titleText.setText("用户反馈");
        titleText.setText("用户反馈");


    }

    @Override
    public void setListener() {
        suggest_phone_number.setOnClickListener(this);
        titleBarBack.setOnClickListener(this);
        registerBt.setOnClickListener(this);
        // This replaces the listener set two lines above, so a tap on the back arrow calls
        // onBackPressed, and the title_left_iv case in onClick is not reached by it.
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        suggest_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 200; for example, 57 characters
                // display as 57/200. The watcher only reports the length and does not trim the
                // text.
                LogUtils.i("UserSuggestActivity", s.length() + "");
                suggest_number.setText(s.length() + "/200");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.register_bt:
                String userPhoneNumber = suggest_phone_number.getText().toString();
                String content = suggest_text.getText().toString();
                // Only an exact empty string is rejected, so whitespace-only content passes.
                // Content is checked first, so when both fields are empty only the content prompt
                // appears.
                if (content.equals("")) {
                    ToastUtil.showToast("请填写要反馈的内容");
                    return;
                }
                if (userPhoneNumber.equals("")) {
                    ToastUtil.showToast("请填写手机号");
                    return;
                }
                RequestInterface.userFeedback(content, userPhoneNumber, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply needs ServerNo SN000 and then ResultData.status 4 for
                            // success. Any other status shows the failure toast, and any other
                            // ServerNo is passed to NetUtil.getErrorMassage.
                            String serverNo = response.getString("ServerNo");
                            if (serverNo.equals("SN000")) {
                                JSONObject object = response.getJSONObject("ResultData");
                                int status = object.getInt("status");
                                if (status == 4) {
                                    ToastUtil.showToast("反馈提交成功");
                                    finish();
                                } else {
                                    ToastUtil.showToast("反馈提交失败");
                                }

                            } else {
                                NetUtil.getErrorMassage(mContext, serverNo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showToast("反馈提交失败");
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag drops queued userFeedback requests, so their callbacks, which show
        // toasts and call finish, are not delivered after the screen is destroyed.
        X5Read.getRequestQuene().cancelAll("userFeedback");
        super.onDestroy();
    }
}
