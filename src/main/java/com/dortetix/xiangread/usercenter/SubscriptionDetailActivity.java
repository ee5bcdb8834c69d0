/*
 * Shows a paged list of records for one article, whose id arrives in the "articleid" intent extra,
 * using RequestInterface.subscriptionDetail with pages of 20. initData applies the theme, wraps
 * the shared mData list in the adapter, starts the load animation and requests page 1. A pull-down
 * sets isRefresh and resets paging so the next response replaces the list. A pull-up sets isLoad
 * and asks for the next page only while pageIndex is not past maxPage. Each successful response
 * appends or replaces rows, uses the first row's title as the screen title and advances pageIndex.
 * Certain server codes also send the user to the login screen.
 */
package com.dortetix.xiangread.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.usercenter.adapter.SubscriptionDetailAdapter;
import com.dortetix.xiangread.usercenter.entity.RecordInfo;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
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
 * 订阅详情
 */

public class SubscriptionDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{

    /**
     * These six fields are filled by SubscriptionDetailActivity_ViewBinding and must exist before
     * initData and setListener use them.
     */
    TextView titleBarTitle;
    RelativeLayout titleBar;
    ImageView titleBarBack;
    TextView titleBarRule;
    PullToRefreshListView mListView;
    LinearLayout mNetError;

    /**
     * Tag for the log lines written by this activity.
     */
    private final  String TAG="FunsActivity";


    private SubscriptionDetailAdapter mAdapter;
    private List<RecordInfo> mData;
    /**
     * pageIndex is the next page to request, starting at 1; maxPage 0 means the page count is not
     * yet known and is computed from the next successful response.
     */
    private int pageIndex=1,pageSize=20,maxPage;
    /**
     * Set only by the pull gestures, so the response handlers know a refresh indicator is open and
     * must be closed.
     */
    private boolean isRefresh,isLoad;
    private ImageView load;
    private String articleId;//订阅详情ID

    @Override
    public void initData() {

        // The id is passed unchanged to every request, including a null value when the extra is
        // absent.
        articleId = getIntent().getStringExtra("articleid");

        titleBar.setBackgroundColor(theme.color);
        if(theme.themeid==0){
            titleBarBack.setImageResource(R.drawable.back_gray);
            titleBarTitle.setTextColor(Color.parseColor("#8a8a8a"));
        }else{
            titleBarBack.setImageResource(R.drawable.back_white);
            titleBarTitle.setTextColor(Color.WHITE);
        }
        // The load animation view is not in the binding and is looked up directly in the content
        // view.
        load = (ImageView) findViewById(R.id.load);
        titleBarRule.setVisibility(View.GONE);

        // BOTH enables pull-down to reload and pull-up to fetch more.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setShowIndicator(false);
        mData=new ArrayList<>();
        mAdapter=new SubscriptionDetailAdapter(mContext,mData);
        mListView.setAdapter(mAdapter);
        // The list stays hidden behind the load animation until the first page has arrived.
        mListView.setVisibility(View.GONE);
        SystemUtils.startLoadAnim(load);
        requestData();
    }


    @Override
    public void setListener() {
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mListView.setOnRefreshListener(this);

    }


    private void requestData(){
        RequestInterface.subscriptionDetail(articleId,pageIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String serverNo = response.getString("ServerNo");
                    if(serverNo.equals("SN000")){
                        JSONObject object = response.getJSONObject("ResultData");
                        // The page count is computed once per refresh cycle; for example nums 45
                        // gives 45/20 = 2 with remainder 5, so maxPage is 3, while nums 40 gives
                        // exactly 2. With nums 0 maxPage stays 0, and the next pull-up then fails
                        // the pageIndex <= maxPage check.
                        if(maxPage==0){
                            int nums = object.getInt("nums");
                            if(nums%pageSize==0){
                                maxPage=nums/pageSize;
                            }else{
                                maxPage=nums/pageSize+1;
                            }
                        }

                        JSONArray jsonArray = object.getJSONArray("recordList");
                        List<RecordInfo> infos = new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            RecordInfo info = new RecordInfo();
                            info.title = jObj.getString("title");
                            info.chapterTitle = jObj.getString("chapterTitle");
                            info.totalMoney = jObj.getInt("money");
                            info.addtime = jObj.getString("addtime");
                            infos.add(info);
                        }

                        // All rows are parsed before the list is cleared, so a JSON error in any
                        // record leaves the rows already on screen untouched.
                        if(isRefresh)
                            mData.clear();
                        mData.addAll(infos);
                        if(!mData.isEmpty())
                            titleBarTitle.setText(mData.get(0).title);
                        // Only the first load, not a pull-down refresh, needs the animation
                        // stopped and the list revealed, because a refresh runs with the list
                        // already visible.
                        if(pageIndex==1&&!isRefresh) {
                            SystemUtils.stopLoadAnim(load);
                            mListView.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();

                        if(isRefresh||isLoad){
                            isRefresh=false;
                            isLoad=false;
                            mListView.onRefreshComplete();
                        }
                        // Advanced only on success, so a failed page is requested again on the
                        // next pull-up.
                        pageIndex++;
                    }else{
                        // The list is shown and any open pull indicator is closed even though no
                        // rows were added.
                        NetUtil.getErrorMassage(mContext,serverNo);
                        finishLoading();
                        // These four codes replace this screen with the login activity; the
                        // "backfrom" extra is sent as false.
                        if(serverNo.equals("SN004")||serverNo.equals("SN005")||serverNo.equals("SN006")||serverNo.equals("SN009")){
                            Intent intent = new Intent(mContext, UserLoginActivity.class);
                            intent.putExtra("backfrom", false);
                            startActivity(intent);
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    LogUtils.i(TAG,"订阅详情json异常"+e.getMessage());
                    finishLoading();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i(TAG,"请求订阅详情数据失败");
                // On a network failure the error view takes the list's place and the load
                // animation stops.
                mNetError.setVisibility(View.VISIBLE);
                SystemUtils.stopLoadAnim(load);
                mListView.setVisibility(View.GONE);
            }
        });
    }



    /**
     * Used on the error paths so the screen never stays stuck on the spinner; the pull indicator
     * is closed only when a gesture opened it.
     */
    private void finishLoading(){
        SystemUtils.stopLoadAnim(load);
        mListView.setVisibility(View.VISIBLE);
        if(isRefresh||isLoad){
            isRefresh=false;
            isLoad=false;
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh=true;
        // Resetting maxPage makes the reloaded first page recompute the count, so records added or
        // removed on the server change the paging.
        maxPage=0;
        pageIndex=1;
        // Mode is set back to BOTH so pull-up works again after a refresh; the out-of-pages branch
        // below passes PULL_FROM_START to CommonUtil.overMax.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With maxPage 3, pages 1 to 3 load and pageIndex becomes 4, so the fourth pull-up goes to
        // the else branch.
        if(pageIndex<=maxPage){
            isLoad=true;
            requestData();
        }else{
            CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }


    @Override
    public int getLayoutId() {
        // The layout is activity_funs; its ids must match those used in
        // SubscriptionDetailActivity_ViewBinding.
        return R.layout.activity_funs;
    }
}
