/*
 * Shows the user's recharge history as a paged pull-to-refresh list loaded from the server.
 * initData styles the title from the theme, attaches an empty adapter and requests page 1 while a
 * loading animation plays. The response handler parses each record into mData and advances
 * pageIndex. Pulling down resets paging and replaces the rows, while pulling up fetches the next
 * page until maxPage is reached. The isRefresh and isLoad flags tell the handler which gesture is
 * pending, so the pull indicator can be closed.
 */
package com.dortetix.xiangread.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.pay.PayWebActivity;
import com.dortetix.xiangread.usercenter.adapter.RechargeRecordAdapter;
import com.dortetix.xiangread.usercenter.entity.RechargeInfo;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.view.MagnetTextView;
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

public class ChargeRecordActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * The view fields are package-private so ChargeRecordActivity_ViewBinding can assign them.
	 */
	View titleBar;

	ImageView titleBarBack;

	TextView titleText;
	
	LinearLayout noRecord;
	
	MagnetTextView doCharge;
	
	PullToRefreshListView mListView;

	ImageView loadContent;
	
	LinearLayout mNetError;
	
	/**
	 * Next page to request, starting at 1; it moves up by one after each successful non-empty
	 * page.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;// 每页加载条数
	/**
	 * Zero means unknown; it is computed from the first successful response and reset on
	 * pull-down.
	 */
	private int maxPage;// 最大页码

	private boolean isRefresh, isLoad;

	private List<RechargeInfo> mData;
	private RechargeRecordAdapter mAdapter;
	
	@Override
	public void initData() {
		titleBar.setBackgroundColor(theme.color);
		// Theme id 0 gets the gray back arrow and gray title text; any other theme gets white
		// ones.
		if (theme.themeid == 0) {
			titleBarBack.setImageResource(R.drawable.back_gray);
			titleText.setTextColor(Color.parseColor("#8a8a8a"));
		} else {
			titleBarBack.setImageResource(R.drawable.back_white);
			titleText.setTextColor(Color.WHITE);
		}
		titleText.setText("充值记录");
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setShowIndicator(false);
		mData = new ArrayList<RechargeInfo>();
		mAdapter = new RechargeRecordAdapter(mContext, mData);
		mListView.setAdapter(mAdapter);
		
		// The list stays hidden until the first page arrives, so only the loading animation shows.
		mListView.setVisibility(View.GONE);
		SystemUtils.startLoadAnim(loadContent);
		requestData();
	}

	@Override
	public void setListener() {
		mListView.setOnRefreshListener(this);
		titleBarBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		doCharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() closes this screen after opening the payment page, so this list is not
				// left underneath it.
				Intent it = new Intent(mContext,PayWebActivity.class);
				startActivity(it);
				finish();
			}
		});
	}

	private void requestData() {
		RequestInterface.rechargeRecord(pageIndex, pageSize,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						SystemUtils.stopLoadAnim(loadContent);
						try {
							String serverNo = response.getString("ServerNo");
							if (serverNo.equals("SN000")) {
								JSONObject resultData = response.getJSONObject("ResultData");
								int nums = resultData.getInt("nums");
								// A total of zero shows the empty view and leaves the list as it
								// is.
								if (nums==0) {
									noRecord.setVisibility(View.VISIBLE);
								}else {
									if (maxPage == 0) {
										// Ceiling division of the total by the page size: 45
										// records at 20 per page gives 45 % 20 = 5, so 45 / 20 + 1
										// = 3 pages.
										maxPage = (nums % pageSize) == 0 ? (nums / pageSize) : (nums / pageSize + 1);
									}
									// On pull-down the old rows are dropped before the fresh page
									// 1 is appended, so records are not shown twice.
									if (isRefresh) {
										mData.clear();
									}
									JSONArray infoArr = resultData.getJSONArray("recordList");
									for (int i = 0; i < infoArr.length(); i++) {
										final JSONObject obj = infoArr.getJSONObject(i);
										RechargeInfo info = new RechargeInfo();
										info.addtime = CommonJsonUtil.getString(obj,"addtime");
										info.status = CommonJsonUtil.getInt(obj,"status");
										info.money = CommonJsonUtil.getInt(obj,"money");
										info.channel = CommonJsonUtil.getInt(obj,"channel");
										info.channel_type = CommonJsonUtil.getInt(obj,"channel_type");
										info.rmb = CommonJsonUtil.getString(obj,"rmb");
										info.pay_type = CommonJsonUtil.getInt(obj,"pay_type");
										info.month = CommonJsonUtil.getInt(obj,"month");//包月
										mData.add(info);
									}
									mAdapter.notifyDataSetChanged();
									if (pageIndex == 1) {
										mListView.setVisibility(View.VISIBLE);
									}
									if (isRefresh || isLoad) {
										isRefresh = false;
										isLoad = false;
										mListView.onRefreshComplete();
									}
									pageIndex++;
								}
							}else if (serverNo.equals("SN040")) {
								// SN040 is handled like an empty result; any other code goes to
								// NetUtil.getErrorMassage.
								noRecord.setVisibility(View.VISIBLE);
							}else {
								NetUtil.getErrorMassage(mContext,serverNo);
							}
							completePull();
						} catch (JSONException e) {
							LogUtils.i("dhj","充值记录json异常"+e.getMessage());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.i("dhj","充值记录请求失败"+error.getMessage());
						SystemUtils.stopLoadAnim(loadContent);
						completePull();
						// A failed request with no rows loaded hides both the list and the empty
						// view, leaving only the network error layout.
						if (mData.isEmpty()) {
							mListView.setVisibility(View.GONE);
							noRecord.setVisibility(View.GONE);
							mNetError.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
		isRefresh = true;
		// Clearing maxPage makes the next response recompute the page count from the current
		// total.
		maxPage = 0;
		pageIndex = 1;
		requestData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
		// With maxPage 3, pages 2 and 3 can still be fetched; once pageIndex reaches 4 no request
		// is sent and CommonUtil.overMax is called instead.
		if (pageIndex <= maxPage) {
			isLoad = true;
			requestData();
		} else {
			CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
		}
	}
	
	/**
	 * Closes the pull indicator only when a gesture started the request; the initial load from
	 * initData sets neither flag.
	 */
	private void completePull() {
		if (isRefresh || isLoad) {
			isRefresh = false;
			isLoad = false;
			mListView.onRefreshComplete();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_charge_record;
	}
}
