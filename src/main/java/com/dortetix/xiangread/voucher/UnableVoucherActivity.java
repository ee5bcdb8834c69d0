/*
 * Shows the user's vouchers that can no longer be used, in a list that loads more pages when
 * pulled up from the end. initData sets the title colours from the theme, binds the adapter to the
 * shared datas list, starts the loading animation and requests page 1. Each successful response
 * hands that page's coupon array and the list to VoucherUtil.getVoucherList, refreshes the adapter
 * and advances pageIndex. onPullUpToRefresh requests further pages until pageIndex passes maxPage,
 * which is set from the server's total. isLoad marks requests started by a pull, so the pull
 * indicator is closed whether the request succeeds or fails.
 */
package com.dortetix.xiangread.voucher;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 不可用书券
 */
public class UnableVoucherActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Sent to the server as the page size, and also used to turn the server's total into a page
     * count.
     */
    private static final int PAGE_SIZE = 20;

    ImageView mBack;
    TextView mTitle;
    PullToRefreshListView listView;
    LinearLayout mNoVoucher;
    MagnetTextView doTask;
    ImageView load;
    LinearLayout mNetError;

    private List<Voucher> datas;
    private VoucherAdapter adapter;
    /**
     * 1-based number of the next page to request; it only advances after a non-empty successful
     * response, so a page that failed is asked for again on the next pull.
     */
    private int pageIndex = 1;
    private String uid;
    /**
     * Stays 0 until the first response with a positive total arrives.
     */
    private int maxPage;
    /**
     * True only while a request started by a pull-up is in flight.
     */
    private boolean isLoad;

    @Override
    public int getLayoutId() {
        return R.layout.activity_unable_voucher;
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
        mTitle.setText("已失效书券");

        // Only pulling from the end loads data; the pull-down handler does nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        listView.setShowIndicator(false);

        datas = new ArrayList<>();
        // The adapter shares the datas list that responses fill, so notifyDataSetChanged is enough
        // to show new rows.
        adapter = new VoucherAdapter(mContext, datas, 1);
        listView.setAdapter(adapter);

        SystemUtils.startLoadAnim(load);
        // The list stays hidden until a page with a positive total arrives.
        listView.setVisibility(View.GONE);
        requestData();
    }

    @Override
    public void setListener() {
        mBack.setOnClickListener(this);
        doTask.setOnClickListener(this);
        listView.setOnRefreshListener(this);
    }

    private void requestData() {
        RequestInterface.getUserVoucher(uid, 4, pageIndex, PAGE_SIZE,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        SystemUtils.stopLoadAnim(load);
                        String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                        // Any other server code only stops the animation and shows neither the
                        // list, the empty view nor the error view.
                        if (serverNo.equals("SN000")) {
                            JSONObject rds = CommonJsonUtil.getJSONObject(response, "ResultData");
                            JSONObject invalid = CommonJsonUtil.getJSONObject(rds, "unavailable");
                            JSONArray couponList = CommonJsonUtil.getJSONArray(invalid, "couponList");
                            int count = CommonJsonUtil.getInt(invalid, "total");

                            if (count > 0) {
                                // The page count is computed only once, by rounding up: a total of
                                // 45 gives 45 / 20 + 1 = 3 pages, and a total of 40 gives 2. With
                                // a single page, pulling is switched off.
                                if (maxPage == 0) {
                                    maxPage = count % PAGE_SIZE == 0 ? (count / PAGE_SIZE) : (count / PAGE_SIZE + 1);
                                    if (maxPage == 1) {
                                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    }
                                }
                                VoucherUtil.getVoucherList(datas, couponList);
                                adapter.notifyDataSetChanged();

                                listView.setVisibility(View.VISIBLE);
                                if (isLoad) {
                                    isLoad = false;
                                    // Closes the pull indicator that the user's pull-up opened.
                                    listView.onRefreshComplete();
                                }
                                pageIndex++;
                            } else {
                                // A total of 0 shows the empty view, and the list stays hidden.
                                mNoVoucher.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SystemUtils.stopLoadAnim(load);
                        if (isLoad) {
                            isLoad = false;
                            listView.onRefreshComplete();
                        }
                        // The error view is shown on every failure, including a failed pull after
                        // pages have already loaded.
                        mNetError.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With maxPage 3, pageIndex is 4 after three loaded pages, so the next pull calls
        // CommonUtil.overMax with DISABLED instead of sending a request.
        if (pageIndex <= maxPage) {
            isLoad = true;
            requestData();
        } else {
            CommonUtil.overMax(mContext, listView, PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.do_task:
                startActivity(new Intent(mContext, SignDetailActivity.class));
                break;
            case R.id.title_left_iv:
                onBackPressed();
                break;
        }
    }
}
