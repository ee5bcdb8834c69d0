/*
 * Loads a server ranking of users one page at a time into a pull-to-refresh list, with the
 * top-ranked user of the first page shown in a separate header view. initView wires the list, and
 * initData reads the arguments, builds the adapter and fires the first request, so initView must
 * run first. Each successful page appends rows and advances the shared pageIndex. Pull-down resets
 * it to 1 and reloads, while pull-up requests the next page until maxPage is passed. Tapping a row
 * opens that user's detail screen.
 */
package com.dortetix.xiangread.xiangguo;

import android.content.Intent;
import android.os.Bundle;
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
import com.dortetix.xiangread.base.BaseFragment;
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

public class FragmentTuhao extends BaseFragment {

    /**
     * from and type are passed unchanged to every request. pageIndex is the 1-based page the next
     * request will fetch. maxPage is derived from the server's total. headUserid is the user shown
     * in the header and stays 0 until the header is filled.
     */
    private int from, type, pageSize, pageIndex, maxPage, headUserid;
    private RequestManager mGlide;
    private List<RankingPeople> mData;
    private TuhaoAdapter2 adapter;
    private PullToRefreshListView mListView;
    private ImageView loading, tipIcon;
    /**
     * Set once the header has been added, so that reloading page 1 never inserts a second header.
     */
    private boolean isFillHeaderView;
    private LinearLayout tipsLl;
    private TextView tipsTv;

    @Override
    public void initView() {
        mView = View.inflate(mContext, R.layout.fragment_tuhao_ranking, null);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.listview);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        loading = (ImageView) mView.findViewById(R.id.loading);
        tipsLl = (LinearLayout) mView.findViewById(R.id.tips_ll);
        tipsTv = (TextView) mView.findViewById(R.id.tips_tv);
        tipIcon = (ImageView) mView.findViewById(R.id.tips_iv);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int userId = 0;
                // The first two list positions are treated as the header area and go to
                // headUserid. Data rows are offset by two, so position 5 maps to mData index 3.
                if (position < 2){
                    userId = headUserid;
                }else {
                    userId = mData.get(position - 2).userid;
                }
                // The user id is sent as a String extra, not an int.
                Intent intent = new Intent(mContext, UserDetailActivity.class).putExtra("userid", "" + userId);
                mContext.startActivity(intent);

            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the response handler clear mData and replace it rather
                // than append to it.
                pageIndex = 1;
                getRankingTypeList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageIndex already points past the last loaded page. With maxPage 3, after page 3
                // loads it is 4, so pull-up stops here instead of requesting again.
                if (pageIndex > maxPage) {
                    CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    getRankingTypeList();
                }

            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // getArguments() must hold "from" and "type", or the bundle calls here will fail.
        from = bundle.getInt("from");
        type = bundle.getInt("type");
        mGlide = Glide.with(mContext);
        pageSize = 20;
        pageIndex = 1;
        mData = new ArrayList<>();
        adapter = new TuhaoAdapter2(mContext, mData, from);
        mListView.setAdapter(adapter);
        // The loading indicator stays visible until the first response or failure hides it.
        CommonUtil.loadingVisibility(loading, true);
        getRankingTypeList();

    }


    private void getRankingTypeList() {
        RequestInterface.getRankingTypeList(from, type, pageIndex, pageSize, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                CommonUtil.loadingVisibility(loading, false);
                // Ends the refresh animation on every response, including error codes and empty
                // results.
                mListView.onRefreshComplete();

                try {
                    String ServerNo = CommonJsonUtil.getString(response, "ServerNo");
                    // Only "SN000" counts as success; any other code is passed to NetUtil for a
                    // message.
                    if ("SN000".equals(ServerNo)) {
                        JSONObject ResultData = CommonJsonUtil.getJSONObject(response, "ResultData");
                        int totNum = CommonJsonUtil.getInt(ResultData, "totalNum");
                        // An empty ranking only shows the tips area. pageIndex is not advanced, so
                        // a later pull retries the same page.
                        if (totNum == 0) {
                            tipsLl.setVisibility(View.VISIBLE);
                        } else {
                            if (pageIndex == 1) {
                                // This runs only on page 1, so a pull-down reload replaces the old
                                // rows.
                                mData.clear();
                            }
                            tipsLl.setVisibility(View.GONE);
                            // Ceiling division. For example, totNum 45 with pageSize 20 gives 45 %
                            // 20 = 5, so maxPage = 2 + 1 = 3.
                            maxPage = totNum % pageSize == 0 ? totNum / pageSize : totNum / pageSize + 1;
                            JSONArray toplist = CommonJsonUtil.getJSONArray(ResultData, "toplist");
                            for (int i = 0; i < toplist.length(); i++) {
                                JSONObject object = toplist.getJSONObject(i);
                                RankingPeople people = new RankingPeople();
                                people.nickName = CommonJsonUtil.getString(object, "nickname");
                                people.num = CommonJsonUtil.getInt(object, "num");
                                people.logo = CommonJsonUtil.getString(object, "img");
                                people.userid = CommonJsonUtil.getInt(object, "userid");
                                people.rankingNum = CommonJsonUtil.getInt(object, "upnum");
                                // The first entry of page 1 never enters mData. It fills the
                                // header on the first load and is dropped on later reloads, so
                                // page 1 adds at most pageSize − 1 rows.
                                if (pageIndex == 1 && i == 0) {
                                    if (!isFillHeaderView){
                                        //第一名只作为头部展示一次
                                            fillHeaderView(people);
                                    }
                                } else {
                                    mData.add(people);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // The page counter only advances after a page was parsed.
                            pageIndex++;
                        }
                    } else {
                        NetUtil.getErrorMassage(mContext, ServerNo);
                    }
                } catch (JSONException e) {
                    // If parsing fails partway, rows added before the failure stay in mData, but
                    // the adapter is not notified and pageIndex does not advance.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListView.onRefreshComplete();
                // A failure on the first page replaces the empty list with the network tip. Later
                // pages only show a toast and keep the rows already loaded.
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

    private void fillHeaderView(RankingPeople model) {
        // The flag is set before inflating the header, which marks it as filled for every later
        // page-1 response.
        isFillHeaderView = true;
        headUserid = model.userid;
        View view = View.inflate(mContext, R.layout.item_tuhao_first, null);
        ImageView logo = (ImageView) view.findViewById(R.id.user_logo);
        TextView nickname = (TextView) view.findViewById(R.id.nickname);
        TextView value = (TextView) view.findViewById(R.id.tyrant_value);
        TextView ranknum = (TextView) view.findViewById(R.id.on_ranking_list_number);

        nickname.setText(model.nickName);
        value.setText(SystemUtils.transferNum(model.num));
        // The avatar is cropped to a circle, with a default head image shown while it loads.
        mGlide.load(model.logo)
                .placeholder(R.drawable.default_user_head)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(logo);
        // The ranking count is wrapped in a font tag, so only the number shows in the highlight
        // color.
        ranknum.setText(Html.fromHtml("上榜<font color=#fb7299>" + model.rankingNum + "</font>次"));

        mListView.getRefreshableView().addHeaderView(view);

    }

    @Override
    public void onDestroy() {
        // Cancels pending requests under the tag "getRankingTypeList" in the app-wide queue before
        // the superclass tears down.
        X5Read.getRequestQuene().cancelAll("getRankingTypeList");
        super.onDestroy();
    }
}
