/*
 * Shows one type of hot circle (recommend, novel or official) as a paged, pull-to-refresh list
 * whose rows open the circle's detail screen. The type goes into the fragment's arguments so that
 * a fragment recreated by the system through the no-argument constructor reads it back in
 * onCreateView. Loading starts on first visibility through initData. requestData then fetches page
 * index, appends the circles, works out the page count once and advances index. The fragment
 * serves as both the click listener and the refresh listener: pull-down resets paging and pull-up
 * fetches the next page while index has not passed max.
 */
package com.dortetix.xiangread.circle;

import android.content.Intent;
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
import com.dortetix.xiangread.circle.adapter.CircleSeachAdapter;
import com.dortetix.xiangread.circle.entity.Circle;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHotCircle extends BaseLazyFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView listview;
    private ImageView load;
    private LinearLayout net_error;
    public static final int TYPE_RECOMMEND = 0;
    public static final int TYPE_NOVEL = 1;
    public static final int TYPE_OFFICIAL = 2;
    /**
     * Sent as the first argument of getHotCircles; one of the TYPE_ constants below.
     */
    private int type;
    private List<Circle> circles;
    private int index = 1;
    private int PAGE_SIZE = 20;
    /**
     * Total page count; 0 means unknown and is recomputed by the next successful response.
     */
    private int max;
    private boolean isRefresh;
    private boolean isLoad;
    private CircleSeachAdapter adapter;

    /**
     * Used when the system recreates the fragment; type is then read back from the arguments.
     */
    public FragmentHotCircle() {

    }

    /**
     * Stores the type both in the field and in the arguments bundle, since only the arguments
     * survive the fragment being recreated.
     */
    public FragmentHotCircle(int type) {
        this.type = type;
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read back from the arguments, which survive the fragment being recreated.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        return initView();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initData();
    }

    public View initView() {
        View view = View.inflate(mContext, R.layout.fragment_hot_circle, null);
        load = (ImageView) view.findViewById(R.id.load);
        net_error = (LinearLayout) view.findViewById(R.id.net_error);
        listview = (PullToRefreshListView) view.findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        listview.setOnRefreshListener(this);
        return view;
    }

    public void initData() {
        circles = new ArrayList<>();
        adapter = new CircleSeachAdapter(mContext, circles);
        listview.setAdapter(adapter);
        SystemUtils.startLoadAnim(load);
        listview.setVisibility(View.GONE);
        requestData();
    }

    private void requestData() {
        // Fetches page index of PAGE_SIZE circles of this type; only a successful response
        // advances index.
        RequestInterface.getHotCircles(type, 0, index, PAGE_SIZE, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Any response ends the first-load state: the animation stops and the list is
                // shown, even on a server error.
                if (load.getVisibility() == View.VISIBLE) {
                    SystemUtils.stopLoadAnim(load);
                }
                if (listview.getVisibility() == View.GONE) {
                    listview.setVisibility(View.VISIBLE);
                }
                String serverNo = CommonJsonUtil.getString(response, "ServerNo");
                if (serverNo.equals("SN000")) {
                    try {
                        JSONObject jsonObject = CommonJsonUtil.getJSONObject(response, "ResultData");
                        JSONArray groupListJson = CommonJsonUtil.getJSONArray(jsonObject, "groupList");
                        int count = CommonJsonUtil.getInt(jsonObject, "total");
                        if (max == 0) {
                            // Ceiling division: total 41 gives 2 remainder 1, so 3 pages and both
                            // pull directions; total 20 gives 1 page and pull-down only; total 0
                            // gives 0, which takes the BOTH branch.
                            max = count % PAGE_SIZE == 0 ? count / PAGE_SIZE : count / PAGE_SIZE + 1;
                            if (max == 1) {
                                listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                listview.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                        // The list is cleared even when the new page is empty, so a refresh that
                        // returns nothing empties it.
                        if (isRefresh) {
                            circles.clear(); // 清空原有数据
                        }
                        for (int i = 0; i < groupListJson.length(); i++) {
                            circles.add(CircleUtil.createCircle(groupListJson.getJSONObject(i)));
                        }
                        adapter.notifyDataSetChanged();
                        if (isLoad || isRefresh) {
                            listview.onRefreshComplete();
                            isLoad = false;
                            isRefresh = false;
                        }
                        // Next pull-up requests the following page.
                        index++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    NetUtil.getErrorMassage(mContext, serverNo);
                    if (isLoad || isRefresh) {
                        listview.onRefreshComplete();
                        isLoad = false;
                        isRefresh = false;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure swaps the list for the error view and stops any pull
                // indicator.
                if (load.getVisibility() == View.VISIBLE) {
                    SystemUtils.stopLoadAnim(load);
                }
                if (isLoad || isRefresh) {
                    listview.onRefreshComplete();
                    isLoad = false;
                    isRefresh = false;
                }
                if (listview.getVisibility() == View.VISIBLE) {
                    listview.setVisibility(View.GONE);
                }
                net_error.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter positions count header views first; subtracting headerCount gives the index into
        // circles.
        int headerCount = listview.getRefreshableView().getHeaderViewsCount();
        int footerCount = listview.getRefreshableView().getFooterViewsCount();
        if (position >= headerCount && position < circles.size() + headerCount + footerCount) {
            Intent intent = new Intent(mContext, CircleDetailActivity.class);
            intent.putExtra("gid", circles.get(position - headerCount).id);
            startActivity(intent);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Zeroing max makes the response recompute the page count, and isRefresh makes it replace
        // the list.
        isRefresh = true;
        index = 1;
        max = 0;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // index is the next page: with max = 2 and both pages loaded, index is 3, so the over-max
        // notice is shown instead of requesting.
        if (index <= max) {
            isLoad = true;
            requestData();
        }
        else {
            CommonUtil.overMax(mContext, listview, null);
        }
    }
}
