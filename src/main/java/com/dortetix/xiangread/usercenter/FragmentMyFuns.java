/*
 * Shows a pull-to-refresh list of user rows for the user id in its arguments, loaded page by page
 * through RequestInterface.MyFans with type 2, with the total shown as "粉丝N人" in a list header.
 * initView builds the views and starts the spinner; it must run before initData, because initData
 * uses mListView. initData resets paging, attaches a FunsAdapter in mode 2 over mData and requests
 * page 1. requestData turns each response into the empty state, an appended page, or a server
 * error message. Pull-down restarts at page 1, and pull-up fetches the next page while pageIndex
 * is within maxPage. isRefresh and isLoad mark which gesture owns the pending request.
 */
package com.dortetix.xiangread.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
 * 我的粉丝页面
 */
public class FragmentMyFuns extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private ImageView loadContent;
    private LinearLayout noContentView;
    private TextView noTxt;
    private List<FunsData> mData;
    private PullToRefreshListView mListView;
    private FunsAdapter mAdapter;
    /**
     * 0 means the page count is not yet known: the next successful response derives it from total,
     * and pull-down and onDestroyView set it back to 0 so it is recomputed.
     */
    private int maxPage;//最大页数
    /**
     * Next page to ask for, counted from 1; it advances only after a page with rows has been
     * appended, so a failed request is retried at the same page.
     */
    private int pageIndex;//请求数据的页数
    private int pageSize=20;//每页数据行数
    private LinearLayout mNetError;// 网络异常layout
    private String userid;
    private View head;
    private TextView focusNum;
    /**
     * Set by the pull handlers and cleared, together with onRefreshComplete, by whichever response
     * or error ends that request; isRefresh also makes the arriving page replace mData rather than
     * extend it.
     */
    private boolean isRefresh,isLoad;
    /**
     * Used when the system recreates the fragment; userid then comes only from the arguments,
     * which initView reads.
     */
    public FragmentMyFuns(){

    }
    /**
     * Keeps userid in the arguments Bundle as well as in the field, so it survives recreation
     * through the no-argument constructor.
     */
    public FragmentMyFuns(String userid){
        this.userid=userid;
        Bundle bundle=new Bundle();
        bundle.putString("userid",userid);
        setArguments(bundle);
    }

    @Override
    public void initView() {
        // Read back from the arguments, which survive the fragment being recreated.
        if(getArguments()!=null){
            userid=getArguments().getString("userid");
        }
        mView = View.inflate(mContext, R.layout.fragment_my_message, null);
        noContentView=(LinearLayout)mView.findViewById(R.id.no_message);
        noTxt=(TextView)mView.findViewById(R.id.textview);
        loadContent=(ImageView)mView.findViewById(R.id.load);
        // The spinner is started here and again in initData; it is stopped on any server answer
        // and on a network error.
        SystemUtils.startLoadAnim(loadContent);
        mListView=(PullToRefreshListView) mView.findViewById(R.id.listview);
        mNetError=(LinearLayout)mView.findViewById(R.id.net_error);
        // The count header is a separate view added to the inner ListView, which shifts item
        // positions by the header count in the click handler below.
        head=View.inflate(mContext, R.layout.layout_myfuns_head, null);
        focusNum=(TextView)head.findViewById(R.id.focus_num);
        mListView.getRefreshableView().addHeaderView(head);
        // BOTH allows pull-down reload and pull-up paging; when no page is left, onPullUpToRefresh
        // passes the list to CommonUtil.overMax with PULL_FROM_START, and pull-down sets BOTH
        // again.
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
                if (position < headCount){
                }else if (position >= mData.size() + headCount + footCount){
                }else {
                    //是正常的item点击
                    startActivity(new Intent(mContext,UserDetailActivity.class).putExtra("userid", mData.get(position - headCount).userId));
                }
            }
        });
    }

    @Override
    public void initData() {
        // Paging restarts here, so a rebuilt view requests page 1 again even though pageIndex kept
        // its old value.
        pageIndex=1;
        mData=new ArrayList<FunsData>();
        // The adapter wraps mData directly, so rows change by editing mData in place and calling
        // notifyDataSetChanged.
        mAdapter=new FunsAdapter(mContext,mData,userid,2);
        mListView.setAdapter(mAdapter);
        // The list stays hidden behind the spinner until the first page arrives.
        mListView.setVisibility(View.GONE);
        SystemUtils.startLoadAnim(loadContent);
        requestData();
    }
    /**
     * The listeners run later and read pageIndex, maxPage and the flags as they are when the
     * response arrives.
     */
    private void requestData(){
        RequestInterface.MyFans(userid, 2, pageIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getString throws JSONException when ServerNo is missing; the catch below
                    // only logs it.
                    String ServerNo = response.getString("ServerNo");
                    if(ServerNo.equals("SN000")) {
                        JSONObject resultData=response.getJSONObject("ResultData");
                        SystemUtils.stopLoadAnim(loadContent);
                        int total =resultData.getInt("total");
                        // When total is 0 the header shows a zero count and the old rows are
                        // cleared.
                        if(total==0){
                            noContentView.setVisibility(View.VISIBLE);
                            noTxt.setText("还没有人翻我的牌(>﹏<。)～");
                            focusNum.setText("粉丝" + total + "人");
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                            if(isRefresh || isLoad){
                                isRefresh=false;
                                isLoad=false;
                                mListView.onRefreshComplete();
                            }

                        }else {
                            focusNum.setText("粉丝" + total + "人");
                            // The page count is the ceiling of total / pageSize, computed once per
                            // load cycle: total 40 gives 40 % 20 == 0, so maxPage is 2, while
                            // total 41 gives 41 / 20 + 1 = 3.
                            if (maxPage == 0) {
                                if (total % pageSize == 0) {
                                    maxPage = total / pageSize;
                                } else {
                                    maxPage = total / pageSize + 1;
                                }
                            }

                            // Clearing waits until the new page has arrived, so on pull-down the
                            // old rows stay visible until they are replaced.
                            if(isRefresh){
                                mData.clear();
                            }
                            JSONArray array=resultData.getJSONArray("list");
                            // Rows are parsed into a separate list and appended with one addAll,
                            // so a page whose parsing throws partway adds none of its rows to
                            // mData.
                            List<FunsData> list=new ArrayList<FunsData>();
                            for (int i=0;i<array.length();i++){
                                JSONObject temp=array.getJSONObject(i);
                                FunsData data=new FunsData();
                                data.logo=CommonJsonUtil.getString(temp,"logo");
                                // The display name prefers nickname and uses username only when
                                // the nickname key is absent.
                                if (temp.has("nickname"))
                                    data.userName = CommonJsonUtil.getString(temp, "nickname");
                                else
                                    data.userName = CommonJsonUtil.getString(temp, "username");
                                // TextUtils.isEmpty catches both null and "", so every row from
                                // this loop ends up with a non-empty display name.
                                if (TextUtils.isEmpty(data.userName))
                                    data.userName ="香网网友";
                                data.mutual=CommonJsonUtil.getInt(temp,"mutual");
                                data.userLevel=CommonJsonUtil.getInt(temp,"level");
                                data.description=CommonJsonUtil.getString(temp,"description");
                                data.userId=CommonJsonUtil.getString(temp,"userid");
                                data.isAuthor=CommonJsonUtil.getInt(temp,"is_author");
                                data.alevel=CommonJsonUtil.getInt(temp,"alevel");
                                list.add(data);
                            }
                            mData.addAll(list);
                            mAdapter.notifyDataSetChanged();
                            // Only the first page has to reveal the list hidden in initData; later
                            // pages are appended to a list already showing.
                            if(pageIndex==1){
                                mListView.setVisibility(View.VISIBLE);
                            }
                            if(isRefresh || isLoad){
                                isRefresh=false;
                                isLoad=false;
                                mListView.onRefreshComplete();
                            }
                            // With total 41 and maxPage 3, this makes pageIndex 4 after page 3, so
                            // the next pull-up stops requesting.
                            pageIndex++;
                        }
                    }
                    else {
                        // Any other server code is reported through NetUtil, and rows already
                        // loaded stay on screen.
                        NetUtil.getErrorMassage(mContext,ServerNo);
                        SystemUtils.stopLoadAnim(loadContent);
                        if(isRefresh || isLoad){
                            isRefresh=false;
                            isLoad=false;
                            mListView.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.i("dhj","我的粉丝json异常"+e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.i("dhj","请求我的粉丝失败"+error.getMessage());
                SystemUtils.stopLoadAnim(loadContent);
                // The network-error layout replaces the list only when no rows have loaded; a
                // failed refresh or load-more keeps the existing rows.
                if(mData.isEmpty()){
                    //网络有问题
                    mNetError.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    noContentView.setVisibility(View.GONE);
                }
                if(isRefresh || isLoad){
                    isRefresh=false;
                    isLoad=false;
                    mListView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // maxPage is reset so the next view recomputes the page count; initData later restores
        // pageIndex and builds a new adapter.
        mAdapter=null;
        maxPage=0;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancels requests still queued under the "MyFans" tag; FragmentMyFocus cancels the same
        // tag, so destroying either fragment also drops the other's pending requests.
        X5Read.getRequestQuene().cancelAll("MyFans");
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down restarts at page 1 with maxPage 0, so total is read again and the arriving
        // page replaces mData.
        isRefresh=true;
        maxPage=0;
        pageIndex=1;
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex is already the next unrequested page; with maxPage still 0 after an empty
        // result, a pull-up always takes the else branch.
        if (pageIndex <= maxPage) {
            isLoad=true;
            requestData();
        } else {
            CommonUtil.overMax(mContext,mListView,PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }
}
