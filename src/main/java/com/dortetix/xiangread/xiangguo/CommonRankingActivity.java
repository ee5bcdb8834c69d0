/*
 * Shows one of four ranking lists as a paged pull-to-refresh list, picked by the "from" intent
 * extra, with the top entry drawn in a separate list header. initData styles the title bar from
 * the theme, sets up the paging state and requests page 1. The success callback of
 * getRankingTypeList parses "toplist", sends the first entry of page 1 to fillHeaderView, appends
 * the rest to mData, then advances pageIndex. setListener makes pull-down reload from page 1,
 * pull-up fetch the next page until maxPage, and a tap open a user or circle detail screen. The
 * parse and the tap handler share the header ids and the list offset.
 */
package com.dortetix.xiangread.xiangguo;

import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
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
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.circle.CircleDetailActivity;
import com.dortetix.xiangread.library.glide.transformations.CropCircleTransformation;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.xiangguo.adapter.TuhaoAdapter2;
import com.dortetix.xiangread.xiangguo.entity.RankingPeople;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lib.basicframwork.pulltorefresh.PullToRefreshBase;
import com.lib.basicframwork.pulltorefresh.PullToRefreshListView;
import com.lib.basicframwork.utils.CommonUtil;
import com.lib.basicframwork.utils.SystemUtils;
import com.lib.basicframwork.utils.ToastUtil;
import com.lib.basicframwork.volleynet.NetUtil;
import com.lib.basicframwork.volleynet.RequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonRankingActivity extends BaseActivity implements View.OnClickListener {
    PullToRefreshListView mListView;
    ImageView loading;
    LinearLayout tipsLl;
    TextView tipsTv;

	TextView title;
	View titleBar;
	ImageView titleBarBack;

	/**
	 * pageIndex is the next page to request: it starts at 1 and grows after each successful
	 * non-empty response. maxPage comes from the server total. headUserid and headgid hold the
	 * header entry's ids, which the tap handler reads.
	 */
	private int pageIndex,pageSize,from,type,maxPage,headUserid,headgid;
    /**
     * Entries shown below the header; on page 1 it holds ranks from the second entry onward.
     */
    private List<RankingPeople> mData;

    private TuhaoAdapter2 adapter;
    private RequestManager mGlide;
    private View headView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_ranking_list;
    }

    @Override
    public void initData() {
        titleBarBack.setOnClickListener(this);
        // Theme 0 gets a gray back icon and gray title text; any other theme gets white ones over
        // the theme color.
        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid==0){
            titleBarBack.setImageResource(R.drawable.back_gray);
            title.setTextColor(Color.parseColor("#8a8a8a"));
        }else{
            titleBarBack.setImageResource(R.drawable.back_white);
            title.setTextColor(0xffffffff);
        }

        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Defaults to 2 when the extra is missing; a value outside 1 to 4 leaves the title text as
        // laid out.
        from = getIntent().getIntExtra("from",2);
        switch (from) {
            case 1:
                title.setText("土豪榜");
                break;
            case 2:
                title.setText("活跃榜");
                break;
            case 3:
                title.setText("人气榜");
                break;
            case 4:
                title.setText("圈子活跃榜");
                break;
        }

        // type stays 1 and is sent with every request.
        type = 1;
        mGlide = Glide.with(mContext);
        pageSize = 20;
		pageIndex = 1;
		mData = new ArrayList<>();
		// mData is filled in place later, and each fill is followed by notifyDataSetChanged.
		adapter = new TuhaoAdapter2(mContext,mData,from);
        mListView.setAdapter(adapter);
        CommonUtil.loadingVisibility(loading, true);
        getRankingTypeList();
    }

    @Override
    public void setListener() {
        // Positions 0 and 1 open the header entry; position p from 2 on maps to mData[p-2], so
        // position 2 opens the second-ranked entry of page 1.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent();
                if(from == 4){
                    i.setClass(mContext, CircleDetailActivity.class);
                    i.putExtra("gid",position>=2?mData.get(position-2).gid:headgid);
                }else{
                    i.setClass(mContext, UserDetailActivity.class);
                    i.putExtra("userid",""+(position>=2?mData.get(position-2).userid:headUserid));
                }

                mContext.startActivity(i);
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes the next successful response clear mData and rebuild the
                // header.
                pageIndex = 1;
                getRankingTypeList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With total 45, maxPage is 3; after page 3 succeeds pageIndex is 4, so the next
                // pull-up goes to overMax instead of a request. maxPage is 0 until a response sets
                // it, so an early pull-up also goes there.
                if(pageIndex>maxPage){
                    CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
                }else{
                    getRankingTypeList();
                }

            }
        });
    }

    private void getRankingTypeList(){
        RequestInterface.getRankingTypeList(from, type, pageIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The loading image and refresh state are cleared on every response, including one
                // with a failing ServerNo.
                CommonUtil.loadingVisibility(loading, false);
                mListView.onRefreshComplete();
				try {
					String serverNo = CommonJsonUtil.getString(response, "ServerNo");
					// Only "SN000" counts as success; other codes go to NetUtil.getErrorMassage
					// and the list stays as it was.
					if ("SN000".equals(serverNo)) {
						JSONObject resultData = CommonJsonUtil.getJSONObject(response, "ResultData");
						int total = CommonJsonUtil.getInt(resultData, "totalNum");
						// A total of 0 only shows the empty tip; mData, maxPage and pageIndex are
						// left unchanged.
						if(total==0){
                            tipsLl.setVisibility(View.VISIBLE);
						}else{
							// Clearing only once page 1 returns data keeps the old list on screen
							// until a reload succeeds.
							if(pageIndex==1)mData.clear();
                            tipsLl.setVisibility(View.GONE);
							// Ceiling division: total 40 gives 2 pages, total 41 gives 3.
							maxPage = (total%pageSize==0?(total/pageSize):(total/pageSize + 1));
							JSONArray array = CommonJsonUtil.getJSONArray(resultData, "toplist");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								RankingPeople rankingPeople = new RankingPeople();
								rankingPeople.nickName = CommonJsonUtil.getString(object, "nickname");
								rankingPeople.num = CommonJsonUtil.getInt(object, "num");
								rankingPeople.logo = CommonJsonUtil.getString(object, "img");
								rankingPeople.userid = CommonJsonUtil.getInt(object, "userid");
								rankingPeople.rankingNum = CommonJsonUtil.getInt(object, "upnum");
								rankingPeople.gid = CommonJsonUtil.getInt(object,"gid");
                                // The first entry of page 1 becomes the header and is left out of
                                // mData, which is why taps subtract 2.
                                if (pageIndex == 1 && i == 0) {
                                    fillHeaderView(rankingPeople);
                                }else {
                                    mData.add(rankingPeople);
                                }
							}
                            adapter.notifyDataSetChanged();

							// Advanced only after a successful parse, so a page that failed is
							// asked for again on the next pull-up.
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
				// only a toast and keeps the loaded entries.
				if (pageIndex == 1) {
                    CommonUtil.loadingVisibility(loading, false);
					tipsLl.setVisibility(View.VISIBLE);
                    tipsTv.setText("连接中断，信号君去哪儿了?");
				}else{
					ToastUtil.showToast("数据加载失败，请检查网络状态~");
				}
            }
        });
    }

    /**
     * Saves the top entry's ids for taps on the first positions. Each call inflates a header view
     * that replaces any header view added before.
     */
    private void fillHeaderView(RankingPeople people){
        headUserid = people.userid;
        headgid = people.gid;

        View view = View.inflate(mContext,R.layout.item_tuhao_first,null);
        TextView numType = (TextView) view.findViewById(R.id.num_type_head);
        ImageView userLogo = (ImageView) view.findViewById(R.id.user_logo);
        TextView nickName = (TextView) view.findViewById(R.id.nickname);
        TextView tuhaoNum = (TextView) view.findViewById(R.id.tyrant_value);
        TextView rankingNum = (TextView) view.findViewById(R.id.on_ranking_list_number);
        // Labels the value by ranking kind; kinds 2 and 4 share the same label.
        switch (from) {
            case 1:
                numType.setText("土豪值：");
                break;
            case 2:
                numType.setText("活跃值：");
                break;
            case 3:
                numType.setText("人气值：");
                break;
            case 4:
                numType.setText("活跃值：");
                break;
        }
        mGlide.load(people.logo)
                .placeholder(R.drawable.default_user_head)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(userLogo);
        nickName.setText(people.nickName);
        tuhaoNum.setText(SystemUtils.transferNum(people.num));
        // The rank count is wrapped in a colored font tag and rendered through Html.fromHtml.
        rankingNum.setText(Html.fromHtml("上榜<font color=#fb7299>" + people.rankingNum + "</font>次"));

        if (headView != null) mListView.getRefreshableView().removeHeaderView(headView);
        headView = view;
        mListView.getRefreshableView().addHeaderView(view);
    }

    /**
     * Requests tagged "getRankingTypeList" are cancelled first, so Volley delivers none of their
     * callbacks to this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        //Cancel requests in this queue.
        X5Read.getRequestQuene().cancelAll("getRankingTypeList");	//通过TAG取消指定请求
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any click here closes the
        // screen.
        finish();
    }
}
