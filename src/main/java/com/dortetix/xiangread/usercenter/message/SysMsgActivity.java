/*
 * Shows the current user's system messages in a pull-to-refresh list and loads them from the
 * server one page at a time. initData styles the title bar, attaches an empty list and adapter,
 * and starts the first request. After that, pulling down reloads from page 1 and pulling up asks
 * for the next page until maxPage is passed. The response listener turns each page into
 * SystemMessage objects and appends them, clearing old items first on a refresh, then moves
 * pageIndex on. The isRefresh and isLoad flags tell both listeners whether a pull gesture is
 * waiting to be completed, and userRead decides whether leaving returns RESULT_OK.
 */
package com.dortetix.xiangread.usercenter.message;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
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
import com.dortetix.xiangread.usercenter.adapter.SystemMsgAdapter;
import com.dortetix.xiangread.usercenter.entity.SystemMessage;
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
 * desc:系统消息
 */

public class SysMsgActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView> {

    @BindView(R.id.listview)
    PullToRefreshListView mListView;
    @BindView(R.id.no_message)
    LinearLayout noContentView;
    @BindView(R.id.load)
    ImageView loadContent;
    @BindView(R.id.net_error)
    LinearLayout mNetError;
    @BindView(R.id.common_title)
    View titleBar;
    @BindView(R.id.title_left_iv)
    ImageView back;
    @BindView(R.id.title_text)
    TextView title;
    @BindView(R.id.textview)
    TextView noMessageTv;
    /**
     * One-based number of the next page to request; it only advances after a page has been parsed.
     */
    private int pageIndex;
    /**
     * Page size sent with each request, and also the divisor used to work out maxPage.
     */
    private int pageSize = 20;
    private String userId;
    private List<SystemMessage> mData;
    private SystemMsgAdapter mAdapter;
    /**
     * 是否刷新列表，只有刷新列表才进行清空，否则加载更多
     */
    private boolean isRefresh;
    /**
     * Set by a pull-up; the response handlers clear it when they complete the gesture.
     */
    private boolean isLoad;
    /**
     * Zero means the page count is not known yet; the first successful response fills it in and a
     * pull-down resets it.
     */
    private int maxPage;
    /**
     * Becomes true on the first response whose ServerNo is SN000 and is never reset.
     */
    private boolean userRead;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_my_message;
    }

    @Override
    public void initData() {
        // theme comes from BaseActivity: themeid 0 gets a gray back icon and gray title text, and
        // any other theme gets white ones on the theme color.
        titleBar.setBackgroundColor(theme.color);
        if (theme.themeid == 0) {
            back.setImageResource(R.drawable.back_gray);
            title.setTextColor(Color.parseColor("#8a8a8a"));
        } else {
            back.setImageResource(R.drawable.back_white);
            title.setTextColor(Color.WHITE);
        }
        title.setText("系统消息");
        noMessageTv.setText("没有消息，心里空空的~");
        // BOTH enables pull-down and pull-up. Past the last page, onPullUpToRefresh passes
        // PULL_FROM_START to CommonUtil.overMax, and onPullDownToRefresh sets BOTH again.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setShowIndicator(false);
        pageIndex = 1;
        userId = X5Read.getClientUser().getUserId();
        mData = new ArrayList<>();
        mAdapter = new SystemMsgAdapter(mContext, mData);
        mListView.setAdapter(mAdapter);
        // The list stays hidden behind the loading animation until the response for page 1
        // arrives.
        mListView.setVisibility(View.GONE);
        SystemUtils.startLoadAnim(loadContent);
        requestData();
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setActivityResult();
                finish();
            }
        });
        mListView.setOnRefreshListener(this);
    }

    /**
     * Request parameters are read from the fields at call time, so callers must set pageIndex and
     * the flags before calling.
     */
    private void requestData() {
        //2是系统消息
        RequestInterface.MyMessage(userId, 2, pageIndex, pageSize,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String serviceNo = jsonObject.getString("ServerNo");
                            // Any other server code counts as failure: a message is shown and the
                            // gesture ends, while mData and pageIndex stay as they were.
                            if (!serviceNo.equals("SN000")) {
                                NetUtil.getErrorMassage(mContext, serviceNo);
                                finishRefresh();
                                return;
                            }
                            // Set before the body is parsed, so a later parse error still makes
                            // going back report a result.
                            userRead = true;
                            JSONObject result = jsonObject
                                    .getJSONObject("ResultData");
                            SystemUtils.stopLoadAnim(loadContent);
                            int total = result.getInt("total");
                            //如果消息总数为0，显示无消息界面
                            if (total == 0) {
                                // Clearing matters on a pull-down, where items from earlier are
                                // still on screen.
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                                noContentView.setVisibility(View.VISIBLE);
                                finishRefresh();
                                return;
                            }
                            if (maxPage == 0) {
                                // This is a ceiling division: total 45 with pageSize 20 gives
                                // 45/20+1 = 3 pages, and total 40 gives exactly 2.
                                if (total % pageSize == 0) {
                                    maxPage = total / pageSize;
                                } else {
                                    maxPage = total / pageSize + 1;
                                }

                            }
                            JSONArray data = result
                                    .getJSONArray("list");
                            List<SystemMessage> list = new ArrayList<>();
                            // Every item needs all nine keys. A missing key throws before mData is
                            // touched, so the whole page is dropped rather than half added.
                            for (int i = 0; i < data.length(); i++) {
                                // Reuses the response variable, since the outer object is no
                                // longer read after this point.
                                jsonObject = data.getJSONObject(i);
                                SystemMessage entity = new SystemMessage();
                                entity.addtime = jsonObject.getInt("addtime");
                                entity.status = jsonObject.getInt("status");
                                entity.type = jsonObject.getInt("type");
                                entity.content = jsonObject.getString("content");
                                entity.senderid = jsonObject.getString("senderid");
                                entity.id = jsonObject.getString("id");
                                entity.title = jsonObject.getString("title");
                                entity.msg_id = jsonObject.getString("msg_id");
                                entity.receiverid = jsonObject.getString("receiverid");
                                list.add(entity);
                            }
                            //刷新清空数据，加载更多不清空
                            if (isRefresh) {
                                mData.clear();
                            }
                            mData.addAll(list);
                            mAdapter.notifyDataSetChanged();

                            //显示listview
                            if (pageIndex == 1) {
                                mListView.setVisibility(View.VISIBLE);
                            }
                            // An initial load sets neither flag, so there is no pull gesture to
                            // complete.
                            if (isRefresh || isLoad) {
                                isRefresh = false;
                                isLoad = false;
                                mListView.onRefreshComplete();
                            }
                            // Advances only on success, so a failed pull-up asks for the same page
                            // again next time.
                            pageIndex++;
                        } catch (JSONException e) {
                            LogUtils.i("dhj", "系统消息json异常" + e.getMessage());
                            // On bad JSON the list is shown anyway, and finishRefresh stops the
                            // animation.
                            mListView.setVisibility(View.VISIBLE);
                            finishRefresh();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtils.i("dhj", "请求系统消息失败" + error.getMessage());
                        // During a pull the current list is kept and only the gesture ends; on the
                        // initial load the network error view replaces both the list and the empty
                        // view.
                        if (isRefresh || isLoad) {
                            finishRefresh();
                            return;
                        }
                        mNetError.setVisibility(View.VISIBLE);
                        SystemUtils.stopLoadAnim(loadContent);
                        mListView.setVisibility(View.GONE);
                        noContentView.setVisibility(View.GONE);

                    }
                });
    }

    /**
     * Can run when no pull is active; in that case it only stops the loading animation.
     */
    private void finishRefresh() {
        SystemUtils.stopLoadAnim(loadContent);
        if (isRefresh || isLoad) {
            isRefresh = false;
            isLoad = false;
            mListView.onRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        // Resetting maxPage makes the next response recount pages from the current total.
        maxPage = 0;
        pageIndex = 1;
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex already names the next page: with maxPage 3, three loaded pages leave it at 4,
        // which counts as past the end.
        if (pageIndex > maxPage) {
            CommonUtil.overMax(mContext, mListView, PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            isLoad = true;
            requestData();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the result before finishing, in the same way as the title bar's back button.
        setActivityResult();
        super.onBackPressed();
    }

    private void setActivityResult() {
        //只要请求成功过，都去刷新上一个页面
        if (userRead) {
            // Without a successful request no result is set here, and the caller gets the
            // activity's default result.
            setResult(RESULT_OK, new Intent(mContext, MyMessageActivity.class));
        }
    }

}
