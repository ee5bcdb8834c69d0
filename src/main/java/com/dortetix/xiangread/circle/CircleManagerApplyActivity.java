/*
 * Lets the user submit a written request to become a manager of the circle whose id arrives as the
 * "gid" intent extra. initData reads that id, colours the title bar from the theme and looks up
 * the reason box and its character counter. setListener then wires the back arrow, the commit
 * button and the counter; it must run after initData, because it uses the edit box that initData
 * assigns. A commit goes through applyManager, which rejects a blank reason, sends the request and
 * acts on the server's status code. onDestroy cancels the tagged requests still on the shared
 * queue.
 */
package com.dortetix.xiangread.circle;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONObject;

public class CircleManagerApplyActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.common_title)
    View titleBar;
    @BindView(R.id.title_left_iv)
    ImageView titleBarBack;
    @BindView(R.id.title_text)
    TextView titleText;

    private EditText edittext;
    private TextView count;

    private int gid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_manager_apply;
    }

    @Override
    public void initData() {
        // When the intent carries no "gid" extra, the request targets circle 1.
        gid = getIntent().getIntExtra("gid", 1);
        titleBar.setBackgroundColor(theme.color);
        // A themeid of 0 gets the gray back icon and gray title text; every other theme gets white
        // for both.
        if(theme.themeid == 0){//主题白白
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
        }else{//夜间黑黑
            titleBarBack.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        }
        titleText.setText("申请管理员");
        // These two views are looked up by hand because the view binding only covers the three
        // title-bar fields.
        count = (TextView) findViewById(R.id.count);
        edittext = (EditText) findViewById(R.id.reason);
    }

    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter is rewritten after every edit from the current length, so 12 typed
                // characters show "12/500".
                count.setText(editable.length() + "/500");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.commit:
                applyManager();
                break;
        }
    }

    //申请管理员
    private void applyManager(){
        // The reason is trimmed first, so input made only of spaces counts as empty and only shows
        // a toast, with no request sent.
        if(TextUtils.isEmpty(edittext.getText().toString().trim())){
            ToastUtil.showToast("请先填写申请理由~~");
            return;
        }
        // The progress dialog opened here is closed at the start of both the success and the error
        // callbacks.
        showProgress("正在提交申请...");
        RequestInterface.applyManager(gid, edittext.getText().toString().trim(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideProgress();
                String ServerNo = CommonJsonUtil.getString(jsonObject,"ServerNo");
                // For SN000, the nested ResultData decides the outcome: a status of 1 shows the
                // success toast and closes the screen, and any other status shows the server's
                // "info" text, or "unknown error" when that text is empty.
                if(ServerNo.equals("SN000")){
                    JSONObject resultData = CommonJsonUtil.getJSONObject(jsonObject,"ResultData");
                    if(CommonJsonUtil.getInt(resultData, "status") == 1){
                        ToastUtil.showToast("申请发送成功，请等待审核");
                        finish();
                    }else{
                        String str = CommonJsonUtil.getString(resultData, "info");
                        ToastUtil.showToast(TextUtils.isEmpty(str) ? "未知错误" : str);
                    }
                } else if (ServerNo.equals("SN004")) {
                    // For SN004, the login screen is opened with "backfrom" set to true, and this
                    // screen stays open underneath it.
                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                    intent.putExtra("backfrom", true);
                    startActivity(intent);
                } else {
                    // Any other status code is handed to NetUtil to show its message.
                    NetUtil.getErrorMassage(mContext,ServerNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport failure only closes the progress dialog and shows a generic
                // network-error toast, so the typed reason is kept for another try.
                hideProgress();
                ToastUtil.showToast("网络异常");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag on the shared Volley queue stops callbacks for these requests from
        // running against a destroyed activity.
        X5Read.getRequestQuene().cancelAll("applyManager");
        X5Read.getRequestQuene().cancelAll("handleMessage");
        super.onDestroy();
    }
}
