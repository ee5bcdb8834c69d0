/*
 * Lists the user's subscription records in pages of 20 from RequestInterface.subscriptionRecord;
 * tapping a row opens SubscriptionDetailActivity with that record's articleid. Paging works
 * through pageIndex, maxPage and the isRefresh and isLoad flags: a pull-down resets to page 1 and
 * replaces the list, a pull-up appends the next page while one remains. A zero count or the SN040
 * code shows noContentView. A network failure during the first load shows the error view, and
 * during a pull it only closes the indicator. Every response stops the load animation before it is
 * parsed.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.usercenter.adapter.SubscriptRecordAdapter;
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

public class SubscriptionRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    View titleBar;
    ImageView titleBarBack;
    TextView titleText;
    PullToRefreshListView mListView;
    LinearLayout hasSub;
    LinearLayout noContentView;
    LinearLayout mNetError;
    ImageView loadContent;

    private SubscriptRecordAdapter mAdapter;
    private List<RecordInfo> mData;
    /**
     * pageIndex is set to 1 in initData and is the next page to request; maxPage 0 means the total
     * is not yet known.
     */
    private int pageIndex,pageSize=20,maxPage;
    private boolean isRefresh,isLoad;

    @Override
    public void initData() {
        titleBar.setBackgroundColor(theme.color);
        if(theme.themeid==0){
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleText.setTextColor(Color.parseColor("#8a8a8a"));
        }else{
            titleBarBack.setImageResource(R.drawable.back_white);
            titleText.setTextColor(Color.WHITE);
        }
        titleText.setText("订阅记录");
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setShowIndicator(false);
        pageIndex=1;
        mData = new ArrayList<>();
        mAdapter = new SubscriptRecordAdapter(mContext,mData);
        mListView.setAdapter(mAdapter);
        // The record container stays hidden until page 1 arrives.
        hasSub.setVisibility(View.GONE);
        SystemUtils.startLoadAnim(loadContent);
        requestData();
    }

    @Override
    public void setListener() {
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Click positions count the list's header views, so the header count is
                // subtracted; with one header, position 1 maps to mData index 0 and position 0 is
                // ignored.
                int headerSize = mListView.getRefreshableView().getHeaderViewsCount();
                int footerSize = mListView.getRefreshableView().getFooterViewsCount();
                // Positions beyond the loaded rows, such as footers, open nothing.
                if (position >= headerSize && position < mData.size() + headerSize) {
                    Intent intent =new Intent(mContext,SubscriptionDetailActivity.class);
                    intent.putExtra("articleid",mData.get(position-headerSize).articleid);
                    startActivity(intent);
                }
            }
        });
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void requestData(){
        RequestInterface.subscriptionRecord(pageIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stopped for every reply, whatever it contains, before parsing begins.
                SystemUtils.stopLoadAnim(loadContent);
                try {
                    String serverNo = response.getString("ServerNo");
                    if(serverNo.equals("SN000")){
                        JSONObject object = response.getJSONObject("ResultData");
                        int nums = object.getInt("nums");
                        // An empty result clears old rows only on a pull-down; on the first load
                        // there is nothing to clear. Either way the empty view is shown.
                        if(nums==0){
                            if(isRefresh){
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            finishRefresh();
                            noContentView.setVisibility(View.VISIBLE);
                        }else{
                            // Computed once per refresh cycle: nums 41 gives 41/20 = 2 with
                            // remainder 1, so maxPage is 3.
                            if(maxPage==0){
                                if(nums%pageSize==0){
                                    maxPage=nums/pageSize;
                                }else{
                                    maxPage=nums/pageSize+1;
                                }
                            }

                            // The list is cleared before parsing, so a JSON error partway through
                            // leaves only the rows read so far.
                            if(isRefresh)
                                mData.clear();
                            JSONArray jsonArray = object.getJSONArray("recordList");
                            for(int i=0;i<jsonArray.length();i++){
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                RecordInfo info = new RecordInfo();
                                info.addtime = jObj.getString("addtime");
                                info.articleid = jObj.getString("articleid");
                                info.title = jObj.getString("title");
                                info.count = jObj.getInt("count");
                                info.totalMoney = jObj.getInt("totalMoney");
                                mData.add(info);
                            }

                            mAdapter.notifyDataSetChanged();
                            // Page 1 also arrives after a pull-down, so the container is shown
                            // again then.
                            if(pageIndex==1)
                                hasSub.setVisibility(View.VISIBLE);
                            if(isRefresh||isLoad){
                                isRefresh=false;
                                isLoad=false;
                                mListView.onRefreshComplete();
                            }
                            // Advanced only after a successful page, so a failed page is fetched
                            // again on the next pull-up.
                            pageIndex++;

                        }

                    }else if(serverNo.equals("SN040")){//暂无订阅记录
                        // Handled like a zero count: clear on refresh, close the indicator and
                        // show the empty view.
                        if(isRefresh){
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        finishRefresh();
                        noContentView.setVisibility(View.VISIBLE);
                    }else{
                        // Any other code closes the indicator and shows the server message while
                        // keeping the current rows.
                        finishRefresh();
                        NetUtil.getErrorMassage(mContext,serverNo);
                    }

                } catch (JSONException e) {
                    LogUtils.i("dhj","订阅记录json异常"+e.getMessage());
                    // Rows added before the failing entry are already in mData, so the adapter is
                    // notified to show them.
                    mAdapter.notifyDataSetChanged();
                    finishRefresh();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i("dhj","订阅记录请求失败"+error.getMessage());
                // A failed user pull only closes the refresh indicator and keeps the list.
                if(isRefresh||isLoad){
                    finishRefresh();
                    SystemUtils.stopLoadAnim(loadContent);
                    return;
                }
                // On a network failure during the initial load the error view replaces both the
                // list and the empty view.
                mNetError.setVisibility(View.VISIBLE);
                SystemUtils.stopLoadAnim(loadContent);
                mListView.setVisibility(View.GONE);
                noContentView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Closes the pull indicator and resets both flags only when a gesture opened it; on the first
     * load there is nothing to close.
     */
    private void finishRefresh(){
        if(isRefresh||isLoad){
            isRefresh=false;
            isLoad=false;
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh=true;
        // Resetting maxPage lets the reloaded first page recompute the page count from the new
        // total.
        maxPage=0;
        pageIndex=1;
        // Restores BOTH so pull-up works again after the out-of-pages branch passed
        // PULL_FROM_START to CommonUtil.overMax.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With maxPage 2, the pull-up after page 2 sees pageIndex 3 and requests nothing more.
        if(pageIndex<=maxPage){
            isLoad=true;
            requestData();
        }else{
            CommonUtil.overMax(mContext,mListView, PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    @Override
    public int getLayoutId() {
        // Its layout must contain every view this activity uses, including the list, the empty
        // view, the error view and the load animation.
        return R.layout.activity_subscription_record;
    }
}
