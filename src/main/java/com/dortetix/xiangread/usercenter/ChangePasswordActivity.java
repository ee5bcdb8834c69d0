/*
 * Lets the signed-in user change their password. onClick checks the three input fields and passes
 * them to modifyPassword. modifyPassword applies local length and format checks, shows progress
 * and sends the change, then turns the server's ServerNo and ResultData status into toasts; it
 * closes the screen only on status 2. Three eye toggles each switch one field between masked and
 * plain text, each keeping its state in its own boolean. Back from the title icon or the system
 * key runs goBack, which hides progress and the keyboard before finishing with a slide animation.
 */
package com.dortetix.xiangread.usercenter;

import android.content.Context;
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
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.usercenter.util.CheckUsernamePasswordUtil;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.old_password_et)
    EditText oldPasswordEt;
    @BindView(R.id.new_password)
    EditText newPassword;
    @BindView(R.id.new_password_again)
    EditText newPasswordAgain;
    @BindView(R.id.submit)
    TextView submit;
    @BindView(R.id.common_title)
    View titleBar;
    @BindView(R.id.title_left_iv)
    ImageView titleLeftIv;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.eye_ll)
    LinearLayout eyeLl;
    @BindView(R.id.eye_ll_2)
    LinearLayout eyeLl2;
    @BindView(R.id.eye_ll_3)
    LinearLayout eyeLl3;
    @BindView(R.id.eye_iv)
    ImageView eyeIv;
    @BindView(R.id.eye_iv_2)
    ImageView eyeIv2;
    @BindView(R.id.eye_iv_3)
    ImageView eyeIv3;
    /**
     * Each flag starts false (masked); true means its field currently shows plain text.
     */
    private boolean eyeCloseOne;
    private boolean eyeCloseTow;
    private boolean eyeCloseThree;

    @Override
    public void initData() {
        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            titleLeftIv.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            titleLeftIv.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        }
        titleText.setText("修改密码");
    }

    @Override
    public void setListener() {
        submit.setOnClickListener(this);
        titleLeftIv.setOnClickListener(this);
        eyeLl.setOnClickListener(this);
        eyeLl2.setOnClickListener(this);
        eyeLl3.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels queued requests tagged modifyPassword before the activity is torn down.
        X5Read.getRequestQuene().cancelAll("modifyPassword");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                goBack();
                break;
            case R.id.submit:
                String userId = X5Read.getClientUser().getUserId();
                String oldPwd = oldPasswordEt.getText().toString().trim();
                String newPwd = newPassword.getText().toString().trim();
                String newPwdAgain = newPasswordAgain.getText().toString().trim();
                // Checks run in field order and stop at the first empty field, so only one toast
                // appears. Because of trim, whitespace-only input counts as empty.
                if (oldPwd.equals("")) {
                    ToastUtil.showToast("请输入原密码");
                    return;
                }
                if (newPwd.equals("")) {
                    ToastUtil.showToast("请输入新密码");
                    return;
                }
                if (newPwdAgain.equals("")) {
                    ToastUtil.showToast("请再次输入新密码");
                    return;
                }
                // Mismatched new passwords never reach the network; matching ones are sent with
                // index "2".
                if (newPwd.equals(newPwdAgain)) {
                    modifyPassword(userId, "2", oldPwd, newPwd);
                } else {
                    ToastUtil.showToast("新密码输入不一致，检查看看 (..•˘_˘•..)");
                }
                break;
            case R.id.eye_ll://第一个眼镜
                // The first tap sets the flag true and reveals the text with the open-eye icon.
                // The next tap masks the field again and restores the closed-eye icon and its
                // hint.
                eyeCloseOne = !eyeCloseOne;
                if (eyeCloseOne) {
                    eyeIv.setBackgroundResource(R.drawable.open_eye);
                    oldPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    oldPasswordEt.setHint("输入旧密码");
                } else {
                    eyeIv.setBackgroundResource(R.drawable.close_eye);
                    oldPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    oldPasswordEt.setHint("宝宝闭上眼睛了 ，可以输入密码啦");
                }
                break;
            case R.id.eye_ll_2://第二个眼镜
                // Same toggle as the first eye, applied to the new password field.
                eyeCloseTow = !eyeCloseTow;
                if (eyeCloseTow) {
                    eyeIv2.setBackgroundResource(R.drawable.open_eye);
                    newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPassword.setHint("输入新密码");
                } else {
                    eyeIv2.setBackgroundResource(R.drawable.close_eye);
                    newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPassword.setHint("宝宝闭上眼睛了 ，可以输入密码啦");
                }
                break;
            case R.id.eye_ll_3://第三个眼镜
                // Same toggle again, applied to the repeated new password field.
                eyeCloseThree = !eyeCloseThree;
                if (eyeCloseThree) {
                    eyeIv3.setBackgroundResource(R.drawable.open_eye);
                    newPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    newPasswordAgain.setHint("再次输入新密码");
                } else {
                    eyeIv3.setBackgroundResource(R.drawable.close_eye);
                    newPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    newPasswordAgain.setHint("宝宝闭上眼睛了 ，可以输入密码啦");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 修改密码
     *
     * @param password 原密码
     */
    public void modifyPassword(String userId, String index, String password, String newPassword) {
        // An old password shorter than 6 characters is rejected locally, with the same message as
        // a server-side mismatch, and no request is made.
        if (password.length() < 6) {
            ToastUtil.showToast("原密码输入错了(╥╯^╰╥)！");
            return;
        }

        // A true result from getPassword is treated as an invalid new password and stops the
        // request.
        if (CheckUsernamePasswordUtil.getPassword(newPassword)) {
            ToastUtil.showToast("新密码只能由6-20个字母/数字或下划线组合");
            return;
        }

        showProgress("修改密码中");

        RequestInterface.modifyPassword(userId, "", index, password, newPassword, "", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                // Progress is hidden first on every response path, including when parsing throws.
                hideProgress();
                try {
                    String serverNo = result.getString("ServerNo");
                    // SN000 means ResultData.status carries the outcome. SN029 and SN026 get their
                    // own toasts, and any other code goes to NetUtil.getErrorMassage.
                    if (serverNo.equals("SN000")) {
                        JSONObject resultData = result.getJSONObject("ResultData");
                        int status = resultData.getInt("status");
                        // Status 0 and 1 only show a toast and leave the screen open for another
                        // try. Status 2 shows success and finishes the screen, and any other value
                        // does nothing.
                        switch (status) {
                            case 0://新旧密码一致
                                ToastUtil.showToast("新旧密码一致");
                                break;
                            case 1://原密码输入错了
                                ToastUtil.showToast("原密码输入错了(╥╯^╰╥)！");
                                break;
                            case 2:
                                ToastUtil.showToast("密码修改成功");
                                finish();
                                break;
                            default:
                                break;
                        }
                    } else if (serverNo.equals("SN029")) {
                        ToastUtil.showToast("新密码旧密码相同");
                    } else if (serverNo.equals("SN026")) {
                        ToastUtil.showToast("原密码输入错了(╥╯^╰╥)！");
                    } else {
                        //错误返回码
                        NetUtil.getErrorMassage(mContext, serverNo);
                    }
                } catch (JSONException e) {
                    // getString, getJSONObject and getInt throw JSONException when a key is
                    // missing or has the wrong type, and that case ends here.
                    ToastUtil.showToast("密码修改失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                ToastUtil.showToast("密码修改失败");
            }
        });
    }

    private void goBack() {
        // Dismisses any progress left from an in-flight modifyPassword call.
        hideProgress();
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can be null when no view has focus, and its window token is needed to
        // close the keyboard.
        if (!isFinishing() && getCurrentFocus() != null) {
            im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        finish();
        // Called right after finish so the slide-left animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.move_left_in, R.anim.move_left_out);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_change_password_activity;
    }
}
