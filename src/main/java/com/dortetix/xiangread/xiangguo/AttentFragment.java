/*
 * Lazily loaded feed of followed circles and their topics. On first visibility, initData builds
 * both adapters, registers a receiver for topic-management broadcasts and starts
 * requestCircleData. That request fills the horizontal circle strip in the list header, then
 * chains into requestDynamic for the first page of topics. Pull-down resets paging and repeats the
 * chain; pull-up fetches the next page while index is not past max. Both request callbacks share
 * the isRefresh and isLoad flags, which decide whether old items are cleared and when the pull
 * indicator is released.
 */
package com.dortetix.xiangread.xiangguo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dortetix.xiangread.R;
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseLazyFragment;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.circle.HotCircleActivity;
import com.dortetix.xiangread.circle.TopicDetailActivity;
import com.dortetix.xiangread.circle.UsersCirclesActivity;
import com.dortetix.xiangread.circle.adapter.CareCircleAdapter;
import com.dortetix.xiangread.circle.entity.Circle;
import com.dortetix.xiangread.circle.entity.Topic;
import com.dortetix.xiangread.circle.util.CircleUtil;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.xiangguo.adapter.XianguoListAdapter;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentFragment extends BaseLazyFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener
{

	private List<Topic> datas;
	private RecyclerView recyclerview;
	private List<Circle> circles;
	private PullToRefreshListView listview;
	private View mHeaderView;
	private TextView all;

	private XianguoListAdapter adapter;
	private CareCircleAdapter circle_adapter;

	/**
	 * Next topic page to request, starting at 1; it advances only after a successful topic
	 * response, so a failed page is asked for again.
	 */
	private int index = 1;
	/**
	 * Total page count, with 0 meaning unknown; it is reset on pull-down so the next topic
	 * response recomputes it.
	 */
	private int max;
	private final int PAGE_SIZE = 20;
	/**
	 * True during a pull-down; it tells callbacks to clear old circles and topics and to end the
	 * refresh when done.
	 */
	private boolean isRefresh;
	/**
	 * True during a pull-up, so the topic callback knows to release the indicator.
	 */
	private boolean isLoad;

	/**
	 * Guards unregisterReceiver, since the receiver exists only once initData has run.
	 */
	private boolean hasRegisted;
	private TopicManageReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = initView();
		return view;
	}

	/**
	 * Stays true until first visibility, so onResume does not refresh before initData has created
	 * the lists and adapters.
	 */
	private boolean isOnFirstVisible = true;

	@Override
	protected void onFragmentFirstVisible()
	{
		super.onFragmentFirstVisible();
		isOnFirstVisible = false;

		initData();
	}

	public View initView()
	{
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.fragment_attent, null);
		mHeaderView = inflater.inflate(R.layout.header_view_fragment_attent, null);

		listview = (PullToRefreshListView) view.findViewById(R.id.listview);

		recyclerview = (RecyclerView) mHeaderView.findViewById(R.id.recycler);
		all = (TextView) mHeaderView.findViewById(R.id.all);

		// 圈子横向单行排列
		RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
		recyclerview.setLayoutManager(layoutManager);

		all.setOnClickListener(this);

		// The header holding the circle strip and the All link sits inside the list, which shifts
		// item positions by the header count used in onItemClick.
		listview.getRefreshableView().addHeaderView(mHeaderView);

		listview.setShowIndicator(false);// 下拉刷新的样式
		listview.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);

		return view;
	}

	public void initData()
	{
		datas = new ArrayList<Topic>();
		circles = new ArrayList<Circle>();

		adapter = new XianguoListAdapter(mContext, datas);
		listview.setAdapter(adapter);

		circle_adapter = new CareCircleAdapter(mContext, circles);
		circle_adapter.setOnItemClickListener(new CareCircleAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position)
			{
				// The circle adapter can report a position past the last circle; such a click
				// opens the hot circle list instead of a circle.
				if (position < circles.size())
				{
					Intent intent = new Intent(mContext, CircleDetailActivity.class);
					intent.putExtra("gid", circles.get(position).id);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(mContext, HotCircleActivity.class);
					startActivity(intent);
				}
			}
		});

		recyclerview.setAdapter(circle_adapter);

		receiver = new TopicManageReceiver();
		// Registered on mContext and undone in onDestroy under the hasRegisted flag.
		mContext.registerReceiver(receiver, new IntentFilter("app.module.topic.manage"));
		hasRegisted = true;

		requestCircleData();
	}

	// 获取圈子
	private void requestCircleData()
	{
		// On success the circles are replaced during a refresh or appended otherwise, the All
		// label shows the server total, and only then are topics requested, so the two loads
		// always run in this order.
		RequestInterface.myCircles(1, 0, 1, 10, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response)
			{
				String errorCode = CommonJsonUtil.getString(response, "ServerNo");
				if ("SN000".equals(errorCode))
				{
					try
					{
						JSONObject data = CommonJsonUtil.getJSONObject(response, "ResultData");
						// 更加关注 全部的数目
						int total = CommonJsonUtil.getInt(data, "total");
						JSONArray circleData = CommonJsonUtil.getJSONArray(data, "groupList");

						// 刷新的时候 请空数据
						if (isRefresh)
						{
							if (circles != null)
							{
								circles.clear();
							}
						}

						for (int i = 0; i < circleData.length(); i++)
						{
							circles.add(CircleUtil.createCircle(circleData.getJSONObject(i)));
						}

						all.setText("全部" + "(" + total + ")");
						circle_adapter.notifyDataSetChanged();

						// 圈子加载完成后再加载动态
						requestDynamic();
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// On a server error the chain stops here without loading topics, so a pending
					// pull-down must be ended now or its indicator would stay visible.
					NetUtil.getErrorMassage(mContext, errorCode);
					if (isRefresh)
					{
						isRefresh = false;
						listview.onRefreshComplete();
					}
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error)
			{
				ToastUtil.showToast("网络异常");
				if (isRefresh)
				{
					isRefresh = false;
					listview.onRefreshComplete();
				}
			}
		});
	}

	// 请求动态
	private void requestDynamic()
	{
		// Loads page index with PAGE_SIZE topics per page.
		RequestInterface.getAttentDynamic(1, 0, index, PAGE_SIZE, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					String errorCode = CommonJsonUtil.getString(response, "ServerNo");
					if (errorCode.equals("SN000"))
					{
						JSONObject data = CommonJsonUtil.getJSONObject(response, "ResultData");

						// Page count is ceiling(total / PAGE_SIZE): total 45 gives 45 / 20 = 2
						// with remainder 5, so 3 pages; total 40 gives 2; total 0 gives 0. Pull-up
						// is enabled only when more than one page exists.
						if (max == 0)
						{
							int total = CommonJsonUtil.getInt(data, "total");
							max = total % PAGE_SIZE == 0 ? total / PAGE_SIZE : total / PAGE_SIZE + 1;
							if (max > 1)
							{
								listview.setMode(PullToRefreshBase.Mode.BOTH);
							}
						}

						// Clearing happens after the response arrives, so the old items stay
						// visible while the refresh is in flight.
						if (isRefresh)
						{
							datas.clear();
						}

						JSONArray data_child = CommonJsonUtil.getJSONArray(data, "records");
						for (int i = 0; i < data_child.length(); i++)
						{
							datas.add(CircleUtil.createTopic(data_child.getJSONObject(i)));
						}

						adapter.notifyDataSetChanged();

						// Both flags are cleared together because either kind of pull ends the
						// same indicator.
						if (isRefresh || isLoad)
						{
							isRefresh = false;
							isLoad = false;
							listview.onRefreshComplete();
						}

						index++;

					}
					else
					{
						NetUtil.getErrorMassage(mContext, errorCode);
						if (isRefresh || isLoad)
						{
							isRefresh = false;
							isLoad = false;
							listview.onRefreshComplete();
						}
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				ToastUtil.showToast("网络异常");
				if (isRefresh || isLoad)
				{
					isRefresh = false;
					isLoad = false;
					listview.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.all:
			Intent intent = new Intent(mContext, UsersCirclesActivity.class);
			startActivity(intent);

			break;

		}
	}

	@Override
	public void update(Observable observable, Object data)
	{
		// Only login changes are handled: logging in reloads circles, which then reloads topics,
		// while logging out clears only the circle strip.
		if (observable.equals(X5Read.getApplication().getOLogin()))
		{
			if (X5Read.getClientUser().isLogin())
			{
				requestCircleData();
			}
			else
			{
				circles.clear();
				circle_adapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Resetting index and max makes the chain start again from page 1 and recount the pages.
		isRefresh = true;

		index = 1;
		max = 0;

		requestCircleData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Example with max 3: after the first load index is 2, so page 2 loads; after page 3 index
		// becomes 4, which exceeds max, so the no-more-data path runs instead.
		if (index <= max)
		{
			isLoad = true;
			requestDynamic();
		} else {
			CommonUtil.overMax(mContext, listview, null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Raw positions count the header rows, so subtracting headerView gives the data index;
		// with one header, position 1 maps to datas[0].
		int headerView = listview.getRefreshableView().getHeaderViewsCount();
		int footerView = listview.getRefreshableView().getFooterViewsCount();

		// 判断点击的是item
		if (position >= headerView && position < headerView + datas.size() + footerView)
		{
			if (datas.size() == 0)
			{
				return;
			}

			Topic topic = datas.get(position - headerView);

			Intent intent = new Intent(mContext, TopicDetailActivity.class);
			intent.putExtra("sort", topic.sort);
			intent.putExtra("tid", topic._id);

			// Sort 1 topics belong to a circle and pass its gid; other topics pass the author's
			// uid.
			if (topic.sort == 1)
			{
				intent.putExtra("gid", topic.gid);
			}
			else
			{
				intent.putExtra("uid", topic.userid);
			}

			startActivity(intent);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// 如果不是第一次显示，则返回时刷新
		if (!isOnFirstVisible)
		{
			// Returning to the fragment runs a full pull-down reload of circles and then topics.
			onPullDownToRefresh(listview);
		}
	}

	@Override
	public void onDestroy()
	{
		if (hasRegisted)
		{
			mContext.unregisterReceiver(receiver);
			hasRegisted = false;
		}
		
		// Queued Volley requests under these two tags are dropped before the fragment is
		// destroyed.
		X5Read.getRequestQuene().cancelAll("myCircles");
		X5Read.getRequestQuene().cancelAll("topicManage");

		super.onDestroy();
	}

	private class TopicManageReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("app.module.topic.manage".equals(intent.getAction()))
			{
				// 操作的对象id
				int pid = intent.getIntExtra("pid", 0);
				// 操作的主题id
				int tid = intent.getIntExtra("tid", 0);
				// 操作的类型
				int deal = intent.getIntExtra("deal", 0);

				for (int i = 0; i < datas.size(); i++)
				{
					Topic topic = datas.get(i);
					// A topic matches when its id equals tid and the owner is either its group id
					// or its user id; the user id is compared as a string.
					if (topic._id == tid && (topic.gid == pid || topic.userid.equals("" + pid)))
					{
						// deal 7 removes the topic, 3 marks it fine and 4 unmarks it; any other
						// value only refreshes the adapter.
						if (deal == 7)
						{
							datas.remove(i);
						}
						else if (deal == 3)
						{
							topic.isfine = 1;
						}
						else if (deal == 4)
						{
							topic.isfine = 0;
						}

						adapter.notifyDataSetChanged();
						// Stopping at the first match also keeps the loop from reading past an
						// item just removed.
						break;
					}
				}
			}
		}
	}

}
