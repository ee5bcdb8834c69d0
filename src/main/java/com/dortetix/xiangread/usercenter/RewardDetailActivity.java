/*
 * Shows a paged list of reward records for one article, whose id comes from the "articleid" intent
 * extra. initData styles the title bar for the current theme, binds the adapter to the shared
 * mData list, hides the list behind a loading animation and requests page 1. requestData parses
 * the server's JSON reply, appends the rows (or replaces them on a refresh), puts the first
 * record's title in the title bar and advances pageIndex. Pulling down resets paging and reloads,
 * and pulling up asks for the next page only while pageIndex <= maxPage. isRefresh and isLoad
 * record which gesture started a request, so the pull indicator is released once the reply or the
 * error arrives.
 */
package com.dortetix.xiangread.usercenter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.usercenter.adapter.RewardDetailAdapter;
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
 * 打赏详情界面
 */
public class RewardDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private final String TAG = "FunsActivity";
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.title_bar_back)
    ImageView titleBarBack;
    @BindView(R.id.title_bar_title)
    TextView titleBarTitle;
    @BindView(R.id.title_bar_rule)
    TextView titleBarRule;
    @BindView(R.id.load)
    ImageView load;
    @BindView(R.id.listview)
    PullToRefreshListView mListView;
    private List<RecordInfo> mData;
    private RewardDetailAdapter mAdapter;
    /**
     * pageIndex is the next page to request, starting at 1. maxPage of 0 means the total is not
     * known yet, and it is filled in from the first successful reply.
     */
    private int pageIndex = 1, pageSize = 20, maxPage;
    @BindView(R.id.net_error)
    LinearLayout mNetError;
    /**
     * isRefresh is set by pull-down and isLoad by pull-up. Both are cleared when the request ends,
     * so onRefreshComplete is called only for a gesture-started request.
     */
    private boolean isRefresh, isLoad;
    private String articleId;

    @Override
    public void initData() {
        articleId = getIntent().getStringExtra("articleid");

        titleBar.setBackgroundColor(theme.color);
        // Theme 0 gets a gray back icon and gray title text, and every other theme gets white.
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleBarTitle.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            titleBarBack.setImageResource(R.drawable.back_white);
            titleBarTitle.setTextColor(Color.WHITE);
        }
        titleBarRule.setVisibility(View.GONE);

        //适配器
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setShowIndicator(false);
        // The adapter reads this same list, so every change to mData must be followed by
        // notifyDataSetChanged.
        mData = new ArrayList<>();
        mAdapter = new RewardDetailAdapter(mContext, mData);
        mListView.setAdapter(mAdapter);
        // The list stays hidden while the loading animation runs, until the first reply or error
        // arrives.
        mListView.setVisibility(View.GONE);

        //开始加载动画
        SystemUtils.startLoadAnim(load);

        // The first request uses pageIndex 1, with neither gesture flag set.
        requestData();

    }

    @Override
    public void setListener() {
        //返回
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //添加刷新监听
        mListView.setOnRefreshListener(this);
    }

    /**
     * 请求打赏详情列表的数据
     */
    private void requestData() {

        // "SN000" marks success, and any other ServerNo is passed to NetUtil for an error message.
        RequestInterface.rewardDetail(articleId, pageIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String serverNo = response.getString("ServerNo");
                    if (serverNo.equals("SN000")) {
                        JSONObject resultObj = response.getJSONObject("ResultData");

                        //计算maxPage
                        if (maxPage == 0) {
                            // The page count is rounded up. For example, nums 45 with pageSize 20
                            // leaves 45 % 20 = 5, so maxPage = 2 + 1 = 3, and nums 40 gives
                            // exactly 2. This only runs while maxPage is 0, which means the first
                            // load or the first reply after a pull-down reset.
                            int total = resultObj.getInt("nums");
                            if (total % pageSize == 0) {
                                maxPage = total / pageSize;
                            } else {
                                maxPage = total / pageSize + 1;
                            }
                        }

                        //解析数据
                        JSONArray array = resultObj.getJSONArray("recordList");
                        // Rows go into a local list first, so a JSONException partway through the
                        // array leaves mData unchanged.
                        List<RecordInfo> data = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            RecordInfo info = new RecordInfo();
                            info.title = obj.getString("title");
                            info.chapterTitle = obj.getString("chapterTitle");
                            info.totalMoney = obj.getInt("money");
                            info.addtime = obj.getString("addtime");
                            data.add(info);
                        }

                        // 刷新则先清空
                        if (isRefresh) {
                            // Clearing happens only after the whole page has parsed, so a failed
                            // refresh keeps the old rows on screen.
                            mData.clear();
                        }
                        mData.addAll(data);

                        if (!mData.isEmpty()) {
                            // The title bar shows the first record's title. An empty result leaves
                            // the title as it was.
                            titleBarTitle.setText(mData.get(0).title);
                        }

                        //显示内容并隐藏加载动画
                        if (pageIndex == 1 && !isRefresh) {
                            // Only the initial load has to swap the animation for the list. After
                            // a pull-down refresh the list is already visible and isRefresh is
                            // true, so this is skipped.
                            SystemUtils.stopLoadAnim(load);
                            mListView.setVisibility(View.VISIBLE);
                        }

                        mAdapter.notifyDataSetChanged();

                        // 刷新、加载更多后需停止刷新
                        if (isRefresh || isLoad) {
                            isRefresh = false;
                            isLoad = false;
                            mListView.onRefreshComplete();
                        }

                        // The page advances only on success, so a failed load-more asks for the
                        // same page again on the next pull.
                        pageIndex++;
                    } else {
                        // On a server error code the screen is unblocked the same way as on
                        // malformed JSON: the animation stops, the list shows and any pull is
                        // completed.
                        NetUtil.getErrorMassage(mContext, serverNo);
                        SystemUtils.stopLoadAnim(load);
                        mListView.setVisibility(View.VISIBLE);
                        completePull();
                    }
                } catch (JSONException e) {
                    LogUtils.i(TAG, "打赏详情json异常" + e.getMessage());
                    SystemUtils.stopLoadAnim(load);
                    mListView.setVisibility(View.VISIBLE);
                    completePull();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i(TAG, "请求打赏详情数据失败");
                //显示无网络界面
                mNetError.setVisibility(View.VISIBLE);
                SystemUtils.stopLoadAnim(load);
                // On a network failure the list is hidden and the no-network view is shown in its
                // place.
                mListView.setVisibility(View.GONE);
                completePull();
            }
        });

    }

    /**
     * This is the cleanup shared by the failure paths. It releases the pull indicator only when a
     * gesture started the request, so the initial load never touches it.
     */
    private void completePull() {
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
        // maxPage is reset to 0 so the next reply recomputes it from the current total. The mode
        // is set to BOTH so both pull directions work on the reloaded list.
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

        // For example, after page 3 of 3 has loaded, pageIndex is 4 > 3, so overMax is called
        // instead of a request. If no reply has succeeded yet, maxPage is 0 and pull-up never
        // requests.
        if (pageIndex <= maxPage) {
            isLoad = true;
            requestData();
        } else {
            CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_funs;
    }
}
