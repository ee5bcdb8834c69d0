/*
 * Shows a form for asking that a circle be opened for a book, whose name arrives as the name
 * intent extra, and sends that request when the apply button is tapped. The response is read in
 * two layers. ServerNo SN000 means the call was accepted; ResultData.status then decides between
 * failure, success with the screen closing, or a message supplied by the server. The pending
 * request is cancelled by its tag when the activity is destroyed.
 */
package com.dortetix.xiangread.circle;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import org.json.JSONObject;

public class ApplyOpenCircleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the book name, both for display and as the value sent in the request.
     */
    private TextView bookName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_apply_open;
    }

    @Override
    public void initData() {
        View titleBar = findViewById(R.id.common_title);
        ImageView back = (ImageView) findViewById(R.id.title_left_iv);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleBar.setBackgroundColor(theme.color);
        // Theme id 0 uses the grey back arrow and grey title. Other themes get white so they stand
        // out against the themed bar color.
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
        }else {
            back.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        }
        titleText.setText("圈子开通申请");
        back.setOnClickListener(this);
        bookName = (TextView) findViewById(R.id.open_book_name);
        TextView applyOpenTv = (TextView) findViewById(R.id.apply_tv);
        applyOpenTv.setOnClickListener(this);
        // A missing extra gives null, which the TextView shows as empty text.
        String name = getIntent().getStringExtra("name");
        bookName.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_tv:
                applyOpenCircle();
                break;
            case R.id.title_left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    public void applyOpenCircle() {
        showProgress("申请中...");
        // The name is taken from the displayed text and trimmed, so whitespace around the extra is
        // not sent.
        RequestInterface.applyOpenCircle(bookName.getText().toString().trim(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgress();
                String errorCode = CommonJsonUtil.getString(response, "ServerNo");
                if ("SN000".equals(errorCode)) {
                    JSONObject jsonObject = CommonJsonUtil.getJSONObject(response, "ResultData");
                    int status = CommonJsonUtil.getInt(jsonObject, "status");
                    // Only status 1 closes the screen, and status 2 shows the info text as given.
                    // Status values other than 0, 1 and 2 show nothing.
                    switch (status) {
                        case 0:
                            ToastUtil.showToast("申请失败");
                            break;
                        case 1:
                            ToastUtil.showToast("申请成功");
                            finish();
                            break;
                        case 2:
                            String info = CommonJsonUtil.getString(jsonObject, "info");
                            ToastUtil.showToast(info);
                            break;
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, errorCode);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                ToastUtil.showToast("申请失败，请检查网络状态");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending request by tag so that its callbacks do not run after the activity
        // is destroyed.
        X5Read.getRequestQuene().cancelAll("applyOpenCircle");
        super.onDestroy();
    }
}
