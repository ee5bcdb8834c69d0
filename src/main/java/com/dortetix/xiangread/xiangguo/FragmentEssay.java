/*
 * Shows a paged pull-to-refresh list of short articles of one type, taken from the "type"
 * argument, and opens an article's detail screen on tap. initView inflates the layout and attaches
 * the refresh and click listeners; initData sets the paging state and requests page 1. The success
 * callback of getEssayList parses "recommendList" into mData, then advances pageIndex. On page 1
 * it creates and attaches the adapter; on later pages it only notifies it. Pull-down restarts from
 * page 1, and pull-up stops once pageIndex passes maxPage.
 */
package com.dortetix.xiangread.xiangguo;

import android.content.Intent;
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
import com.dortetix.xiangread.circle.ArticleDetailActivity;
import com.dortetix.xiangread.circle.entity.ShortArticle;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.xiangguo.adapter.EssayAdapter;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEssay extends BaseFragment {

	private ImageView loading;
	private ImageView tipsIv;
	private TextView tipsTv;
	private LinearLayout tipsLl;
	private PullToRefreshListView mListView;

	private int pageIndex;
	/**
	 * totalflag is set to 0 in initData and sent with every request.
	 */
	private int maxPage,pageSize,type,totalflag;

	private EssayAdapter adapter;
	private List<ShortArticle> mData;

	@Override
	public void initView() {
		mView = View.inflate(mContext, R.layout.fragment_common_only_listview, null);

		mListView = (PullToRefreshListView) mView.findViewById(R.id.listview);
		tipsLl = (LinearLayout) mView.findViewById(R.id.tips_ll);
		tipsIv = (ImageView) mView.findViewById(R.id.tips_iv);
		tipsTv = (TextView) mView.findViewById(R.id.tips_tv);
		loading = (ImageView) mView.findViewById(R.id.loading);

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex = 1;
				getEssayList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(pageIndex>maxPage){
					CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					getEssayList();
				}

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are offset by one, so position 1 maps to mData[0].
				ShortArticle article = mData.get(position-1);
				Intent intent = new Intent(mContext, ArticleDetailActivity.class);
				intent.putExtra("uid", article.userid);
				intent.putExtra("aid", article.id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		// An arguments bundle is required here; EssayActivity supplies "type" as 0 or 1.
		type = getArguments().getInt("type");
		totalflag = 0;
		pageSize = 20;
		pageIndex = 1;
		mData = new ArrayList<>();
		// No adapter exists yet; the first page-1 response that has data creates one.
		CommonUtil.loadingVisibility(loading, true);
		getEssayList();
	}

	private void getEssayList() {
		RequestInterface.essayList(type, pageIndex, pageSize, totalflag, new Response.Listener<JSONObject>() {
			@Override public void onResponse(JSONObject response) {
				try {
					CommonUtil.loadingVisibility(loading, false);
					mListView.onRefreshComplete();
					String serverNo = CommonJsonUtil.getString(response, "ServerNo");
					if ("SN000".equals(serverNo)) {
						JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
						int total = CommonJsonUtil.getInt(resultData, "total");
						// An empty result clears the list and sets maxPage to 0, so every pull-up
						// goes to overMax until a reload finds data. adapter is still null if no
						// page 1 has had data yet.
						if(total==0){
							tipsLl.setVisibility(View.VISIBLE);
							tipsTv.setText("围观啦，赶紧写出自己的文章吧♪(＾∀＾●)ﾉ");
							maxPage = 0;
							mData.clear();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						 }else{
							 tipsLl.setVisibility(View.GONE);
							 // Ceiling division: total 20 gives 1 page, total 21 gives 2.
							 maxPage = (total%pageSize==0?(total/pageSize):(total/pageSize + 1));
							 JSONArray array = CommonJsonUtil.getJSONArray(resultData, "recommendList");
							 // Here it is cleared only when page 1 returned data, so a reload replaces the
							 // list rather than appending to it.
							 if (pageIndex == 1)
								 mData.clear();
							 for (int i = 0; i < array.length(); i++) {
								 JSONObject object = array.getJSONObject(i);
								 ShortArticle article = new ShortArticle();
								 article.id = CommonJsonUtil.getInt(object, "_id");
								 article.userid = CommonJsonUtil.getString(object, "userid");
								 article.nickname = CommonJsonUtil.getString(object, "nickname");
								 article.logo = CommonJsonUtil.getString(object, "logo");
								 article.title = CommonJsonUtil.getString(object, "title");
								 article.addtime = CommonJsonUtil.getInt(object, "addtime");
								 article.cover = CommonJsonUtil.getString(object, "cover");
								 mData.add(article);
							 }
							 // Later pages reuse the adapter; they are reached only after page 1
							 // succeeded, because pageIndex moves past 1 only here.
							 if(pageIndex == 1){
								 adapter = new EssayAdapter(mContext,mData);
								 mListView.setAdapter(adapter);
							 }else{
								 adapter.notifyDataSetChanged();
							 }

							 // Advanced only after a successful parse, so a failed page is
							 // requested again.
							 pageIndex++;
						 }
					}else{
						NetUtil.getErrorMassage(mContext,serverNo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				// A failure on page 1 shows the connection tip; a failure on a later page shows
				// only a toast and keeps the list.
				if (pageIndex == 1) {
					CommonUtil.loadingVisibility(loading, false);
					tipsLl.setVisibility(View.VISIBLE);
					tipsTv.setText("连接中断，信号君去哪儿了?");
					mListView.onRefreshComplete();
				}else{
					ToastUtil.showToast("数据加载失败，请检查网络状态~");
				}
			}
		});
	}

	/**
	 * Requests tagged "essayList" are cancelled before teardown, so Volley delivers none of their
	 * callbacks once the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		//Cancel requests in this queue.
		X5Read.getRequestQuene().cancelAll("essayList");	//通过TAG取消指定请求
		super.onDestroy();
	}
}
