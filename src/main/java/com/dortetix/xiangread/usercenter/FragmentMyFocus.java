/*
 * Shows a pull-to-refresh list of user rows for the user id in its arguments, loaded page by page
 * through RequestInterface.MyFans with type 1, with the total shown as "关注N人" in a list header.
 * initView builds the views and must run before initData, because initData uses mListView.
 * initData resets paging, attaches a FunsAdapter over mData and requests page 1. requestData turns
 * each response into the empty state, an appended page, or a server error message. Pull-down
 * restarts at page 1, and pull-up asks for the next page while one remains. isRefresh and isLoad
 * record which gesture started the pending request, so its indicator can be closed when that
 * request ends.
 */
package com.dortetix.xiangread.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseFragment;
import com.dortetix.xiangread.bookdetail.adapter.FunsAdapter;
import com.dortetix.xiangread.bookdetail.entity.FunsData;
import com.dortetix.xiangread.util.CommonJsonUtil;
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
 * 我的关注页面
 */
public class FragmentMyFocus extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private ImageView loadContent;
    private LinearLayout noContentView;
    private TextView noTxt;
    private List<FunsData> mData;
    private PullToRefreshListView mListView;
    private FunsAdapter mAdapter;
    /**
     * 0 means the page count is not yet known: the next successful response computes it from
     * total, and both pull-down and onDestroyView set it back to 0 so it is recomputed.
     */
    private int maxPage;//最大页数
    /**
     * Next page to ask for, counted from 1; it only advances after a page with rows has been
     * appended, so a failed request is retried at the same page.
     */
    private int pageIndex;//请求数据的页数
    private int pageSize = 20;//每页数据行数
    private LinearLayout mNetError;// 网络异常layout
    private String userid;
    private View head;
    private TextView focusNum;
    /**
     * Set by the pull-down and pull-up handlers and cleared, together with onRefreshComplete, by
     * whichever response or error ends that request; isRefresh also makes the arriving page
     * replace mData instead of extending it.
     */
    private boolean isRefresh, isLoad;

    /**
     * Used when the system recreates the fragment; userid then comes only from the arguments,
     * which initView reads.
     */
    public FragmentMyFocus() {

    }

    /**
     * Keeps userid in the arguments Bundle as well as in the field, so it outlives recreation
     * through the no-argument constructor.
     */
    public FragmentMyFocus(String userid) {
        this.userid = userid;
        Bundle bundle = new Bundle();
        bundle.putString("userid", userid);
        setArguments(bundle);
    }

    @Override
    public void initView() {
        // Read back from the arguments, which survive the fragment being recreated.
        if (getArguments() != null) {
            userid = getArguments().getString("userid");
        }
        // The list, the empty-state layout, the net-error layout and the spinner come from one
        // layout; the count header is inflated separately and added to the inner ListView, which
        // is why item positions are offset in the click handler below.
        mView = View.inflate(mContext, R.layout.fragment_my_message, null);
        noContentView = (LinearLayout) mView.findViewById(R.id.no_message);
        noTxt = (TextView) mView.findViewById(R.id.textview);
        loadContent = (ImageView) mView.findViewById(R.id.load);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.listview);
        mNetError = (LinearLayout) mView.findViewById(R.id.net_error);
        head = View.inflate(mContext, R.layout.layout_myfuns_head, null);
        focusNum = (TextView) head.findViewById(R.id.focus_num);
        mListView.getRefreshableView().addHeaderView(head);
        // BOTH lets the list be pulled down to reload and pulled up for the next page; when no
        // page is left, onPullUpToRefresh hands the list to CommonUtil.overMax with
        // PULL_FROM_START, and pull-down sets BOTH again.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setShowIndicator(false);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //处理带有header和footer的position
                int headCount = mListView.getRefreshableView()
                        .getHeaderViewsCount();
                int footCount = mListView.getRefreshableView()
                        .getFooterViewsCount();
                if (position < headCount) {
                } else if (position >= mData.size() + headCount + footCount) {
                } else {
                    //是正常的item点击
                    startActivity(new Intent(mContext,UserDetailActivity.class).putExtra("userid", mData.get(position - headCount).userId));
                }
            }
        });
    }

    @Override
    public void initData() {
        // Paging restarts here, so a rebuilt view asks for page 1 again even though pageIndex kept
        // its old value.
        pageIndex = 1;
        mData = new ArrayList<FunsData>();
        // The adapter wraps mData itself, so later changes edit mData in place and then call
        // notifyDataSetChanged.
        mAdapter = new FunsAdapter(mContext, mData, userid, 1);
        mListView.setAdapter(mAdapter);
        // The list stays hidden behind the spinner until the first page arrives.
        mListView.setVisibility(View.GONE);
        SystemUtils.startLoadAnim(loadContent);
        requestData();
    }

    /**
     * The listeners run later, so they read pageIndex, maxPage and the flags as they are when the
     * response arrives, not as they were when the request was made.
     */
    private void requestData() {
        RequestInterface.MyFans(userid, 1, pageIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws JSONException if ServerNo is missing; that lands in the
                    // catch below, where it is only logged.
                    String ServerNo = response.getString("ServerNo");
                    if (ServerNo.equals("SN000")) {
                        JSONObject ResultData = response.getJSONObject("ResultData");
                        loadContent.setVisibility(View.GONE);
                        loadContent.clearAnimation();
                        // The header count is set before the zero check, so it also reads 关注0人 for
                        // an empty result.
                        int total = ResultData.getInt("total");
                        focusNum.setText("关注" + total + "人");

                        // An empty total clears any rows already shown, for example after a
                        // pull-down on a list that has since become empty, and ends the pending
                        // gesture without advancing pageIndex.
                        if (total == 0) {
                            noContentView.setVisibility(View.VISIBLE);
                            noTxt.setText("我还没翻别人的牌<(￣︶￣)>");
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                            if (isRefresh || isLoad) {
                                isRefresh = false;
                                isLoad = false;
                                mListView.onRefreshComplete();
                            }
                        } else {
                            // The page count is the ceiling of total / pageSize and is computed
                            // once per load cycle: for total 45 and pageSize 20, 45 % 20 is 5, so
                            // maxPage is 45 / 20 + 1 = 3.
                            if (maxPage == 0) {
                                if (total % pageSize == 0) {
                                    maxPage = total / pageSize;
                                } else {
                                    maxPage = total / pageSize + 1;
                                }
                            }

                            // Clearing waits until the new page has arrived, so on pull-down the
                            // old rows stay visible until they can be replaced.
                            if (isRefresh) {
                                mData.clear();
                            }
                            JSONArray list = ResultData.getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                FunsData info = new FunsData();
                                JSONObject item = list.getJSONObject(i);
                                info.logo = CommonJsonUtil.getString(item, "logo");
                                info.description = CommonJsonUtil.getString(item, "description");
                                info.userId = CommonJsonUtil.getString(item, "userid");
                                info.mutual = CommonJsonUtil.getInt(item, "mutual");
                                info.userLevel = CommonJsonUtil.getInt(item, "level");
                                info.isAuthor=CommonJsonUtil.getInt(item, "is_author");
                                info.alevel=CommonJsonUtil.getInt(item, "alevel");
                                // The display name prefers nickname and falls back to username
                                // only when the nickname key is absent.
                                if (item.has("nickname"))
                                    info.userName = CommonJsonUtil.getString(item, "nickname");
                                else
                                    info.userName = CommonJsonUtil.getString(item, "username");
                                mData.add(info);
                            }

                            mAdapter.notifyDataSetChanged();
                            // Only the first page has to reveal the list hidden in initData; later
                            // pages are appended to a list already on screen.
                            if (pageIndex == 1) {
                                mListView.setVisibility(View.VISIBLE);
                            }
                            if (isRefresh || isLoad) {
                                isRefresh = false;
                                isLoad = false;
                                mListView.onRefreshComplete();
                            }
                            // After page 3 of 3 this makes pageIndex 4, so the next pull-up sees
                            // pageIndex above maxPage and stops requesting.
                            pageIndex++;
                        }

                    } else {
                        // Any other server code is reported to the user through NetUtil, and rows
                        // already loaded stay on screen.
                        NetUtil.getErrorMassage(mContext, ServerNo);
                        SystemUtils.stopLoadAnim(loadContent);
                        if (isRefresh || isLoad) {
                            isRefresh = false;
                            isLoad = false;
                            mListView.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.i("dhj", "我的关注json异常" + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i("dhj", "请求我的关注失败" + error.getMessage());
                SystemUtils.stopLoadAnim(loadContent);
                // The network-error layout replaces the list only when nothing has been loaded
                // yet; a failed pull-up or pull-down keeps the existing rows.
                if (mData.isEmpty()) {
                    //网络有问题
                    mNetError.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                }
                if (isRefresh || isLoad) {
                    isRefresh = false;
                    isLoad = false;
                    mListView.onRefreshComplete();
                }
            }

        });
    }

    @Override
    public void onDestroyView() {
        // maxPage is reset so that the next view recomputes the page count from its first
        // response; initData later restores pageIndex and builds a new adapter.
        mAdapter = null;
        maxPage = 0;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels any requests still queued under the "MyFans" tag in the app's Volley queue;
        // FragmentMyFuns cancels the same tag, so destroying either fragment also drops the
        // other's pending requests.
        X5Read.getRequestQuene().cancelAll("MyFans");
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down restarts paging at page 1 with maxPage 0, so total and the page count are
        // read again and the arriving page replaces mData.
        isRefresh = true;
        maxPage = 0;
        pageIndex = 1;
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex is already the next unrequested page, so a page remains while it is at most
        // maxPage; with maxPage still 0 after an empty result, a pull-up always goes to the else
        // branch.
        if (pageIndex <= maxPage) {
            isLoad = true;
            requestData();
        } else {
            CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
}
