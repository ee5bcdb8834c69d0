/*
 * Acts as the entry screen for the writing center. It fetches the author's pen name for a
 * greeting, lets the user toggle password visibility and checks the entered password through
 * authorLogin. On a status of 1 it stores the login time in seconds in a per-user preference file,
 * opens WriteBookListActivity and finishes itself. Both requests are cancelled by tag in
 * onDestroy.
 */
package com.dortetix.xiangread.writecenter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONObject;

public class WriteLoginActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.common_title)
    View title_bar;
    @BindView(R.id.title_left_iv)
    ImageView back;
    @BindView(R.id.title_text)
    TextView title;
    @BindView(R.id.title_right)
    TextView help;

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.eye_iv)
    ImageView eye_iv;
    @BindView(R.id.password)
    TextView password;

    private String userId;
    /**
     * Current visibility of the password text, flipped on each eye tap. It starts false, matching
     * a masked field.
     */
    private boolean showPassword;
    /**
     * Per-user file named "user_info_" plus the user id, so each account keeps its own login time.
     */
    private SharedPreferences userSp;

    @Override
    public void initData() {
        title_bar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            title.setTextColor(Color.parseColor("#8a8a8a"));
            help.setTextColor(Color.parseColor("#fb7299"));
        } else {
            back.setImageResource(R.drawable.back_white);
            title.setTextColor(Color.WHITE);
            help.setTextColor(Color.WHITE);
        }
        title.setText("写作中心");
        help.setText("帮助");

        userId = X5Read.getClientUser().getUserId();
        // Must follow the userId assignment, since the file name is built from it.
        userSp = SPUtils.getSp(mContext, "user_info_" + userId);

        getAuthorInfo();
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        help.setOnClickListener(this);
        findViewById(R.id.eye_ll).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right:
                Intent helpIntent = new Intent(mContext, CommonWebActivity.class);
                helpIntent.putExtra("ps", false);
                helpIntent.putExtra("url", "http://sc.writehelp.example/about/write-help");
                startActivity(helpIntent);
                break;
            case R.id.eye_ll:
                showPassword = !showPassword;
                if (showPassword) {
                    eye_iv.setBackgroundResource(R.drawable.open_eye);
                    // HideReturnsTransformationMethod shows the characters as typed, while
                    // PasswordTransformationMethod masks them.
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    eye_iv.setBackgroundResource(R.drawable.close_eye);
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                break;
            case R.id.login:
                authorLogin();
                break;
        }
    }

    /**
     * Fills in the greeting only on SN000. On any other ServerNo or a network error the name view
     * is left untouched and only a log line is written.
     */
    private void getAuthorInfo() {
        RequestInterface.getAuthorInfo(Integer.parseInt(userId), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String key = CommonJsonUtil.getString(response, "ServerNo");
                if ("SN000".equals(key)) {
                    JSONObject result = CommonJsonUtil.getJSONObject(response, "ResultData");
                    String penName = CommonJsonUtil.getString(result, "penname");
                    name.setVisibility(View.VISIBLE);
                    // Appends a comma to the pen name, so "Writer" becomes "Writer,".
                    name.setText(String.format("%s,", penName));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i("WriteLoginActivity", "error");
            }
        });
    }

    private void authorLogin() {
        // Checks run in order: empty first, then fewer than six characters. A five-character entry
        // gets the second toast and no request is sent.
        if (TextUtils.isEmpty(password.getText())) {
            ToastUtil.showToast("密码不能为空");
            return;
        }
        if (password.length() < 6) {
            ToastUtil.showToast("密码输入错了(╥╯^╰╥)");
            return;
        }
        // The progress dialog is hidden in both the success and error callbacks.
        showProgressCancel("登录中...");
        String loginPwd = password.getText().toString();
        RequestInterface.authorLogin(userId, loginPwd, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();
                String key = CommonJsonUtil.getString(response, "ServerNo");
                if ("SN000".equals(key)) {
                    JSONObject result = CommonJsonUtil.getJSONObject(response, "ResultData");
                    // SN000 only means the call succeeded. The password is accepted only when
                    // ResultData status is 1, otherwise the server's msg is shown.
                    if (CommonJsonUtil.getInt(result, "status") == 1) {
                        ToastUtil.showToast("登录成功");
                        // Stored as whole seconds in an int, so 1700000123456 ms becomes
                        // 1700000123.
                        int currentTime = (int) (System.currentTimeMillis() / 1000);
                        SPUtils.put(userSp, "authorLoginTime", currentTime);
                        Intent login = new Intent(mContext, WriteBookListActivity.class);
                        startActivity(login);
                        // Finishing removes this screen from the back stack, so back from the book
                        // list does not return here.
                        finish();
                    } else
                        ToastUtil.showToast(CommonJsonUtil.getString(result, "msg"));
                } else
                    NetUtil.getErrorMassage(mContext, key);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showToast("登录失败");
                hideProgress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        X5Read.getRequestQuene().cancelAll("getAuthorInfo");
        X5Read.getRequestQuene().cancelAll("authorLogin");
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.write_login;
    }
}
