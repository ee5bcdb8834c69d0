/*
 * Searches circles by keyword and shows the results as a paged list that loads more when pulled
 * up. A tap on the search button, the keyboard's search action or a query passed in the intent
 * resets pageIndex to 1, stores the trimmed query and calls getSearchData. The success callback
 * computes totalPageCount and appends one page to mData, which the adapter shows. Pull-up keeps
 * requesting pages until pageIndex passes totalPageCount. While a search is running the search
 * button stays disabled, which also blocks the keyboard action. When nothing is found, the retry
 * button becomes an "apply to open" link to ApplyOpenCircleActivity.
 */
package com.dortetix.xiangread.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.circle.adapter.CircleSeachAdapter;
import com.dortetix.xiangread.circle.entity.Circle;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.search.SearchEditText;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleSearchActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.title_bar)
    LinearLayout titleBar;
    @BindView(R.id.title_bar_back)
    ImageView titleBarBack;
    @BindView(R.id.search_edit)
    SearchEditText searchEdit;
    @BindView(R.id.search_btn)
    ImageView searchBtn;
    @BindView(R.id.search_list)
    PullToRefreshListView searchList;
    @BindView(R.id.loading)
    ImageView loading;
    @BindView(R.id.net_error)
    LinearLayout netError;
    @BindView(R.id.error_info)
    TextView errorInfo;
    @BindView(R.id.retry)
    Button retry;

    // 搜索结果
    private List<Circle> mData;
    private CircleSeachAdapter mAdapter;
    /**
     * This is the next page to request: it is set to 1 by each new search and advanced only after
     * a page with results arrives.
     */
    private int pageIndex;// 分页-当前页码
    private int pageSize;// 分页-每页行数
    /**
     * totalPageCount is derived from totalCount on each successful response and limits both
     * pull-up and the list's refresh mode.
     */
    private int totalPageCount, totalCount;// 分页-总页数,总行数
    private String searchStr;// 搜索条件
    /**
     * Set to 1 in initData and sent unchanged with every request.
     */
    private int sort;// 搜索条件-排序

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_search;
    }

    @Override
    public void initData() {
        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            titleBarBack.setImageResource(R.drawable.back_gray);
            searchBtn.setImageResource(R.drawable.search_icon_gray);
        } else {// 深色系
            titleBarBack.setImageResource(R.drawable.back_white);
            searchBtn.setImageResource(R.drawable.search_icon_white);
        }

        // 初始化
        searchList.setMode(Mode.PULL_FROM_END);
        // Before any search, the empty-state panel shows a prompt inviting the user to search.
        netError.setVisibility(View.VISIBLE);
        errorInfo.setText("试着搜搜看(～￣▽￣)～");
        sort = 1;
        pageSize = 20;
        mData = new ArrayList<>();

        // This local variable hides the field of the same name. The field is filled only when the
        // click handler reads the edit box that this code pre-fills.
        String searchStr = getIntent().getStringExtra("searchStr");
        if (searchStr != null && !searchStr.trim().isEmpty()) {
            searchEdit.setText(searchStr);
            searchBtn.callOnClick();
        }
    }

    @Override
    public void setListener() {
        retry.setOnClickListener(this);
        titleBarBack.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        // 搜索列表点击
        searchList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of mData, so a tap at position 1 opens
                // mData.get(0); "from" is sent as 2.
                Circle cle = mData.get(position - 1);
                Intent intent = new Intent(mContext, CircleDetailActivity.class);
                intent.putExtra("gid", cle.id);
                intent.putExtra("from", 2);
                startActivity(intent);
            }
        });

        // 搜索框点击监听
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A disabled button means a search is still running, so the action is consumed
                    // without starting a second request.
                    if (!searchBtn.isEnabled()) {
                        return true;
                    }
                    pageIndex = 1;
                    // 收起键盘
                    hideSoftInput();
                    // 搜索
                    searchStr = searchEdit.getText().toString().trim();
                    // 禁用搜索按钮
                    searchBtn.setEnabled(false);
                    getSearchData();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // 搜索列表刷新监听
        searchList.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once every page is loaded (for example total 45 with page size 20 gives 3 pages,
                // and pageIndex becomes 4), pull-up only ends the refresh and says there is no
                // more data.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (pageIndex > totalPageCount) {
                            searchList.onRefreshComplete();
                            ToastUtil.showToast("没有更多数据啦");
                        } else {
                            getSearchData();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.title_bar_back:
                finish();
                break;
            case R.id.search_btn:
                pageIndex = 1;
                // 收起键盘
                hideSoftInput();
                // 搜索
                searchStr = searchEdit.getText().toString().trim();
                // 禁用搜索按钮
                searchBtn.setEnabled(false);
                getSearchData();
                break;
            case R.id.retry:
                // The retry button is reused here as "apply to open", passing the current trimmed
                // text as the circle name.
                Intent intent = new Intent(mContext,ApplyOpenCircleActivity.class);
                intent.putExtra("name",searchEdit.getText().toString().trim());
                startActivity(intent);
                break;
        }
    }

    /** 隐藏软键盘 */
    private void hideSoftInput() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to use, so the keyboard is left alone.
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 搜索圈子
    public void getSearchData() {
        // Only a new search (page 1) resets the screen; a pull-up page request skips this block
        // and appends to the current rows.
        if (pageIndex==1){
            retry.setVisibility(View.GONE);
            // 搜索条件为空判断
            if (searchStr.isEmpty()) {
                loading.setVisibility(View.GONE);
                SystemUtils.stopLoadAnim(loading);
                ToastUtil.showToast("搜索内容为空,请输入搜索内容");
                searchBtn.setEnabled(true);
                searchList.setVisibility(View.GONE);
                netError.setVisibility(View.VISIBLE);
                errorInfo.setText("试着搜搜看(～￣▽￣)～");
                return;
            }
            // 初始化UI
            searchList.setMode(Mode.PULL_FROM_END);
            // Old results are cleared before the request, so they do not stay visible while the
            // new search loads.
            mData.clear();// 当前页为1时,清除原来的数据
            refreshAdapter();
            netError.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            SystemUtils.startLoadAnim(loading);
        }
        RequestInterface.getSearchCircle(searchStr, sort, pageIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The button, the refresh state and the spinner are restored first, so they
                // recover whatever the response contains.
                searchBtn.setEnabled(true);
                searchList.onRefreshComplete();
                loading.setVisibility(View.GONE);
                try {
                    String ServerNo = CommonJsonUtil.getString(jsonObject, "ServerNo");
                    if ("SN000".equals(ServerNo)) {
                        JSONObject json = CommonJsonUtil.getJSONObject(jsonObject, "ResultData");
                        totalCount = CommonJsonUtil.getInt(json, "total");
                        // Rounds up: a total of 45 with 20 per page gives 2 with a remainder of 5,
                        // so 3 pages; a total of 40 gives exactly 2.
                        totalPageCount = (totalCount % pageSize > 0) ? (totalCount / pageSize + 1) : (totalCount / pageSize);
                        // A total of zero or less hides the list and shows the apply-to-open panel
                        // in its place.
                        if (totalCount <= 0) {
                            netError.setVisibility(View.VISIBLE);
                            retry.setVisibility(View.VISIBLE);
                            retry.setText("申请开通");
                            errorInfo.setGravity(Gravity.CENTER_HORIZONTAL);
                            errorInfo.setText("没有找到相关圈子，点击申请开通");
                            searchList.setVisibility(View.GONE);
                        } else {
                            if (pageIndex == 1)
                                mData.clear();// 第一页数据,清除原来数据
                            searchList.setVisibility(View.VISIBLE);
                            netError.setVisibility(View.GONE);
                            JSONArray array = CommonJsonUtil.getJSONArray(json, "groupList");
                            for (int i = 0; i < array.length(); i++) {
                                // A malformed array entry throws JSONException, which skips the
                                // rest of the page and the adapter refresh.
                                Circle entity = CircleUtil.createCircle(array.getJSONObject(i));
                                mData.add(entity);
                            }
                            refreshAdapter();// 刷新列表
                            // pageIndex only advances after the page is added; once it passes
                            // totalPageCount, pull-up is turned off for this search.
                            pageIndex++;
                            if (pageIndex > totalPageCount) {
                                searchList.setMode(Mode.DISABLED);
                            }
                        }
                    } else {
                        NetUtil.getErrorMassage(mContext, ServerNo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                searchBtn.setEnabled(true);
                // 首页加载失败时显示网络错误界面
                if (pageIndex == 1) {
                    loading.setVisibility(View.GONE);
                    netError.setVisibility(View.VISIBLE);
                    errorInfo.setText("连接中断，信号君去哪儿了?");
                }
                ToastUtil.showToast("加载失败，请检查网络状态");
                searchList.onRefreshComplete();
            }
        });
    }

    /** 刷新适配器 */
    private void refreshAdapter() {
        // The adapter is created once, on the first refresh, around the shared mData list; after
        // that it is only notified of changes.
        if (mAdapter == null) {
            mAdapter = new CircleSeachAdapter(mContext, mData);
            searchList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The highlight text is read from the edit box at each refresh, not from the stored query.
        mAdapter.setSearchStr(searchEdit.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        // Cancels any search requests still queued under the "getSearchCircle" tag when the screen
        // is destroyed.
        X5Read.getRequestQuene().cancelAll("getSearchCircle");
        super.onDestroy();
    }
}
