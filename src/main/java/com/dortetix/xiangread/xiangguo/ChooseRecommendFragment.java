/*
 * Shows a paged list of recommended topics in a plain ListView, loading the first page only when
 * the fragment first becomes visible. initView must run before initData, because initData attaches
 * an adapter over the shared datas list, starts the loading animation with the list hidden, and
 * then calls requestRecommend. Each successful response appends the parsed topics, reveals the
 * list and advances index. onRefresh resets paging so the next success replaces the rows, and
 * onLoadMore asks for another page only while index has not passed max.
 */
package com.dortetix.xiangread.xiangguo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.circle.entity.Topic;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.xiangguo.adapter.XianguoListAdapter;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseRecommendFragment extends BaseLazyFragment {
	private ListView listview;
	private ImageView load;
	private LinearLayout net_error;
	
	private List<Topic> datas;
	private XianguoListAdapter adapter;
	private boolean isRefresh;//了解当前是否为下拉刷新，若是，成功之后原有数据需要清空
	private boolean isLoad;//上拉加载标记
	private int index = 1;//分页请求参数index
	private final int PAGE_SIZE = 20;//分页请求参数	pageSize
	/**
	 * Zero means "not yet known": it is recomputed from the first successful response after
	 * creation or after onRefresh.
	 */
	private int max;//分页最大页数
	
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
		listview = (ListView) view.findViewById(R.id.listview);
		net_error = (LinearLayout) view.findViewById(R.id.net_error);
		load = (ImageView) view.findViewById(R.id.load);
		return view;
	}
	public void initData(){
		datas = new ArrayList<Topic>();
		adapter = new XianguoListAdapter(mContext, datas);
		listview.setAdapter(adapter);
		
		SystemUtils.startLoadAnim(load);
		// The list stays hidden until a page arrives, and the error callback uses its GONE state
		// to tell that nothing has loaded yet.
		listview.setVisibility(View.GONE);
		requestRecommend();
	}
	/**
	 * 获取推荐书评
	 */
	private void requestRecommend(){
		RequestInterface.getChooseList(0, index, PAGE_SIZE, 0, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(load.getVisibility() == View.VISIBLE){
						SystemUtils.stopLoadAnim(load);
					}
					String serverNo = CommonJsonUtil.getString(response, "ServerNo");
					if(serverNo.equals("SN000")){
						JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
						if(max == 0){
							int total = CommonJsonUtil.getInt(resultData, "total");
							// Ceiling division of total by PAGE_SIZE, e.g. total 45 gives 45 / 20
							// = 2 plus 1 for the remainder of 5, so max = 3; total 40 gives
							// exactly 2; total 0 gives 0.
							max = total % PAGE_SIZE == 0 ? total / PAGE_SIZE : total / PAGE_SIZE + 1;
						}
						// Old rows are cleared only after a successful refresh response, so a
						// failed refresh leaves the previous list on screen.
						if(isRefresh){
							datas.clear();
						}
						JSONArray recommendList = CommonJsonUtil.getJSONArray(resultData, "recommendList");
						for(int i = 0; i < recommendList.length(); i++){
							datas.add(CircleUtil.createTopic(recommendList.getJSONObject(i)));
						}
						adapter.notifyDataSetChanged();
						if(isRefresh ){
							isRefresh = false;
						}
						if(listview.getVisibility() == View.GONE){
							listview.setVisibility(View.VISIBLE);
						}
						// index moves on only after a page is added, so a failed page is asked for
						// again with the same index.
						index++;
					}else{
						NetUtil.getErrorMassage(mContext, serverNo);
					}
				} catch (JSONException e) {
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(load.getVisibility() == View.VISIBLE){
					SystemUtils.stopLoadAnim(load);
				}
				// The error panel appears only when no page has been shown yet; after that, a
				// failure leaves the existing rows in place.
				if(listview.getVisibility() == View.GONE){
					net_error.setVisibility(View.VISIBLE);
				}
				isRefresh = false;
				
			}
		});
	}
	/**
	 * Resets paging to page 1 and marks the request as a refresh, so the success callback clears
	 * datas before adding the new page.
	 */
	public void onRefresh(){
		isRefresh = true;
		index = 1;//分页参数复位
		max = 0;//最大页数复位
		requestRecommend();
	}
	public void onLoadMore(){
		// With max 3, pages 1 to 3 are requested and index 4 stops further calls; with max 0
		// (unknown or no results), nothing is requested.
		if(index <= max){
			isLoad = true;
			requestRecommend();
		}
	}
}
