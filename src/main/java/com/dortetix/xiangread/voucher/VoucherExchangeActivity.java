/*
 * Lets the user redeem an exchange code, and opens web pages that list past exchanges or show one
 * exchange's details. Tapping the exchange button hides the soft keyboard and sends the trimmed
 * code to the server. The status in the reply picks either a success tip followed by a web page,
 * or an error toast. The back arrow and the system back key both start a new UserVoucherActivity
 * and finish this one.
 */
package com.dortetix.xiangread.voucher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书券兑换
 */
public class VoucherExchangeActivity extends BaseActivity {
    private static final String TAG = "VoucherExchangeActivity";
    ImageView mBack;
    TextView mTitle;
    EditText mEditText;
    TextView mExchange;
    TextView mRecordEnter;

    private String uid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_voucher_exchange;
    }

    @Override
    public void initData() {
        uid = X5Read.getClientUser().getUserId();
        findViewById(R.id.common_title).setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            mBack.setImageResource(R.drawable.back_gray);
            mTitle.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            mBack.setImageResource(R.drawable.back_white);
            mTitle.setTextColor(Color.WHITE);
        }

        mTitle.setText("兑换书券");

    }

    @Override
    public void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                exchange();
            }
        });

        mRecordEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goExchangeRecord();
            }
        });

    }

    /**
     * 兑换记录
     */
    private void goExchangeRecord() {
        // Opens the exchange record page in CommonWebActivity, with the address built by NetUtil
        // from the fixed base and the path "coupons/coupons-list", with no extra parameters.
        String url = NetUtil.getWebUrl("http://web.example/",
                "coupons/coupons-list", NetUtil.getWebParamMap("coupons/coupons-list", ""));
        Intent intent = new Intent(mContext, CommonWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("ps", false);
        startActivity(intent);
    }

    /**
     * 兑换成功之后进入兑换详情
     * @param activityId
     */
    private void goExchangeDetail(int activityId) {
        try {
            // The activity id goes to NetUtil as the string form of a small JSON object, for
            // example {"activityId":12} for id 12.
            JSONObject param = new JSONObject();
            param.put("activityId", activityId);
            String url = NetUtil.getWebUrl("http://web.example/",
                    "coupons/coupons-detail",
                    NetUtil.getWebParamMap("coupons/coupons-detail", param.toString()));
            Intent intent = new Intent(mContext, CommonWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("ps", false);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 兑换
     */
    private void exchange() {
        // Trimming makes a code made only of spaces count as empty, which shows a prompt and sends
        // no request.
        String code = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入兑换码");
        } else {
            RequestInterface.voucherExchange(uid, code, 1, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String serverNo = response.getString("ServerNo");
                        // Any other server code is ignored without a message to the user.
                        if (serverNo.equals("SN000")) {
                            JSONObject resultData = response.getJSONObject("ResultData");
                            // Status 1 means success; 2 means the code does not exist, 3 that it
                            // was already used, 4 that it has expired, 5 shows the server's own
                            // "info" text, and any other value shows a generic failure.
                            int status = resultData.getInt("status");
                            if (status == 1) {
                                showTip(2, "兑换成功");
                                int type = CommonJsonUtil.getInt(resultData, "source");
                                int id = CommonJsonUtil.getInt(resultData, "activityId");
                                // A source of 1 opens the detail page for the returned activityId;
                                // any other source opens the record list.
                                if (type == 1) {
                                    goExchangeDetail(id);
                                } else {
                                    goExchangeRecord();
                                }

                            } else if (status == 2) {
                                ToastUtil.showImageAndText(2, "兑换码不存在", 1,17);
                            } else if (status == 3) {
                                ToastUtil.showImageAndText(2, "兑换码已被使用", 1,17);
                            } else if (status == 4) {
                                ToastUtil.showImageAndText(2, "兑换码已过期", 1,17);
                            } else if (status == 5){
                                ToastUtil.showImageAndText(2, resultData.getString("info"), 1,17);
                            } else {
                                ToastUtil.showImageAndText(2, "兑换失败", 1,17);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged, and the user sees no message.
                        LogUtils.e(TAG, "书券兑换异常 ： " + e.getMessage());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures are only logged, so the user gets no feedback.
                    LogUtils.e(TAG, "书券兑换错误 ： " + error.getMessage());
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Opens a new UserVoucherActivity, which finished itself before opening this screen, so
        // its balance and list are loaded again.
        startActivity(new Intent(mContext, UserVoucherActivity.class));
        finish();
        overridePendingTransition(R.anim.move_left_in, R.anim.move_left_out);
    }
}
