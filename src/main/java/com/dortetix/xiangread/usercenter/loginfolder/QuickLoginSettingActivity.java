/*
 * Lets a user set a nickname and password after a quick login, or skip that step. onClick
 * validates the inputs locally in a fixed order, shows a progress dialog and sends both values
 * through RequestInterface.fastInfo, and the reply's ResultData.status picks the toast. Success
 * refreshes the login object and leaves through onBackPressed, which is also where the skip and
 * back taps go. onBackPressed opens UserHobbyActivity first when the activity was started with the
 * extra first set to 1.
 */
package com.dortetix.xiangread.usercenter.loginfolder;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.usercenter.util.CheckUsernamePasswordUtil;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONObject;

/**
 * 快速登录设置 界面
 */

public class QuickLoginSettingActivity extends BaseActivity implements View.OnClickListener {

    TextView titleText;
    TextView jump;
    EditText etName;
    EditText etPwd;

    @Override
    public void initData() {
        titleText.setText("快捷登录设置");
        // The skip label is shown here with gray 14sp text; its click is wired in setListener.
        jump.setVisibility(View.VISIBLE);
        jump.setTextColor(Color.parseColor("#999999"));
        jump.setTextSize(14);
        jump.setText("跳过");
    }

    @Override
    public void setListener() {
        findViewById(R.id.complete).setOnClickListener(this);
        findViewById(R.id.title_left_iv).setOnClickListener(this);
        jump.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete:
                String pwd = etPwd.getText().toString().trim();
                String name = etName.getText().toString().trim();
                // Checks run on the password first, then the nickname, and return at the first
                // failure so only one toast appears; a true result from getPassword or getNikName
                // is treated as invalid.
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showToast("请输入密码");
                    return;
                }
                //检查密码格式
                if (CheckUsernamePasswordUtil.getPassword(pwd)) {
                    ToastUtil.showToast("密码只能由6-20个字母/数字或下划线组合");
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast("请输入昵称");
                    return;
                }
                //检查昵称格式
                if (CheckUsernamePasswordUtil.getNikName(name)) {
                    ToastUtil.showToast("昵称只能由汉字/字母/数字/下划线组合");
                    return;
                }
                //验证注册账号昵称信息
                if (CheckUsernamePasswordUtil.getStrLength(name) < 6 || CheckUsernamePasswordUtil.getStrLength(name) > 20) {
                    ToastUtil.showToast("昵称长度限制6-20字符（一个汉字计2字符）");
                    return;
                }
                showProgress("正在设置");
                RequestInterface.fastInfo(name, pwd, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog shown before the request is hidden first in both callbacks,
                        // so it closes on a reply and on a network error alike.
                        hideProgress();
                        String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                        if (serverNo.equals("SN000")) {
                            JSONObject result = CommonJsonUtil.getJSONObject(response, "ResultData");
                            switch (CommonJsonUtil.getInt(result, "status")) {
                                case 0:
                                    ToastUtil.showToast("设置失败");
                                    break;
                                case 1:
                                    ToastUtil.showToast("设置成功");
                                    // update(null) on the login object runs before onBackPressed
                                    // finishes the screen, so success, skip and back all share the
                                    // same exit.
                                    X5Read.getApplication().getOLogin().update(null);
                                    onBackPressed();
                                    break;
                                case 2:
                                    ToastUtil.showToast("昵称格式错误");
                                    break;
                                case 3:
                                    ToastUtil.showToast("密码格式错误");
                                    break;
                                case 4:
                                    ToastUtil.showToast("昵称已存在");
                                    break;
                                case 5:
                                    ToastUtil.showToast("昵称设置失败");
                                    break;
                                case 6:
                                    ToastUtil.showToast("密码设置失败");
                                    break;
                                default:
                                    // Unlisted status values show the server's info text, or 设置失败
                                    // when info is empty.
                                    String info = CommonJsonUtil.getString(result, "info");
                                    ToastUtil.showToast(TextUtils.isEmpty(info) ? "设置失败" : info);
                                    break;
                            }
                        } else {
                            ToastUtil.showToast("设置失败");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgress();
                        ToastUtil.showToast("请检查网络连接后重试");
                    }
                });
                break;
            case R.id.title_left_iv:
            // Both ids leave through onBackPressed without sending anything.
            case R.id.title_right:
                onBackPressed();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quick_login_setting;
    }

    @Override
    public void onBackPressed() {
        // getIntExtra falls back to 0 when the extra is missing, so only an explicit 1 opens
        // UserHobbyActivity with isFirst true.
        if (getIntent().getIntExtra("first", 0) == 1) { //唤醒的登录
            Intent intent = new Intent(mContext, UserHobbyActivity.class);
            intent.putExtra("isFirst", true);
            startActivity(intent);
        }
        // Finishes this activity in either case, after the hobby screen has been started when
        // first is 1.
        super.onBackPressed();
    }
}
