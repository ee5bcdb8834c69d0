/*
 * Shows one user's topics in a pull-to-refresh list, loaded page by page through
 * RequestInterface.dynamicList starting from onFragmentFirstVisible. initView builds the list and
 * its click and pull listeners, and initData creates the backing list and adapter, registers a
 * broadcast receiver and starts the first request. requestDynamic is reused for the first load,
 * for pull-down refresh (which resets paging) and for pull-up paging, and its callbacks share
 * index, max, isRefresh and isLoad with the listeners. The receiver removes a matching topic from
 * the shown rows when a topic-management broadcast arrives.
 */
package com.dortetix.xiangread.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.circle.TopicDetailActivity;
import com.dortetix.xiangread.circle.entity.Topic;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.xiangguo.adapter.XianguoListAdapter;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.LogUtils;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentUserSelfTopic extends BaseLazyFragment {
    private static final String TAG = FragmentUserSelfTopic.class.getSimpleName();
    private XianguoListAdapter adapter;               // 动态列表适配器
    private List<Topic> datas;         // 动态列表数据
    /**
     * Next page to request: it starts at 1, grows by one after each successful response and goes
     * back to 1 on pull-down.
     */
    private int index = 1;                            // 当前请求的页数
    private PullToRefreshListView listview;           // 下拉刷新的 ListView
    private LinearLayout net_error;                   // 网络异常
    private ImageView load;

    private TopicChangedBroadcastReceiver receiver;

    /**
     * Zero means the page count is unknown, so the next successful response computes it from
     * "total".
     */
    private int max;                                  // 最大页数
    private final int PAGE_SIZE = 20;               // 分页大小
    /**
     * Set by pull-down; the response then replaces the rows instead of appending them.
     */
    private boolean isRefresh;                        // 下拉刷新的标签
    /**
     * Set by pull-up before a page request; the callbacks clear it and close the pull indicator.
     */
    private boolean isLoad;                           // 上拉加载的标签

    private String uid;

    /**
     * With this constructor uid is read from the arguments when the system recreates the
     * fragment; with none it stays null and is passed to the request as is.
     */
    public FragmentUserSelfTopic() {

    }

    /**
     * The uid is kept both in the field and in the arguments bundle under "uid".
     */
    public FragmentUserSelfTopic(String uid) {
        this.uid = uid;
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read back from the arguments, which survive the fragment being recreated.
        if (getArguments() != null) {
            uid = getArguments().getString("uid");
        }
        return initView();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // datas, adapter and receiver stay null until this runs, so list callbacks depend on first
        // visibility having happened.
        initData();
    }

    @Override
    public void onDestroy() {
        // 广播只在首次可见时注册
        if (receiver != null) {
            // Unregisters from the same mContext that initData registered with.
            mContext.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    public View initView() {
        View rootview = LayoutInflater.from(mContext).inflate(R.layout.fragment_choose_comment, null);
        listview = (PullToRefreshListView) rootview.findViewById(R.id.listview);
        net_error = (LinearLayout) rootview.findViewById(R.id.net_error);
        load = (ImageView) rootview.findViewById(R.id.load);
        listview.setShowIndicator(false);
        listview.getRefreshableView().setFocusable(false);
        listview.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);

        // 点击事件
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on an empty list do nothing.
                if (datas.size() == 0)
                    return;
                // 屏蔽掉加载更多的视图带来的bug
                int headercount = listview.getRefreshableView().getHeaderViewsCount();
                int footercount = listview.getRefreshableView().getFooterViewsCount();
                if (position >= headercount && position < datas.size() + headercount + footercount) {
                    // position counts the ListView header views, so subtracting headercount gives
                    // the row in datas; with one header, position 1 maps to datas[0].
                    Topic topic = datas.get(position - headercount);
                    Intent intent = new Intent();
                    intent.setClass(mContext, TopicDetailActivity.class);
                    intent.putExtra("sort", topic.sort);
                    intent.putExtra("tid", topic._id);
                    // Topics with sort 1 send their gid to the detail screen; any other sort sends
                    // the topic's userid as "uid".
                    if (topic.sort == 1) {
                        intent.putExtra("gid", topic.gid);
                    } else {
                        intent.putExtra("uid", topic.userid);
                    }
                    startActivity(intent);
                }
            }
        });

        /**
         * 下拉刷新的监听
         */
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                index = 1;
                // Clearing max makes the refresh response recompute the page count, so topics
                // added or removed since the last load change how far paging goes.
                max = 0;
                requestDynamic();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pages 1 to max exist; with total 45 and PAGE_SIZE 20, max is 3, and once pages 1
                // to 3 have loaded index is 4, so pull-up calls CommonUtil.overMax instead of
                // requesting.
                if (index <= max) {
                    isLoad = true;
                    requestDynamic();
                } else {
                    CommonUtil.overMax(mContext, listview, null);
                }
            }
        });
        return rootview;
    }

    /**
     * 初始数据
     */
    public void initData() {
        datas = new ArrayList<Topic>();
        adapter = new XianguoListAdapter(mContext, datas);
        listview.setAdapter(adapter);

        // 动态更新广播
        receiver = new TopicChangedBroadcastReceiver();
        IntentFilter filter = new IntentFilter("app.module.topic.manage");
        mContext.registerReceiver(receiver, filter);
        // 请求数据
        SystemUtils.startLoadAnim(load);
        // The list stays hidden until the first successful response makes it visible.
        listview.setVisibility(View.GONE);
        requestDynamic();
    }

    /**
     * 请求动态数据
     */
    private void requestDynamic() {
        // Requests page index with PAGE_SIZE rows; one callback pair serves first load, refresh
        // and load-more, which it tells apart through isRefresh and isLoad.
        RequestInterface.dynamicList(uid, 0, 0, index, PAGE_SIZE,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (load.getVisibility() == View.VISIBLE) {
                                SystemUtils.stopLoadAnim(load);
                            }
                            String errorcode = CommonJsonUtil.getString(response, "ServerNo");
                            // Only "SN000" counts as success; any other ServerNo goes to
                            // NetUtil.getErrorMassage and leaves the rows and index unchanged.
                            if (errorcode.equals("SN000")) {
                                JSONObject result = CommonJsonUtil.getJSONObject(response, "ResultData");

                                // 得到页数 max
                                // 如果max==0说明是第一次加载数据，更新max页数
                                if (max == 0) {
                                    int total = CommonJsonUtil.getInt(result, "total");
                                    // Ceiling division: total 45 gives 45 / 20 = 2 plus 1 for the
                                    // remainder, so 3 pages; total 40 gives exactly 2; total 0
                                    // gives 0, so max stays unknown and the next response computes
                                    // it again.
                                    max = total % PAGE_SIZE == 0 ? total / PAGE_SIZE : total / PAGE_SIZE + 1;
                                    // Pull-up is switched on only when more than one page exists;
                                    // otherwise the list keeps the mode it already had.
                                    if (max > 1) {
                                        listview.setMode(PullToRefreshBase.Mode.BOTH);
                                    }
                                }

                                // 清空数据
                                if (isRefresh) {
                                    // Rows are cleared only once the refreshed page has arrived,
                                    // so the old rows stay on screen while the request runs.
                                    datas.clear();
                                }

                                // 解析数据
                                JSONArray array = CommonJsonUtil.getJSONArray(result, "topicList");
                                for (int i = 0; i < array.length(); i++) {
                                    // If an element fails to parse, the catch below runs and rows
                                    // added before it stay in datas without notifyDataSetChanged
                                    // being called.
                                    datas.add(CircleUtil.createTopic(array.getJSONObject(i)));
                                }
                                adapter.notifyDataSetChanged();

                                // Both flags are cleared together and the pull indicator is
                                // closed.
                                if (isRefresh || isLoad) {
                                    isRefresh = false;
                                    isLoad = false;
                                    listview.onRefreshComplete();
                                }

                                // 数据加载成功，显示列表
                                if (listview.getVisibility() == View.GONE) {
                                    listview.setVisibility(View.VISIBLE);
                                }
                                // index advances only on success, so a page that failed is
                                // requested again on the next pull-up.
                                index++;
                            } else {
                                NetUtil.getErrorMassage(mContext, errorcode);
                                if (isRefresh || isLoad) {
                                    isRefresh = false;
                                    isLoad = false;
                                    listview.onRefreshComplete();
                                }
                            }
                        } catch (JSONException e) {
                            // Parsing errors stop the loading animation whether or not it is
                            // showing.
                            SystemUtils.stopLoadAnim(load);
                            ToastUtil.showToast("服务器数据异常");
                            LogUtils.e(TAG, e.getMessage());
                            if (isRefresh || isLoad) {
                                isRefresh = false;
                                isLoad = false;
                                listview.onRefreshComplete();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed refresh or load keeps the current rows, ends the pull and shows a
                        // toast.
                        // Only the first load swaps in the error view.
                        if (isRefresh) {
                            isRefresh = false;
                            listview.onRefreshComplete();
                            ToastUtil.showToast("网络异常");
                        } else if (isLoad) {
                            isLoad = false;
                            listview.onRefreshComplete();
                            ToastUtil.showToast("网络异常");
                        } else {
                            // A failed first load leaves the list hidden and shows the network
                            // error view instead.
                            SystemUtils.stopLoadAnim(load);
                            net_error.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
    }

    /**
     * 回到顶部
     */
    public void scrollToFirst() {
        // Selects the first row of the inner ListView.
        listview.getRefreshableView().setSelection(0);
    }

    /**
     * 内部接收类，实时更新动态的广播
     */
    private class TopicChangedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("app.module.topic.manage".equals(intent.getAction())) {
                // Missing extras read as 0; pid is compared as text with the topic's userid.
                int pid = intent.getIntExtra("pid", 0);
                int tid = intent.getIntExtra("tid", 0);
                int deal = intent.getIntExtra("deal", 0);
                for (int i = 0; i < datas.size(); i++) {
                    Topic topic = datas.get(i);
                    if (topic._id == tid && topic.userid.equals("" + pid)) {
                        // Only deal 7 removes the row; any other deal value leaves the list as it
                        // is.
                        if (deal == 7) {
                            datas.remove(i);
                            adapter.notifyDataSetChanged();
                            // Returning right after the removal stops the loop, so it never
                            // continues over shifted indices and removes at most one topic.
                            return;
                        }
                    }
                }
            }
        }
    }
}
