/*
 * Shows a pull-to-refresh, paged list of topics and keeps it in step with topic management
 * broadcasts. initView must run before initData, which creates the adapter over datas, shows the
 * loading animation, sends the first requestTopic and registers a receiver for the
 * "app.module.topic.manage" action. The pull-down and pull-up listeners share isRefresh, isLoad,
 * index and max with requestTopic's callbacks: pull-down resets paging so the next success
 * replaces the rows, and pull-up fetches the next page while index is within max. Item clicks open
 * TopicDetailActivity, and onDestroy unregisters the receiver and cancels tagged requests.
 */
package com.dortetix.xiangread.xiangguo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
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

public class ChooseTopicFragment extends BaseLazyFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = ChooseTopicFragment.class.getSimpleName();
	private PullToRefreshListView listview;
	private ImageView load;
	private LinearLayout net_error;//网络异常
	private Button retry;//重试按钮
	
	private List<Topic> datas;
	private XianguoListAdapter adapter;
	private boolean isRefresh;//了解当前是否为下拉刷新，若是，成功之后原有数据需要清空
	private boolean isLoad;//上拉加载标记
	private int index = 1;//分页请求参数index
	private final int PAGE_SIZE = 20;//分页请求参数	pageSize
	private int max;//分页最大页数
	/**
	 * Set only once initData has registered the receiver, so onDestroy never unregisters a
	 * receiver that was never registered, which Android rejects with an exception.
	 */
	private boolean hasRegisted;
	private TopicManageReceiver receiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
	}
	@Override
	protected void onFragmentFirstVisible() {
		super.onFragmentFirstVisible();
		initData();
	}

	public View initView(){
		View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_choose_comment, null);
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		net_error = (LinearLayout) view.findViewById(R.id.net_error);
		retry = (Button) net_error.findViewById(R.id.retry);
		load = (ImageView) view.findViewById(R.id.load);
		listview.setOnItemClickListener(this);
		listview.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		listview.getRefreshableView().setFocusable(false);
		
		retry.setVisibility(View.VISIBLE);
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reissues the request with the current index and both pull flags cleared,
				// so the callbacks treat it like the first load and show the error panel again if
				// it fails.
				SystemUtils.startLoadAnim(load);
				net_error.setVisibility(View.GONE);
				requestTopic();
			}
		});
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				index = 1;//分页参数复位
				max = 0;//最大页数复位
				requestTopic();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// index is the next page to fetch, so after the last page it exceeds max and the
				// end-of-list case goes to CommonUtil.overMax instead of sending a request.
				if(index <= max){
					isLoad = true;
					requestTopic();
				}else{
					CommonUtil.overMax(mContext, listview,null);
				}
			}
		});
		
		return view;
	}
	public void initData(){
		datas = new ArrayList<Topic>();
		adapter = new XianguoListAdapter(mContext, datas);
		listview.setAdapter(adapter);
		
		SystemUtils.startLoadAnim(load);
		listview.setVisibility(View.GONE);
		requestTopic();
		receiver = new TopicManageReceiver();
		mContext.registerReceiver(receiver, new IntentFilter("app.module.topic.manage"));
		hasRegisted = true;
	}
	/**
	 * 获取所有书评
	 */
	private void requestTopic(){
		RequestInterface.getChooseList(0, index, PAGE_SIZE, 0, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The animation is stopped before parsing, so it also ends when the response is
				// malformed.
				if(load.getVisibility() == View.VISIBLE){
					SystemUtils.stopLoadAnim(load);
				}
				try {
					String serverNo = CommonJsonUtil.getString(response, "ServerNo");
					if(serverNo.equals("SN000")){
						JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
						if(max == 0){
							int total = CommonJsonUtil.getInt(resultData, "total");
							max = total % PAGE_SIZE == 0 ? total / PAGE_SIZE : total / PAGE_SIZE + 1;
							// Pull-up is enabled only when there is more than one page, e.g. total
							// 25 gives max 2 and turns on BOTH, while total 20 gives max 1 and
							// leaves the mode unchanged.
							if(max > 1){
								listview.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}
						if(isRefresh){
							datas.clear();
						}
						JSONArray recommendList = CommonJsonUtil.getJSONArray(resultData, "recommendList");
						for(int i = 0; i < recommendList.length(); i++){
							datas.add(CircleUtil.createTopic(recommendList.getJSONObject(i)));
						}
						adapter.notifyDataSetChanged();
						// The pull indicator is ended only when a pull started this request; the
						// initial and retry loads never showed it.
						if(isRefresh || isLoad){
							listview.onRefreshComplete();
							isRefresh = false;
							isLoad = false;
						}
						if(listview.getVisibility() == View.GONE){
							listview.setVisibility(View.VISIBLE);
						}
						index++;
					}else{
						NetUtil.getErrorMassage(mContext, serverNo);
						// A server error during a pull only ends the indicator and keeps the
						// current rows, while the same error on the first load shows the error
						// panel with its retry button.
						if(isRefresh || isLoad){
							listview.onRefreshComplete();
							isRefresh = false;
							isLoad = false;
						}else{
							net_error.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					// Malformed data shows a toast and logs the message; index is not advanced, so
					// the same page is requested next time.
					ToastUtil.showToast("\u670d\u52a1\u5668\u6570\u636e\u5f02\u5e38");
					LogUtils.e(TAG, e.getMessage());
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure during a pull keeps the current rows and only shows a toast,
				// while a failure on the first load or a retry stops the animation and shows the
				// error panel.
				if(isRefresh || isLoad){
					ToastUtil.showToast("\u7f51\u7edc\u5f02\u5e38");
					listview.onRefreshComplete();
					isRefresh = false;
					isLoad = false;
				}else {
					if(load.getVisibility() == View.VISIBLE){
						SystemUtils.stopLoadAnim(load);
					}
					net_error.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(datas.size() == 0){//pulltorefresh listview如果不是markmode，head和foot会一直看到
			return;
		}
		// The list's position counts header views, so with one header, position 1 maps to
		// datas[0], and positions on the header or after the last row (the footer) are ignored.
		int headViewCount = listview.getRefreshableView().getHeaderViewsCount();
		// 只处理数据项，忽略头部和尾部视图
		if(position < headViewCount || position >= datas.size() + headViewCount){
			return;
		}
		Topic topic = datas.get(position - headViewCount);
		Intent intent = new Intent();
		intent.setClass(mContext, TopicDetailActivity.class);
		intent.putExtra("sort", topic.sort);
		intent.putExtra("tid", topic._id);
		if(topic.sort == 1){//书评
			intent.putExtra("gid", topic.gid);
			intent.putExtra("entrence", true);
		}else{//求书(userid为发起人id)
			intent.putExtra("uid", topic.userid);
		}
		startActivity(intent);
	}
	public void scrollToFirst(){
		// Selects position 0 of the inner ListView, so the list jumps back to its top.
		listview.getRefreshableView().setSelection(0);
	}
	@Override
	public void onDestroy() {
		if(hasRegisted){
			mContext.unregisterReceiver(receiver);
			hasRegisted = false;
		}
		//取消请求
		X5Read.getRequestQuene().cancelAll("getChooseList");
		// Volley drops every queued request carrying these tags, so no response callback touches
		// the views after the fragment is gone.
		X5Read.getRequestQuene().cancelAll("topicManage");
		super.onDestroy();
	}

	/**
	 * Applies a broadcast management action to the matching loaded topic, so the list changes
	 * without a reload.
	 */
	private class TopicManageReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("app.module.topic.manage".equals(intent.getAction())){
				// Missing extras read as 0, and tid 0 only matches a topic whose _id is 0.
				int pid = intent.getIntExtra("pid", 0);//管理id：书单id、用户id
				int tid = intent.getIntExtra("tid", 0);//管理id：书评id、求书id
				int deal = intent.getIntExtra("deal", 0);//功能
				for(int i = 0; i < datas.size(); i++){
					Topic topic = datas.get(i);
					if(topic._id == tid){
						// The pid must match either the topic's gid or its userid compared as a
						// string, e.g. pid 12 matches gid 12 or userid "12".
						if(topic.gid == pid || topic.userid.equals(pid + "")){
							if(deal == 7){//删除
								datas.remove(i);
							}else if(deal == 3){//加精
								topic.isfine = 1;
							}else if(deal == 4){//取消加精
								topic.isfine = 0;
							}
							adapter.notifyDataSetChanged();
							// Only the first match is changed; the break also stops the loop right
							// after datas.remove(i), before the loop can go on over the shifted
							// list.
							break;
						}
					}
				}
			}
		}
	}
}
