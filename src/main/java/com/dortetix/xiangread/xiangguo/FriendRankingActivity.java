/*
 * Shows a paged list of friends who are on the ranking, fetched with RequestInterface and loaded
 * in more pages by pulling up. initData applies the theme to the title bar, sets up an empty list
 * bound to FriendRankingAdapter, and requests page 1. Each successful response parses toplist into
 * RankingPeople, appends them to mData, and advances pageIndex. Tapping a row opens that user's
 * detail screen, and onDestroy cancels pending list requests.
 */
package com.dortetix.xiangread.xiangguo;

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
import com.dortetix.xiangread.X5Read;
import com.dortetix.xiangread.base.BaseActivity;
import com.dortetix.xiangread.usercenter.UserDetailActivity;
import com.dortetix.xiangread.util.CommonJsonUtil;
import com.dortetix.xiangread.xiangguo.adapter.FriendRankingAdapter;
import com.dortetix.xiangread.xiangguo.entity.RankingPeople;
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

public class FriendRankingActivity extends BaseActivity implements View.OnClickListener {

    PullToRefreshListView mListView;
    ImageView loading, back;
    private List<RankingPeople> mData;
    private FriendRankingAdapter adapter;
    /**
     * pageIndex is the next 1-based page to request and advances only after a page loads
     * successfully. pageSize is fixed at 20, and maxPage is recomputed from totalNum on each
     * response.
     */
    private int pageIndex, pageSize, maxPage;
    LinearLayout tipsLl;
    TextView tipsTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_friend_ranking;
    }

    @Override
    public void initData() {
        View title = findViewById(R.id.common_title);
        TextView titleName = (TextView) findViewById(R.id.title_text);
        title.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            titleName.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            back.setImageResource(R.drawable.back_white);
            titleName.setTextColor(Color.WHITE);
        }
        titleName.setText("好友上榜排名");
        // Only pulling from the end is enabled, and that gesture drives paging, so
        // onPullDownToRefresh is left empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        X5Read.getApplication().addActivity(this);
        mData = new ArrayList<>();
        pageIndex = 1;
        pageSize = 20;
        mData = new ArrayList<>();
        adapter = new FriendRankingAdapter(mContext, mData);
        mListView.setAdapter(adapter);
        getFriendRankingList();
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once pageIndex is past maxPage, every page has loaded, so no request is sent and
                // CommonUtil.overMax handles the end of the list.
                if (pageIndex > maxPage) {
                    CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    getFriendRankingList();
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are offset by one from mData, so position 1 reads mData index 0.
                int userid = mData.get(position - 1).userid;
                Intent in = new Intent(mContext, UserDetailActivity.class);
                in.putExtra("userid", userid + "");
                startActivity(in);
            }
        });
    }

    private void getFriendRankingList() {
        // The full-screen loading indicator is shown only for the first page; later pages rely on
        // the pull-to-refresh footer.
        if (pageIndex == 1) {
            CommonUtil.loadingVisibility(loading, true);
        }
        RequestInterface.getFriendRankingList(pageIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    CommonUtil.loadingVisibility(loading, false);
                    mListView.onRefreshComplete();
                    String ServerNo = CommonJsonUtil.getString(response, "ServerNo");
                    if ("SN000".equals(ServerNo)) {
                        JSONObject ResultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                        int totalNum = CommonJsonUtil.getInt(ResultData, "totalNum");
                        // Rounds up to whole pages. For example, totalNum 45 with pageSize 20
                        // gives 45 % 20 = 5, so maxPage is 45 / 20 + 1 = 3; totalNum 40 gives
                        // exactly 2.
                        maxPage = totalNum % pageSize == 0 ? totalNum / pageSize : totalNum / pageSize + 1;
                        // An empty ranking shows the tips panel and leaves mData and pageIndex as
                        // they were.
                        if (totalNum == 0) {
                            tipsLl.setVisibility(View.VISIBLE);
                            tipsTv.setText("没有上榜，心里空空的~");
                            tipsLl.setVisibility(View.VISIBLE);
                        } else {
                            // Page 1 replaces whatever the list held, and later pages append to
                            // it.
                            if (pageIndex == 1) {
                                mData.clear();
                            }
                            JSONArray array = CommonJsonUtil.getJSONArray(ResultData, "toplist");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                RankingPeople people = new RankingPeople();
                                people.logo = CommonJsonUtil.getString(obj, "img");
                                people.nickName = CommonJsonUtil.getString(obj, "nickname");
                                people.rankingNum = CommonJsonUtil.getInt(obj, "upnum");
                                people.userid = CommonJsonUtil.getInt(obj, "userid");
                                mData.add(people);
                            }
                            tipsLl.setVisibility(View.GONE);
                            adapter.notifyDataSetChanged();
                            // Advancing only here means a failed or empty response leaves the same
                            // page to be requested on the next pull.
                            pageIndex++;
                        }
                    } else {
                        // Any code other than SN000 is passed to NetUtil.getErrorMassage, and the
                        // list is left unchanged.
                        NetUtil.getErrorMassage(mContext, ServerNo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListView.onRefreshComplete();
                // A failure on the first page replaces the screen with the tips panel, while a
                // failure on a later page keeps the loaded rows and only shows a toast.
                if (pageIndex == 1) {
                    CommonUtil.loadingVisibility(loading, false);
                    tipsLl.setVisibility(View.VISIBLE);
                    tipsTv.setText("连接中断，信号君去哪儿了?");
                } else {
                    ToastUtil.showToast("数据加载失败，请检查网络状态~");
                }
            }
        });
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
        // Volley does not deliver responses for cancelled requests, so no callback for a list
        // request tagged getFriendRankingList reaches the views after the activity is destroyed.
        X5Read.getRequestQuene().cancelAll("getFriendRankingList");
        super.onDestroy();
    }
}
