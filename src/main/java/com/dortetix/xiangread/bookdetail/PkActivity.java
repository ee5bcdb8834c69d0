/*
 * Lists PK data from the server in a pull-to-refresh list, 20 entries per page, and opens the book
 * detail page for a tapped row by its articleid. initData themes the title bar and sends the first
 * request; the pull listener set in setListener resets or advances paging, and the response
 * listener appends into mData, works out maxPage once and moves pageIndex forward. The isRefresh
 * and isLoad flags link each reply to the gesture that started it, and finishFailedRequest handles
 * non-SN000 replies and JSON errors for both a pull and the initial load.
 */
package com.dortetix.xiangread.bookdetail;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.bookdetail.adapter.PkAdapter;
import com.dortetix.xiangread.bookdetail.entity.PkData;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PkActivity extends BaseActivity {

    private final String TAG = "PkActivity";

    RelativeLayout titleBar;

    ImageView titleBarBack;

    TextView titleBarTitle;

    ImageView load;

    PullToRefreshListView mListView;

    LinearLayout mNetError;

    private boolean isRefresh; // 是否正在下拉刷新
    private boolean isLoad; // 是否正在加载更多
    private int pageIndex = 1;
    private final int pageSize = 20;
    /**
     * 0 until a SN000 reply computes it from nums; a pull-down sets it back to 0 so it is
     * recomputed.
     */
    private int maxPage;
    private List<PkData> mData;
    private PkAdapter mAdapter;
    
    @Override
    public void initData() {
        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleBarTitle.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            titleBarBack.setImageResource(R.drawable.back_white);
            titleBarTitle.setTextColor(Color.WHITE);
        }
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setShowIndicator(false);
        mData = new ArrayList<>();
        mAdapter = new PkAdapter(mContext, mData);
        mListView.setAdapter(mAdapter);

        // Hidden until the first reply; the loading animation runs in its place.
        mListView.setVisibility(View.GONE);
        SystemUtils.startLoadAnim(load);
        requestData();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_pk;
    }

    @Override
    public void setListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                maxPage = 0;
                // Back to the first page; with isRefresh set, the reply clears mData before
                // adding.
                pageIndex = 1;
                // 下拉重置MODE
                mListView.setMode(PullToRefreshBase.Mode.BOTH);

                requestData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex already points at the next page to fetch; past maxPage, overMax is
                // called with PULL_FROM_START instead of requesting.
                if (pageIndex <= maxPage) {
                    requestData();

                    isLoad = true;
                } else {
                    CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
                // Header rows come first in the wrapped ListView, so only positions after them and
                // within mData map to an entry.
                if (position >= headerCount && position < mData.size() + headerCount) {
                    startActivity(new Intent(mContext, BookDetailActivity.class)
                        .putExtra("articleid", mData.get(position - headerCount).articleid));
                }
            }
        });
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void requestData() {
        RequestInterface.getPkData(pageIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtils.i(TAG, response.toString());
                    String status = response.getString("ServerNo");
                    if (status.equals("SN000")) {
                        JSONObject data = response.getJSONObject("ResultData");

                        // Ceiling division done once per paging run: 41 entries at 20 per page
                        // give 41 % 20 = 1, so maxPage = 2 + 1 = 3.
                        if (maxPage == 0) {
                            int nums = data.getInt("nums");
                            if (nums % pageSize == 0)
                                maxPage = nums/pageSize;
                            else
                                maxPage = nums/pageSize + 1;
                        }

                        JSONArray array = data.getJSONArray("bookList");
                        List<PkData> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            PkData d = CommonJsonUtil.getPkData(array.getJSONObject(i));
                            list.add(d);
                        }

                        // A refresh replaces the list with the new first page instead of
                        // appending.
                        if (isRefresh) {
                            mData.clear();
                        }
                        mData.addAll(list);

                        // Only the initial load still has the loading animation running and the
                        // list hidden.
                        if (pageIndex == 1 && !isRefresh) {
                            SystemUtils.stopLoadAnim(load);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();

                        if (isRefresh || isLoad) {
                            isRefresh = false;
                            isLoad = false;
                            mListView.onRefreshComplete();
                        }

                        // Advanced only after a page was added, so the next pull-up fetches the
                        // following one.
                        pageIndex += 1;
                    } else {
                        // Any ServerNo other than SN000 takes the same path as a JSON parse
                        // failure.
                        finishFailedRequest();
                    }
                } catch (JSONException e) {
                    LogUtils.i(TAG, "请求pk数据json异常" + e.getMessage());
                    finishFailedRequest();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i(TAG, "请求pk数据失败");
                // A network failure shows the error panel and hides the list even during a pull,
                // whereas finishFailedRequest keeps the list in that case.
                mNetError.setVisibility(View.VISIBLE);
                SystemUtils.stopLoadAnim(load);
                mListView.setVisibility(View.GONE);
                if (isRefresh || isLoad) {
                    isRefresh = false;
                    isLoad = false;
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * During a pull it ends the indicator and keeps the list already shown; otherwise the initial
     * load failed, so the animation stops and the error panel replaces the list.
     */
    private void finishFailedRequest() {
        if (isRefresh || isLoad) {
            isRefresh = false;
            isLoad = false;
            mListView.onRefreshComplete();
        } else {
            mNetError.setVisibility(View.VISIBLE);
            SystemUtils.stopLoadAnim(load);
            mListView.setVisibility(View.GONE);
        }
    }
}
