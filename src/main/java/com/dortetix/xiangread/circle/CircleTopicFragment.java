/*
 * Shows a paged, pull-to-refresh list of topics for one circle, whose ID and admin map come from
 * the hosting CircleDetailActivity. Nothing loads until the fragment is first visible; then
 * initData builds the adapter, starts the loading animation and requests page 1. Each successful
 * response appends topics, works out the page count once and moves index on to the next page.
 * Pull-down and the "app.module.topic.add" broadcast both reset index and max so that the next
 * response replaces the list, while pull-up fetches another page only while index has not passed
 * max. A receiver registered in initData also edits or removes a listed topic in place and is
 * unregistered in onDestroy.
 */
package com.dortetix.xiangread.circle;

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
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.circle.adapter.TopicAdapter;
import com.dortetix.xiangread.circle.entity.Topic;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.util.CommonJsonUtil;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleTopicFragment extends BaseLazyFragment {
    private PullToRefreshListView listview;
    private List<Topic> topics;
    private TopicAdapter adapter;
    /**
     * Next page number to request, starting at 1; it is incremented only after a successful
     * response, so a failed request asks for the same page again.
     */
    private int index = 1;
    private int PAGE_SIZE = 20;
    /**
     * Total page count; 0 means not yet known, and the next successful response then recomputes it
     * from "total".
     */
    private int max;
    private CircleTopicsChangedReceiver receiver;
    /**
     * Set by a pull-down or an add broadcast, so the next non-empty response clears the old topics
     * first; both flags are cleared when any request ends.
     */
    private boolean isRefresh;
    private boolean isLoad;
    private int circleID;
    /**
     * Maps a user id to a role; topics posted by a listed user get that role.
     */
    private Map<String, Integer> admins;
    private CircleDetailActivity parent;
    private LinearLayout net_error;
    private ImageView load;
    private TextView no_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initData();
    }

    public View initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_circle_topic, null);
        load = (ImageView) view.findViewById(R.id.load);
        net_error = (LinearLayout) view.findViewById(R.id.net_error);
        no_data = (TextView) view.findViewById(R.id.no_data);
        listview = (PullToRefreshListView) view.findViewById(R.id.topic_list);
        listview.getRefreshableView().setFocusable(false);
        listview.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefresh = true;
                // Zeroing max makes the response recompute the page count, and isRefresh makes it
                // replace the list rather than append to it.
                index = 1;
                max = 0;
                requestTopic();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // index is the next page to fetch: with max = 3 and pages 1 to 3 loaded, index is
                // 4, so pull-up shows the over-max notice instead of requesting.
                if (index <= max) {
                    isLoad = true;
                    requestTopic();
                }
                else {
                    CommonUtil.overMax(mContext, listview, null);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 当没有帖子时，不响应点击事件
                if (topics.size() == 0) {
                    return;
                }
                // Adapter positions count the list's header views first, so subtracting
                // headerCount gives the index into topics, and the upper bound ignores any row
                // past the data.
                int headerCount = listview.getRefreshableView().getHeaderViewsCount();
                if (position >= headerCount && position < topics.size() + headerCount) {
                    Topic topic = topics.get(position - headerCount);
                    Intent in = new Intent(mContext, TopicDetailActivity.class);
                    in.putExtra("sort", 1);
                    in.putExtra("gid", topic.gid);
                    in.putExtra("tid", topic._id);
                    in.putExtra("re", 0);
                    startActivity(in);
                }
            }
        });

        return view;
    }

    public void initData() {
        topics = new ArrayList<>();
        adapter = new TopicAdapter(mContext, topics);
        listview.setAdapter(adapter);
        // The host activity is cast once and cached; a host that is not a CircleDetailActivity
        // fails with ClassCastException here.
        if (parent == null)
            parent = (CircleDetailActivity) getActivity();
        // circleID and admins must be set before requestTopic runs, because the request uses
        // circleID and the response uses admins.
        circleID = parent.getCircleID();
        admins = parent.getAdmins();
        SystemUtils.startLoadAnim(load);
        // The list stays hidden until the first response decides between showing it and showing
        // no_data.
        listview.setVisibility(View.GONE);
        requestTopic();

        // The receiver exists only after the first visible moment, which is why onDestroy checks
        // it for null.
        receiver = new CircleTopicsChangedReceiver();
        IntentFilter filter = new IntentFilter("app.module.topic.manage");
        filter.addAction("app.module.topic.add");
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        // 仅在首次可见后才注册了广播接收者
        if (receiver != null)
            mContext.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Requests page index of PAGE_SIZE topics for circleID; every outcome stops the loading
     * animation and clears the refresh flags, but only success advances index.
     */
    private void requestTopic() {
        RequestInterface.topicList(circleID, 0, index, PAGE_SIZE, 0, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    SystemUtils.stopLoadAnim(load);
                    String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                    if (serverNo.equals("SN000")) {
                        JSONObject jsonObject = CommonJsonUtil.getJSONObject(response, "ResultData");
                        // Ceiling division: total 45 gives 45 / 20 = 2 remainder 5, so 3 pages;
                        // total 40 gives 2; total 0 gives 0, which leaves max unknown for the next
                        // response.
                        if (max == 0) {
                            int count = CommonJsonUtil.getInt(jsonObject, "total");
                            max = count % PAGE_SIZE == 0 ? count / PAGE_SIZE : count / PAGE_SIZE + 1;
                            // Pull-up is turned on only when there is more than one page;
                            // otherwise the mode is left as it was.
                            if (max > 1)
                                listview.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                        JSONArray jsonArray = CommonJsonUtil.getJSONArray(jsonObject, "topicList");
                        // An empty page hides the list and shows no_data, whatever topics are
                        // already held.
                        if (jsonArray.length() > 0) {
                            // Clearing happens only once a non-empty page has arrived, so an empty
                            // or failed refresh keeps the old items in memory.
                            if (isRefresh) {
                                topics.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Topic topic = CircleUtil.createTopic(jsonArray.getJSONObject(i));
                                if (admins.keySet().contains(topic.userid))
                                    topic.role = admins.get(topic.userid);
                                // Only topics with istop equal to 0 are listed, so a non-empty
                                // page can still leave the list empty, which the check below
                                // handles.
                                if (topic.istop == 0)
                                    topics.add(topic);
                            }
                            if (topics.size() > 0) {
                                adapter.notifyDataSetChanged();
                                listview.setVisibility(View.VISIBLE);
                                no_data.setVisibility(View.GONE);
                            }
                            else {
                                listview.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            }
                        }
                        else {
                            listview.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }

                        // The flags are reset and the pull indicator stopped here, and also on each
                        // failure path.
                        if (isRefresh || isLoad) {
                            isRefresh = false;
                            isLoad = false;
                            listview.onRefreshComplete();
                        }
                        // Advancing only here means the next pull-up asks for the page after the
                        // one just shown.
                        index++;
                    } else {
                        // A non-success server code shows its message; index and max are left as
                        // they were.
                        SystemUtils.stopLoadAnim(load);
                        NetUtil.getErrorMassage(mContext, serverNo);
                        isRefresh = false;
                        isLoad = false;
                        listview.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    SystemUtils.stopLoadAnim(load);
                    ToastUtil.showToast("服务器异常");
                    LogUtils.toast(mContext, "JSON异常");
                    isRefresh = false;
                    isLoad = false;
                    listview.onRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SystemUtils.stopLoadAnim(load);
                // The error view is shown, but the list's own visibility is left unchanged.
                net_error.setVisibility(View.VISIBLE);
                isRefresh = false;
                isLoad = false;
                listview.onRefreshComplete();
            }
        });
    }

    /**
     * Applies topic changes broadcast elsewhere in the app: the manage action edits the matching
     * topic in place, and the add action reloads from page 1.
     */
    private class CircleTopicsChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("app.module.topic.manage".equals(action)) {
                int pid = intent.getIntExtra("pid", 0);
                int tid = intent.getIntExtra("tid", 0);
                int deal = intent.getIntExtra("deal", 0);
                for (int i = 0; i < topics.size(); i++) {
                    Topic topic = topics.get(i);
                    // A topic matches when both its _id equals "tid" and its gid equals "pid";
                    // only the first match is changed.
                    if (topic._id == tid && topic.gid == pid) {
                        // deal 3 sets isfine to 1, deal 4 sets it to 0, deal 7 removes the topic;
                        // any other value changes nothing but still refreshes the adapter.
                        if (deal == 3) // 推荐
                            topic.isfine = 1;
                        else if (deal == 4) // 取消推荐
                            topic.isfine = 0;
                        else if (deal == 7) // 删除
                            topics.remove(i);
                        adapter.notifyDataSetChanged();
                        // Stopping right after the change means removing the item never shifts the
                        // loop onto a skipped element.
                        break;
                    }
                }
            }

            if ("app.module.topic.add".equals(action)) {
                // Same reset as pull-down, so the response replaces the list and recomputes the
                // page count.
                isRefresh = true;
                index = 1;
                max = 0;
                requestTopic();
            }
        }
    }

    public void scrollToFirst() {
        // Selects position 0 of the inner ListView, which jumps back to the top.
        listview.getRefreshableView().setSelection(0);
    }
}
