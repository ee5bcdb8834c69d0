/*
 * Lists reward records 40 per page. Tapping a row opens RewardDetailActivity with that row's
 * article id. The flow is the same as the detail screen: initData styles the title and requests
 * page 1, pull-down resets paging and reloads, and pull-up loads the next page while pageIndex <=
 * maxPage. Here, though, rows are added straight into mData while parsing, a zero total or code
 * "SN040" shows the empty view, and a network error only replaces the screen when nothing has been
 * loaded. stopRefresh releases the pull indicator after each reply that started from a gesture.
 */
package com.dortetix.xiangread.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.usercenter.adapter.RewardRecordAdapter;
import com.dortetix.xiangread.usercenter.entity.RecordInfo;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏记录界面
 */
public class RewardRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @BindView(R.id.no_message)
    LinearLayout noContentView;
    @BindView(R.id.listview)
    PullToRefreshListView mListView;
    @BindView(R.id.load)
    ImageView loadContent;
    @BindView(R.id.has_reward)
    LinearLayout hasReward;

    private List<RecordInfo> mData;
    private RewardRecordAdapter mAdapter;
    /**
     * pageIndex stays 0 until initData sets it to 1. maxPage of 0 means the total has not been
     * computed yet.
     */
    private int pageIndex, pageSize = 40, maxPage;
    @BindView(R.id.net_error)
    LinearLayout mNetError;
    private boolean isRefresh, isLoad;

    @BindView(R.id.common_title)
    View titleBar;

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.title_left_iv)
    ImageView titleBarBack;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reward_record;
    }

    @Override
    public void initData() {

        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            titleBarBack.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        }
        //标题
        titleText.setText("打赏记录");

        //适配器
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setShowIndicator(false);
        pageIndex = 1;
        mData = new ArrayList<>();
        mAdapter = new RewardRecordAdapter(mContext, mData);
        mListView.setAdapter(mAdapter);
        // The records container stays hidden until the first page with records arrives.
        hasReward.setVisibility(View.GONE);

        //开始加载动画
        SystemUtils.startLoadAnim(loadContent);

        requestData();

    }

    @Override
    public void setListener() {
        //添加刷新监听
        mListView.setOnRefreshListener(this);
        //返回键
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //item的点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The ListView's header views shift the positions of the adapter rows, so position
                // minus headerCount gives the index into mData. For example, with one header,
                // position 1 maps to mData[0]. The range check ignores taps on headers and on
                // anything past the last row.
                int headerCount = mListView.getRefreshableView().getHeaderViewsCount();

                if (position >= headerCount && position < mData.size() + headerCount) {

                    Intent intent = new Intent(mContext, RewardDetailActivity.class);
                    intent.putExtra("articleid", mData.get(position - headerCount).articleid);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 请求数据
     */
    private void requestData() {

        RequestInterface.rewardRecord(pageIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //停止加载动画
                SystemUtils.stopLoadAnim(loadContent);
                try {
                    String serverNo = response.getString("ServerNo");
                    if (serverNo.equals("SN000")) {

                        JSONObject resultObj = response.getJSONObject("ResultData");
                        int total = resultObj.getInt("nums");
                        // A zero total shows the empty view. On a refresh the old rows are cleared
                        // first, and pageIndex is not advanced.
                        if (total == 0) {
                            if (isRefresh) {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            noContentView.setVisibility(View.VISIBLE);
                        } else {
                            //计算maxPage
                            if (maxPage == 0) {
                                // The page count is rounded up. For example, nums 100 with
                                // pageSize 40 leaves 100 % 40 = 20, so maxPage = 2 + 1 = 3, and
                                // nums 80 gives exactly 2.
                                if (total % pageSize == 0) {
                                    maxPage = total / pageSize;
                                } else {
                                    maxPage = total / pageSize + 1;
                                }
                            }


                            if (isRefresh) {
                                mData.clear();
                            }

                            JSONArray array = resultObj.getJSONArray("recordList");


                            // Each parsed row is added to mData at once. If a JSONException stops
                            // the loop partway, the rows already added stay in the list and
                            // pageIndex does not advance.
                            for (int i = 0; i < array.length(); i++) {

                                JSONObject obj = array.getJSONObject(i);
                                RecordInfo info = new RecordInfo();
                                info.addtime = obj.getString("addtime");
                                info.articleid = obj.getString("articleid");
                                info.title = obj.getString("title");
                                info.count = obj.getInt("count");
                                info.totalMoney = obj.getInt("totalMoney");
                                mData.add(info);

                            }


                            mAdapter.notifyDataSetChanged();

                            // 显示数据
                            if (pageIndex == 1) {
                                // The container is revealed with the first page. Later pages only
                                // add rows to it.
                                hasReward.setVisibility(View.VISIBLE);
                            }

                            // 刷新、加载更多后需停止刷新
                            if (isRefresh || isLoad) {
                                isRefresh = false;
                                isLoad = false;
                                mListView.onRefreshComplete();
                            }


                            // pageIndex advances only when a non-empty page was parsed without
                            // error.
                            pageIndex++;
                        }


                    } else if (serverNo.equals("SN040")) {
                        // "SN040" is handled like an empty result, and every other non-success
                        // code goes to NetUtil for a message.
                        noContentView.setVisibility(View.VISIBLE);
                    } else {
                        NetUtil.getErrorMassage(mContext, serverNo);
                    }
                } catch (JSONException e) {

                    LogUtils.i("RewardRecord", "充值记录json异常" + e.getMessage());
                } finally {
                    // Running this in finally releases the pull indicator on every branch above,
                    // including a JSON failure.
                    stopRefresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                LogUtils.i("RewardRecord", "充值记录请求失败" + error.getMessage());
                SystemUtils.stopLoadAnim(loadContent);
                // Rows already loaded stay visible after a failed load-more. The no-network view
                // replaces the screen only when nothing has loaded yet.
                if (mData.isEmpty()) {
                    mNetError.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                }
                stopRefresh();

            }
        });
    }

    /**
     * This only acts when a pull gesture started the request, so the initial load never calls
     * onRefreshComplete.
     */
    private void stopRefresh() {
        if (isRefresh || isLoad) {
            isRefresh = false;
            isLoad = false;
            mListView.onRefreshComplete();
        }
    }

    /**
     * 刷新监听，重新请求数据
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        isRefresh = true;
        // maxPage is reset so the refreshed reply recomputes it. The mode is set to BOTH so
        // pull-up works again on the reloaded list.
        maxPage = 0;
        pageIndex = 1;
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        requestData();

    }

    /**
     * 加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // For example, with maxPage 2 and both pages loaded, pageIndex is 3, so overMax runs
        // instead of a request. If nothing has loaded yet, maxPage is 0 and pull-up never
        // requests.
        if (pageIndex <= maxPage) {
            isLoad = true;
            requestData();
        } else {
            CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
        }

    }
}
