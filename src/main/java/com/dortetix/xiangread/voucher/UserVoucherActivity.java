/*
 * Shows the user's usable vouchers and their 香豆 balance, in a list that loads more pages when
 * pulled up from the end, with buttons leading to the expired list, tasks, code exchange and a
 * help web page. initData opens a per-user SharedPreferences file before initView, because
 * initView shows the cached balance while the first request runs. Each successful response updates
 * the balance text, writes the balance and voucher count back to that file, calls update on the
 * application's getOMoney(), passes the page's coupons to VoucherUtil.getVoucherList and advances
 * pageIndex. Pull-up paging and the isLoad flag work as in UnableVoucherActivity.
 */
package com.dortetix.xiangread.voucher;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.CommonWebActivity;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.usercenter.SignDetailActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.MagnetTextView;
import com.dortetix.xiangread.voucher.adapter.VoucherAdapter;
import com.dortetix.xiangread.voucher.entity.Voucher;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.SPUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户书券界面
 */
public class UserVoucherActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final int PAGE_SIZE = 20;
    ImageView mBack;
    TextView mTitle;
    TextView mHelp;
    TextView mTotal;
    MagnetTextView mExchange;
    PullToRefreshListView mEnableList;
    LinearLayout mNoVoucher;
    MagnetTextView doTask;
    TextView checkUnable;
    ImageView load;
    /**
     * Shown only when the first load fails; a failed pull-up does not show it.
     */
    LinearLayout mNetError;

    private VoucherAdapter mEnableApt;

    private List<Voucher> enables;
    /**
     * 1-based number of the next page; it advances only after a non-empty successful response.
     */
    private int pageIndex = 1;
    private String uid;
    private int maxPage;
    private boolean isLoad;
    /**
     * The per-user preference file "user_info_" + uid, which holds the cached "voucher" balance
     * and "voucher_num" count as strings.
     */
    protected SharedPreferences userSp;

    @Override
    public void setListener() {
        mBack.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mExchange.setOnClickListener(this);
        doTask.setOnClickListener(this);
        checkUnable.setOnClickListener(this);
        mEnableList.setOnRefreshListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_voucher;
    }

    @Override
    public void initData() {
        uid = X5Read.getClientUser().getUserId();
        // Must come before initView, which reads the cached balance from this file.
        userSp = SPUtils.getSp(mContext, "user_info_" + uid);
        initView();

        enables = new ArrayList<>();
        mEnableApt = new VoucherAdapter(mContext, enables, 0);
        mEnableList.setAdapter(mEnableApt);

        SystemUtils.startLoadAnim(load);
        requestData();
    }

    private void initView() {
        findViewById(R.id.common_title).setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            mBack.setImageResource(R.drawable.back_gray);
            mTitle.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            mBack.setImageResource(R.drawable.back_white);
            mTitle.setTextColor(Color.WHITE);
        }

        mEnableList.setVisibility(View.GONE);
        mNoVoucher.setVisibility(View.GONE);
        mNetError.setVisibility(View.GONE);
        load.setVisibility(View.GONE);

        mTitle.setText("香豆书券");
        // With nothing cached, the title shows "0香豆" until the server answers.
        mTotal.setText(userSp.getString("voucher", "0") + "香豆");

        // Only pulling from the end loads data; the pull-down handler does nothing.
        mEnableList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mEnableList.setShowIndicator(false);
    }


    private void requestData() {
        RequestInterface.getUserVoucher(uid, ExchangeCodeType.EXPERIENCE, pageIndex, PAGE_SIZE,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        SystemUtils.stopLoadAnim(load);
                        // The getters used here throw when a key is missing. The empty catch then
                        // ends the handler with the animation stopped, and neither the list, the
                        // empty view nor the error view is shown.
                        try {
                            String serverNo = response.getString("ServerNo");
                            if (serverNo.equals("SN000")) {
                                JSONObject rds = CommonJsonUtil.getJSONObject(response, "ResultData");

                                // The balance is rewritten on every page, not only the first.
                                mTotal.setText(rds.getInt("beans") + "香豆");
                                JSONObject unused = rds.getJSONObject("unused");
                                JSONArray couponList = unused.getJSONArray("couponList");
                                int count = unused.getInt("total");
                                // Values are cached as strings, which is what initView reads back
                                // with getString.
                                SPUtils.put(userSp, "voucher", rds.getInt("beans") + "");
                                SPUtils.put(userSp, "voucher_num", count + "");
                                X5Read.getApplication().getOMoney().update();

                                if (count > 0) {
                                    // Recomputed on every page by rounding up: a total of 21 gives
                                    // 2 pages, and a total of exactly 20 gives 1, which switches
                                    // pulling off.
                                    maxPage = count % PAGE_SIZE == 0 ? (count / PAGE_SIZE) : (count / PAGE_SIZE + 1);
                                    if (maxPage == 1) {
                                        mEnableList.setMode(PullToRefreshBase.Mode.DISABLED);
                                    }

                                    VoucherUtil.getVoucherList(enables, couponList);
                                    mEnableList.setVisibility(View.VISIBLE);
                                    mEnableApt.notifyDataSetChanged();
                                    if (isLoad) {
                                        isLoad = false;
                                        mEnableList.onRefreshComplete();
                                    }
                                    pageIndex++;
                                } else {
                                    // A total of 0 shows the empty view, and the list stays
                                    // hidden.
                                    mNoVoucher.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SystemUtils.stopLoadAnim(load);
                        if (isLoad) {
                            isLoad = false;
                            mEnableList.onRefreshComplete();
                        } else {
                            mNetError.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_unable:
                startActivity(new Intent(mContext, UnableVoucherActivity.class));
                break;
            case R.id.do_task:
                startActivity(new Intent(mContext, SignDetailActivity.class));
                break;
            case R.id.title_left_iv:
                this.onBackPressed();
                break;
            case R.id.voucher_exchange:
                startActivity(new Intent(mContext, VoucherExchangeActivity.class));
                // This activity finishes itself here, and VoucherExchangeActivity starts a new one
                // when the user goes back, so the balance and list are loaded again after an
                // exchange.
                finish();
                break;
            case R.id.voucher_help:
                Intent intent = new Intent(mContext, CommonWebActivity.class);
                String http = getString(R.string.url_voucher_help);
                // Builds the help page address from the fixed base, the path held in the
                // url_voucher_help string resource and the parameter map NetUtil makes for that
                // path.
                String wUrl = NetUtil.getWebUrl("http://web.example/", http, NetUtil.getWebParamMap(http, ""));
                intent.putExtra("url", wUrl);
                intent.putExtra("ps", false);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Further pages are requested while pageIndex has not passed maxPage; after the last page,
        // the pull is switched off with a message from CommonUtil.overMax.
        if (pageIndex <= maxPage) {
            isLoad = true;
            requestData();
        } else {
            CommonUtil.overMax(mContext, mEnableList, PullToRefreshBase.Mode.DISABLED);
        }
    }
}
