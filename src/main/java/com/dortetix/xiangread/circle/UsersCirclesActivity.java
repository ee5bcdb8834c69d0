/*
 * Shows the user's circles in a pull-to-refresh list that is fetched one page at a time. initData
 * starts a loading animation and requests the first page. Pulling down resets the paging and
 * reloads, and pulling up requests the next page until the page count is reached. requestData's
 * response handler appends or replaces the rows, works out the page count from the reported total,
 * and advances the page index. The isRefresh and isLoad flags tell that handler which gesture is
 * pending, so it knows whether to clear the list and whether to end the pull animation.
 */
package com.dortetix.xiangread.circle;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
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
import com.dortetix.xiangread.circle.adapter.UsersCircleAdapter;
import com.dortetix.xiangread.circle.entity.Circle;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.usercenter.loginfolder.UserLoginActivity;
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

public class UsersCirclesActivity extends BaseActivity implements View.OnClickListener{

	@BindView(R.id.title_bar)
	View titleBar;
	@BindView(R.id.back)
	ImageView titleBarBack;
	@BindView(R.id.top_title)
	TextView titleText;
	
	@BindView(R.id.net_error)
	LinearLayout netError;
	@BindView(R.id.gv_top)
	TextView noDataText;
	@BindView(R.id.pull_to_refresh_list_view)
	PullToRefreshListView listView;
	@BindView(R.id.load)
	ImageView load;
	
	
	/**
	 * Next page number to request, starting at 1. It advances only after a page has been parsed
	 * successfully.
	 */
	private int index = 1;
	/**
	 * Set by pull-down; the next successful response replaces the list instead of appending to it.
	 */
	private boolean isRefresh;
	private boolean isLoad;
	private int PAGE_SIZE = 20;
	/**
	 * Number of pages; 0 means not yet known, so the next successful response computes it.
	 */
	private int max;
	private UsersCircleAdapter adapter;
	private List<Circle> circles;

	@Override
	public void initData() {
		titleBar.setBackgroundColor(theme.color);
		if (theme.themeid == 0) {
			titleBarBack.setImageResource(R.drawable.back_gray);
			titleText.setTextColor(Color.parseColor("#8a8a8a"));
		} else {
			titleBarBack.setImageResource(R.drawable.back_white);
			titleText.setTextColor(Color.WHITE);
		}
		titleText.setText("我的圈子");
		// BOTH allows pulling in either direction. It is narrowed to PULL_FROM_START once there
		// are no further pages.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setShowIndicator(false);
		circles = new ArrayList<>();
		adapter = new UsersCircleAdapter(mContext, circles);
		listView.setAdapter(adapter);
		SystemUtils.startLoadAnim(load);
		// The list stays hidden until a response with rows makes it visible.
		listView.setVisibility(View.GONE);
		requestData();
	}

	@Override
	public void setListener() {
		titleBarBack.setOnClickListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				// Zeroing max makes the next response recompute the page count, and restoring BOTH
				// re-enables pull-up.
				max = 0;
				index = 1;
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				requestData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// index is one past the last loaded page. With max 3, after loading three pages
				// index is 4, so a further pull-up reports that the end was reached.
				if (index <= max) {
					isLoad = true;
					requestData();
				} else {
					CommonUtil.overMax(mContext, listView, PullToRefreshBase.Mode.PULL_FROM_START);
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's positions count header rows, so the header count is subtracted to
				// index into circles.
				int headerViewsCount = listView.getRefreshableView().getHeaderViewsCount();
				int footerViewsCount = listView.getRefreshableView().getFooterViewsCount();
				if (position >= headerViewsCount
						&& position < circles.size() + headerViewsCount
						+footerViewsCount) {
					LogUtils.toast(mContext, circles.get(position - headerViewsCount).name);
					Intent intent = new Intent(mContext, CircleDetailActivity.class);
					intent.putExtra("gid", circles.get(position - headerViewsCount).id);
					startActivity(intent);
				}
			}
		});
	}
	private void requestData() {
		RequestInterface.myCircles(2, 0, index, PAGE_SIZE, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						SystemUtils.stopLoadAnim(load);
						String no = CommonJsonUtil.getString(response, "ServerNo");
						if(no.equals("SN000")){
							try {
								JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
								if (max == 0) {
									int total = CommonJsonUtil.getInt(resultData, "total");
									// Rounds the page count up. For example, total 45 with 20 per
									// page gives 2 + 1 = 3 pages, total 40 gives 2, and total 0
									// leaves max at 0, so it is computed again on the next
									// response.
									max = total % PAGE_SIZE == 0 ? total / PAGE_SIZE : total / PAGE_SIZE + 1;
									if (max == 1) {
										listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
									}
								}
								JSONArray groupList = CommonJsonUtil.getJSONArray(resultData, "groupList");
								// The list is cleared only on a pull-down, so pull-up pages are
								// appended after the existing rows.
								if (isRefresh) {
									circles.clear();
								}
								for (int i = 0; i < groupList.length(); i++) {
									circles.add(CircleUtil.createCircle(groupList.getJSONObject(i)));
								}
								// An empty result swaps the list for the no-data text.
								if (circles == null || circles.isEmpty()) {
									listView.setVisibility(View.GONE);
									noDataText.setVisibility(View.VISIBLE);
								} else {
									listView.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();
								}
								if (isLoad || isRefresh) {
									isLoad = false;
									isRefresh = false;
									listView.onRefreshComplete();
								}
								// The first successful load also advances the index, so the first
								// pull-up requests page 2.
								index++;
							} catch (JSONException e) {
								LogUtils.toast(mContext, "json异常");
							}
						} else if (no.equals("SN004")) {
							// The login screen is opened with request code 103, which
							// onActivityResult matches.
							Intent intent = new Intent(mContext, UserLoginActivity.class);
							intent.putExtra("backfrom", true);
							startActivityForResult(intent, 103);
						} else {
							NetUtil.getErrorMassage(mContext, no);
							if (isLoad || isRefresh) {
								isLoad = false;
								isRefresh = false;
								listView.onRefreshComplete();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failure shows the error view and ends the load and any pull.
						// The index is left unchanged.
						SystemUtils.stopLoadAnim(load);
						if (isLoad || isRefresh) {
							isLoad = false;
							isRefresh = false;
							listView.onRefreshComplete();
						}
						netError.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						noDataText.setVisibility(View.GONE);
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is asked for again only once the user has logged in; backing out of the login
		// leaves the screen as it is.
		if (requestCode == 103 && X5Read.getClientUser().isLogin()) {
			requestData();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_iv:
			finish();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Cancels the requests tagged "myCircles" in the shared queue before the activity is torn
		// down.
		X5Read.getRequestQuene().cancelAll("myCircles");
		super.onDestroy();
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_pull_to_refresh_list;
	}
	
	
}
